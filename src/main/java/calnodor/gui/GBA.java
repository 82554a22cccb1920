package calnodor.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * GridBagLayout helpers: each call adds one component to a container laid out by a GridBagLayout.
 */
public class GBA {

	private GBA() {
	}

	/**
	 * One cell, no weight, kept at its preferred size and anchored west.
	 */
	public static void add(Container c, Component comp, int x, int y) {
		add(c, comp, x, y, 1, 1, 0, 0, GridBagConstraints.NONE, GridBagConstraints.WEST);
	}

	/**
	 * Fills its cells in both directions.
	 */
	public static void add(Container c, Component comp, int x, int y, int w, int h,
			double wx, double wy) {
		add(c, comp, x, y, w, h, wx, wy, GridBagConstraints.BOTH, GridBagConstraints.CENTER);
	}

	public static void add(Container c, Component comp, int x, int y, int w, int h,
			double wx, double wy, int fill, int anchor) {
		c.add(comp, new GridBagConstraints(x, y, w, h, wx, wy, anchor, fill,
				new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * An empty panel of that preferred size, used as a spacer.
	 */
	public static JPanel createPanel(int w, int h) {
		JPanel p = new JPanel();
		p.setPreferredSize(new Dimension(w, h));
		return p;
	}

}
