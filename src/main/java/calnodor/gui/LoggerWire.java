/*
 * Shows a one-bit signal as a line with a centred title: log(boolean) swaps between a black and a
 * white top line under the same title. String and number values are ignored.
 */
package calnodor.gui;

import calnodor.hw.Logger;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class LoggerWire extends JPanel implements Logger {
	private static final long serialVersionUID = 1L;

	/**
	 * tb0 is the black line for false and is shown at first; tb1 is the white line for true.
	 */
	private TitledBorder tb0;
	private TitledBorder tb1;

	public LoggerWire(String title) {
		Border border0 = BorderFactory.createMatteBorder(1, 0, 0, 0, Color.black);
		tb0 = BorderFactory.createTitledBorder(border0, title);
		tb0.setTitleJustification(TitledBorder.CENTER);
		
		Border border1 = BorderFactory.createMatteBorder(1, 0, 0, 0, Color.white);
		tb1 = BorderFactory.createTitledBorder(border1, title);
		tb1.setTitleJustification(TitledBorder.CENTER);
		
		setBorder(tb0);
	}

	@Override
        public void log(String s) {
	}

	@Override
        public void log(int i) {
        }

        @Override
        public void log(long i) {
		}

        @Override
        public void log(boolean b) {
		// true selects the white line and false the black one; logging the same value again just
		// sets the same border.
		setBorder(b ? tb1 : tb0);
	}
}
