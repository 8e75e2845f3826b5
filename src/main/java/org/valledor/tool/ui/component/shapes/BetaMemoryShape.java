/*
 * Draws a grey box with a fixed label. Its tokens come from a plain or an indexed beta memory,
 * whichever setter was called; before either is called the tooltip is empty.
 */
package org.valledor.tool.ui.component.shapes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Collections;

import org.valledor.network.BetaMemory;
import org.valledor.network.IndexedBetaMemory;
import org.valledor.shell.GenericEventHandler;
import org.valledor.tool.ui.component.ShapeInfo;

/**
 * A beta memory; the tooltip lists its tokens in the handler's current scope.
 */
public class BetaMemoryShape extends ShapeInfo {

	private final String label;

	private final GenericEventHandler handler;

	/**
	 * Set after construction, once the network node exists; null until then.
	 */
	private BetaMemory betaMemory;

	private IndexedBetaMemory indexedBetaMemory;

	public BetaMemoryShape(String label, GenericEventHandler handler) {
		this.label = label;
		this.handler = handler;
	}

	public void setBetaMemory(BetaMemory betaMemory) {
		this.betaMemory = betaMemory;
	}

	public void setIndexedBetaMemory(IndexedBetaMemory indexedBetaMemory) {
		this.indexedBetaMemory = indexedBetaMemory;
	}

	public String getType() {
		return "betaMemory";
	}

	/**
	 * NetworkLayout centres the arrows (x 59) on a 100-pixel-wide beta memory at x 10.
	 */
	public Dimension getSize() {
		return new Dimension(100, 35);
	}

	public void paint(Graphics2D g, int width, int height) {
		paintBox(g, width, height, new Color(70, 70, 70), label);
	}

	public String getToolTip() {
		// The plain memory is used when both are set. The indexed memory is assigned to a
		// BetaMemory here, so it must be a BetaMemory subtype.
		BetaMemory memory = betaMemory != null ? betaMemory : indexedBetaMemory;
		// With no memory set, the tooltip is just "<html>" with no lines.
		if (memory == null)
			return toolTip(Collections.emptyList());
		return toolTip(memory.getTokens(handler.getScope()));
	}
}
