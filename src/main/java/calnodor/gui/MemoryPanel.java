/*
 * Memory section of the window: three captions (Addr, Data, Op), each with a LoggerLabel for its
 * value, plus an Inspect button. Other code fills the values through getLoggers. Button behaviour
 * is added by whoever calls getButt, since this panel adds no listener.
 */
package calnodor.gui;

import calnodor.hw.Logger;
import calnodor.qw.QwRegister;

import java.awt.Color;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class MemoryPanel extends JPanel implements QwRegister {
	private static final long serialVersionUID = 1L;

	/**
	 * Three slots, matching the captions: index 0 is the address, 1 the data and 2 the operation.
	 */
	private Logger[] loggers = new LoggerLabel[3];
	
	private JButton inspButt = new JButton("Inspect");

	public MemoryPanel(String title) {
                TitledBorder tb = BorderFactory.createTitledBorder(
                            BorderFactory.createBevelBorder(0), title);
                tb.setTitleJustification(TitledBorder.CENTER);
                setBorder(tb);
		setLayout(new GridBagLayout());
		GBA.add(this, GBA.createPanel(10, 0), 0, 0, 1, 1, 1, 1);
		GBA.add(this, GBA.createPanel(5, 0), 1, 0, 1, 1, 1, 1);
		GBA.add(this, GBA.createPanel(75, 0), 2, 0, 1, 1, 1, 1);

		String[] ss = new String[] {"Addr:", "Data:", "Op:"};
		for (int i=0; i < ss.length; i++) {
			GBA.add(this, new JLabel(ss[i]), 0, i + 1);
		}
		
		GBA.add(this, inspButt, 0, 4, 3, 1, 1, 1, 0, 10);
		
		// Runs over the same ss array as the captions, so each value label lines up with its
		// caption at row i + 1.
		for (int i=0; i < ss.length; i++) {
			LoggerLabel ll = new LoggerLabel();
                        ll.setForeground(Color.black);
			loggers[i] = ll;
			GBA.add(this, ll, 2, i + 1);
		}
	}
	
	/**
	 * The button is returned without any listener; clicks do nothing until a caller adds one.
	 */
	public JButton getButt() {
		return inspButt;
	}

	public Logger[] getLoggers() {
		return loggers;
	}

}
