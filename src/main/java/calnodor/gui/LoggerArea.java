/*
 * Scrolling, read-only text log. Each value is appended as its own line prefixed with ">", and the
 * view follows the end of the text. Numbers and booleans are turned into strings and passed
 * through log(String).
 */
package calnodor.gui;

import calnodor.hw.Logger;

import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.DefaultCaret;

public class LoggerArea extends JPanel implements Logger {
	private static final long serialVersionUID = 1L;

	private JTextArea area;

	public LoggerArea() {
		// Default size is 30 columns by 16 rows.
		this(30,16);
	}

	public LoggerArea(int cols, int rows) {
		area = new JTextArea(rows, cols);
		// The size is read once here, so a later setFontSize does not change areas that already
		// exist.
		Font f = new Font("courier new",Font.BOLD, CPUSystem.getFontSize());
		area.setFont(f);
		area.setEditable(false);
		area.setLineWrap(true);

		JScrollPane jsp = new JScrollPane(area);

		jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		add(jsp);
		((DefaultCaret) area.getCaret()).setUpdatePolicy(
	            DefaultCaret.ALWAYS_UPDATE);
	}

	@Override
        public void log(String s) {
		area.append(">"+s+"\n");
		// Moving the caret to the end of the document, together with the ALWAYS_UPDATE caret
		// policy, scrolls the view to the newest line.
		area.setCaretPosition(area.getDocument().getLength());
	}

	@Override
        public void log(int i) {
		log(i+"");
        }

        @Override
        public void log(long i) {
                log(i+"");
		}

        @Override
        public void log(boolean b) {
		// Booleans are shown as "1" or "0" rather than true/false.
		log(b ? "1":"0");
	}

	public void clear() {
		area.setText("");
	}

}
