/*
 * Static entry point and shared settings for the simulator. main applies an optional font size,
 * builds a main board with a 64 KiB EPROM, and shows the single SimFrame, which is created on
 * first use. getInt keeps prompting until the entered text parses.
 */
package calnodor.gui;

import calnodor.hw.EPROM;
import calnodor.hw.MainBoard;
import calnodor.qw.KnowsQw;
import calnodor.qw.QwAsm;

import javax.swing.JOptionPane;

public class CPUSystem implements KnowsQw {
	private static SimFrame frame = null;
	private static int fontSize = 18;

	private CPUSystem() {
	}

	public static SimFrame getFrame() {
		// The frame is created on the first call and reused afterwards.
		if (frame == null) {
			frame = new SimFrame();
		}

		return frame;
	}

	public static int getInt() {
		boolean inputOK = false;
		int result = 0;

		do {
			try {
				result = QwAsm.analyseRadixAndConvert(JOptionPane.showInputDialog(getFrame(), "Enter input (int)"));
				inputOK = true;
			} catch (Exception e) {
				// Any exception from the parse shows this message and repeats the prompt, so the
				// method returns only a parsed value.
				JOptionPane.showMessageDialog(getFrame(),
						"Wrong number format. Use decimal integer, hexadecimal (0xDDDD), octal (0DDDD), or binary (0bDDDD)");
			}

		} while (!inputOK);

		return result;
	}

	/**
	 * The start: an optional first argument is the font size.
	 */
	public static void main(String[] args) {
		if (args.length > 0) {
			// This must run before getFrame builds components, because LoggerArea reads the font
			// size in its constructor; a non-numeric argument throws NumberFormatException before
			// any window appears.
			setFontSize(Integer.parseInt(args[0]));
		}
		MainBoard board = new MainBoard(10000);
		board.insertROM(new EPROM(64 * 1024));
		getFrame().insertMainBoard(board);
		getFrame().showFrame();
	}

	public static int getFontSize() {
		return fontSize;
	}

	public static void setFontSize(int size) {
		fontSize = size;
	}

}
