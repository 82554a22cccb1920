/*
 * Lists every register, each with its name from QwAsm.getRegister and a LoggerLabel for its value.
 * Logger index i belongs to register number i. Callers write values through getLogger or
 * getLoggers.
 */
package calnodor.gui;

import calnodor.hw.Logger;
import calnodor.qw.QwAsm;
import calnodor.qw.QwRegister;

import java.awt.Color;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class RegisterPanel extends JPanel implements QwRegister {
	private static final long serialVersionUID = 1L;

	/**
	 * Sized by REGISTERS, and every slot is filled in the constructor, so no entry stays null.
	 */
	private Logger[] loggers = new Logger[REGISTERS];

	public RegisterPanel() {
		        TitledBorder tb = BorderFactory.createTitledBorder(
                            BorderFactory.createLineBorder(Color.black), " Registers ");
			tb.setTitleJustification(TitledBorder.CENTER);
			setBorder(tb);
			setLayout(new GridBagLayout());
			GBA.add(this, GBA.createPanel(10, 0), 0, 0, 1, 1, 1, 0);
			GBA.add(this, GBA.createPanel(5, 0), 1, 0, 1, 1, 1, 0);
			GBA.add(this, GBA.createPanel(100, 0), 2, 0, 1, 1, 1, 0);

			for (int i=0; i < REGISTERS; i++) {
				// Each pass adds register i's name label and its value label, both at row i + 1,
				// so the names and values line up.
				GBA.add(this, new JLabel(QwAsm.getRegister(i)), 0, i + 1);
				LoggerLabel ll = new LoggerLabel();
                                ll.setForeground(Color.black);
				loggers[i] = ll;
			        GBA.add(this, ll, 2, i + 1);
			}
	}

	/**
	 * An index of REGISTERS or more returns null. A negative index throws ArrayIndexOutOfBoundsException.
	 */
	public Logger getLogger(int i) {
		Logger l = null;
		if (i < REGISTERS) {
			l = loggers[i];
		}
		return l;
	}

	public Logger[] getLoggers() {
		// Returns the internal array itself, so callers share it with this panel.
		return loggers;
	}

}
