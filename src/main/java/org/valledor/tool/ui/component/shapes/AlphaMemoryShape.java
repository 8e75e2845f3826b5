/*
 * Draws a condition's pattern as a blue box labelled with the pattern's text. The tooltip lists
 * the pattern's alpha memory contents, looked up in the handler's network each time it is read.
 */
package org.valledor.tool.ui.component.shapes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

import org.valledor.shell.GenericEventHandler;
import org.valledor.symbol.Triplet;
import org.valledor.tool.ui.component.ShapeInfo;

/**
 * The alpha memory of a condition's pattern; the tooltip lists its triplets in the handler's
 * current scope.
 */
public class AlphaMemoryShape extends ShapeInfo {

	private final Triplet pattern;

	private final GenericEventHandler handler;

	public AlphaMemoryShape(Triplet pattern, GenericEventHandler handler) {
		this.pattern = pattern;
		this.handler = handler;
	}

	public String getType() {
		return "alphaMemory";
	}

	public Dimension getSize() {
		return new Dimension(150, 35);
	}

	public void paint(Graphics2D g, int width, int height) {
		paintBox(g, width, height, new Color(40, 75, 125), pattern.toString());
	}

	public String getToolTip() {
		// The memory and the scope are read at call time, so a scope change in the handler shows
		// at once in the next tooltip.
		return toolTip(handler.getRete().getAlphaMemory(pattern).getTriplets(
				handler.getScope()));
	}
}
