/*
 * Shows one value at a time: a panel holding one label whose text is replaced on each log call.
 * The constructors chain from sized to titled to plain, so every instance gets the black label.
 * Only the titled ones get a centred border, and only the sized one sets a preferred size.
 */
package calnodor.gui;

import calnodor.hw.Logger;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class LoggerPanel extends JPanel implements Logger {
	private static final long serialVersionUID = 1L;

	private JLabel label = new JLabel(" ");

	public LoggerPanel(String title, int w, int h) {
		this(title);
		// The preferred size is set after the border, in pixels, so it includes the border area.
		setPreferredSize(new Dimension(w, h));
	}

	public LoggerPanel(String title) {
		this();
	        TitledBorder tb = BorderFactory.createTitledBorder(
	                            BorderFactory.createLineBorder(Color.black), title);
		tb.setTitleJustification(TitledBorder.CENTER);
		setBorder(tb);
	}

	public LoggerPanel() {
		label.setForeground(Color.black);
		add(label);
	}

	@Override
        public void log(String s) {
		label.setText(s);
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
                // Booleans are shown as "1" or "0", matching the other loggers.
                log(b ? "1" : "0");
	}
}
