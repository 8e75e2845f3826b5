package org.valledor.tool.ui.component;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

/**
 * Paints a memory shape, sized by the shape.
 */
public class ShapeComponent extends JComponent {

	private final ShapeInfo shape;

	public ShapeComponent(ShapeInfo shape) {
		this.shape = shape;
	}

	/**
	 * "betaMemory", "alphaMemory" or "NCC"; NetworkLayout groups on it.
	 */
	public String getType() {
		return shape.getType();
	}

	public Dimension getPreferredSize() {
		// The shape alone decides the size, so every component of one type is the same size.
		return shape.getSize();
	}

	/**
	 * Read when the tooltip shows, so it lists what the memory holds now.
	 */
	public String getToolTipText(MouseEvent event) {
		return shape.getToolTip();
	}

	public void paintComponent(Graphics g) {
		// The tooltip is refreshed before drawing so hover text matches the painted state.
		setToolTipText(shape.getToolTip());
		// Painting happens on a copy of the Graphics, so the hints and colours the shape sets do
		// not leak to the caller. The copy is disposed afterwards.
		Graphics2D g2d = (Graphics2D) g.create();
		shape.paint(g2d, getWidth(), getHeight());
		g2d.dispose();
	}
}
