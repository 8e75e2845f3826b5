package org.valledor.tool.ui.component.shapes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.Collections;

import org.valledor.network.NCCNode;
import org.valledor.shell.GenericEventHandler;
import org.valledor.tool.ui.component.ShapeInfo;

/**
 * An NCC node or, with no node set, its partner; the tooltip lists the node's tokens in the
 * handler's current scope.
 */
public class NCCShape extends ShapeInfo {

	private final GenericEventHandler handler;

	private NCCNode node;

	public NCCShape(GenericEventHandler handler) {
		this.handler = handler;
	}

	public void setNCCNode(NCCNode node) {
		this.node = node;
	}

	public String getType() {
		return "NCC";
	}

	public Dimension getSize() {
		// Half the width of a beta memory, at the same height.
		return new Dimension(50, 35);
	}

	public void paint(Graphics2D g, int width, int height) {
		paintBox(g, width, height, new Color(125, 50, 50), "NCC");
	}

	public String getToolTip() {
		// With no node set, as for a partner, the tooltip is just "<html>".
		if (node == null)
			return toolTip(Collections.emptyList());
		return toolTip(node.getTokens(handler.getScope()));
	}
}
