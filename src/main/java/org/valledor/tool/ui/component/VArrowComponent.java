package org.valledor.tool.ui.component;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Renders a vertical connector line. A JComponent, never a JPanel: NetworkLayout takes any
 * JPanel in a group for an NCC subgraph.
 */
public class VArrowComponent extends JComponent {

	/**
	 * Only the line is drawn. The component never fills its background.
	 */
	public void paintComponent(final Graphics g) {
		g.setColor(Color.WHITE);
		// Fixed 3x105 line regardless of the bounds, clipped by Swing like HArrowComponent's.
		g.fillRect(0, 0, 3, 105);
	}
}
