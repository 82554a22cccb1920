/*
 * Builds the CPU section of the window from four sub-panels (a stack list, an ALU box, the
 * register panel and a control box) and hands out their Logger objects so other code can push
 * values into the display. ModulePanel makes one LoggerLabel per caption and returns them in
 * caption order. StackPanel is itself the Logger for the stack and keeps its entries newest first.
 * Each getter returns the loggers owned by one sub-panel.
 */
package calnodor.gui;

import calnodor.hw.Logger;
import calnodor.qw.Format;
import calnodor.qw.QwRegister;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public class CPUPanel extends JPanel implements QwRegister {
	private static final long serialVersionUID = 1L;
	private RegisterPanel regPanel = new RegisterPanel();
	/**
	 * The logger array from getControlLoggers follows these captions, so index 0 is "Ph:", 1 is
	 * "Op:" and 2 is "Cc:"; the ALU array below is "Op:" then "Acc:".
	 */
	private ModulePanel controlPanel = new ModulePanel("Control",
		new String[] {"Ph:", "Op:", "Cc:"});
	private ModulePanel aluPanel = new ModulePanel("ALU",
		new String[] {"Op:", "Acc:"});
	private StackPanel stackPanel = new StackPanel();

	public CPUPanel() {
		TitledBorder tb = BorderFactory.createTitledBorder(
                        BorderFactory.createBevelBorder(0), " CPU ");
		tb.setTitleJustification(TitledBorder.CENTER);
		setBorder(tb);
		setLayout(new GridBagLayout());
		GBA.add(this, stackPanel, 0, 0, 1, 4, 0, 0);
		GBA.add(this, aluPanel, 0, 4, 1, 1, 0, 0);
		GBA.add(this, regPanel, 1, 0, 4, 4, 0, 0);
		GBA.add(this, controlPanel, 1, 4, 1, 1, 0, 0);
	}

	public Logger[] getRegLoggers() {
		return regPanel.getLoggers();
	}

	public Logger[] getControlLoggers() {
		return controlPanel.getLoggers();
	}

        public Logger[] getALULoggers() {
		return aluPanel.getLoggers();
	}

	/**
	 * The stack panel is itself the logger, so values written here go straight into the visible
	 * list.
	 */
	public Logger getStackLogger() {
		return stackPanel;
	}

	class ModulePanel extends JPanel {
		private static final long serialVersionUID = 1L;
		private Logger[] loggers;

		public ModulePanel(String title, String[] s) {
			// The array's runtime type is LoggerLabel[], so storing any other Logger in it would
			// throw ArrayStoreException.
			loggers = new LoggerLabel[s.length];
			TitledBorder tb = BorderFactory.createTitledBorder(
	                            BorderFactory.createLineBorder(Color.black), title);
			tb.setTitleJustification(TitledBorder.CENTER);
			setBorder(tb);
			setLayout(new GridBagLayout());
			GBA.add(this, GBA.createPanel(10, 0), 0, 0, 1, 1, 1, 0);
			GBA.add(this, GBA.createPanel(5, 0), 1, 0, 1, 1, 1, 0);
			GBA.add(this, GBA.createPanel(120, 0), 2, 0, 1, 1, 1, 0);
			for (int i = 0; i < s.length; i++) {
				GBA.add(this, new JLabel(s[i]), 0, i + 1);
			}
			for (int i = 0; i < s.length; i++) {
				LoggerLabel ll = new LoggerLabel();
                                ll.setForeground(Color.black);
				loggers[i] = ll;
				GBA.add(this, ll, 2, i + 1);
			}
		}

		/**
		 * Returns the internal array itself, so callers share it with this panel.
		 */
		public Logger[] getLoggers() {
			return loggers;
		}
	}

	class StackPanel extends JPanel implements Logger {
		private static final long serialVersionUID = 1L;
		private JList<String> list = new JList<String>();
		private Vector<String> vector = new Vector<String>();

		public StackPanel() {
	                TitledBorder tb = BorderFactory.createTitledBorder(
	                            BorderFactory.createLineBorder(Color.black), "Stack");
	                tb.setTitleJustification(TitledBorder.CENTER);
	                setBorder(tb);
	                setLayout(new GridBagLayout());
			GBA.add(this, new JScrollPane(list), 0, 0, 1, 1, 1, 1);
			// The vector starts with one blank entry, and log(boolean) never removes the last
			// entry, so the list never becomes fully empty.
			vector.add("");
			list.setListData(vector);
		}

		@Override
		public void log(String s) {
			 // New entries go in at index 0 so the newest value shows at the top: after logging
			 // "a" then "b" the vector is ["b", "a", ""].
			 vector.add(0, s);
			 synchronized( list ) {
			     list.setListData(vector);
			 }
		    }

		 @Override
		 public void log(int i) {
			 log(Format.hex(i));
		 }

		 @Override
		 public void log(long i) {
			 // Longs are shown in decimal, right-aligned to a width of 8.
			 log(String.format("%8d", i));
		 }

		 // true clears the stack view, false pops the top entry
		 @Override
		 public void log(boolean b) {
			 // Clearing removes entries until only the bottom blank one is left, so the pop below
			 // then finds nothing to remove; with ["b", "a", ""], true gives [""] and false gives
			 // ["a", ""].
			 if (b) {
				while (vector.size() > 1) {
					vector.remove(0);
				}
			 }
			 if (vector.size() > 1) {
				vector.remove(0);
			}
			synchronized( list ) {
			    list.setListData(vector);
			}
		}
	}
}
