package calnodor.gui;

import calnodor.hw.Logger;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * Shows only the latest logged value, replacing the previous text.
 */
public class LoggerLabel extends JLabel implements Logger {
	private static final long serialVersionUID = 1L;

	public LoggerLabel() {
		this("");
	}

	public LoggerLabel(String s) {
		super(s);
		// A fixed preferred width keeps the column from resizing as the text changes; the height
		// is one line, so the value shows while the label is still empty.
		setPreferredSize(new Dimension(150, getFontMetrics(getFont()).getHeight()));
	}

	@Override
	public void log(String s) {
		setText(s);
	}

        @Override
        public void log(int i) {
                log(i + "");
        }

        @Override
        public void log(long i) {
                log(i + "");
		}

        @Override
        public void log(boolean b) {
                log(b ? "1" : "0");
	}
}
