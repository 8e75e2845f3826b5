package org.valledor.tool.ui.component;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.List;

import org.valledor.network.Token;
import org.valledor.symbol.Triplet;

/**
 * A memory shape drawn by ShapeComponent: its type, size, picture and tooltip.
 */
public abstract class ShapeInfo {

	public abstract String getType();

	public abstract Dimension getSize();

	public abstract void paint(Graphics2D g, int width, int height);

	public abstract String getToolTip();

	/**
	 * One line for a token: its triplets inside brackets, so the empty token gives "[]".
	 */
	public static String format(Token token) {
		StringBuilder line = new StringBuilder("[");
		for (Triplet triplet : token.getTriplets()) {
			// A space goes only between triplets. One triplet gives "[(1 a b)]".
			if (line.length() > 1)
				line.append(' ');
			line.append(triplet);
		}
		return line.append(']').toString();
	}

	/**
	 * HTML tooltip with one line per item; tokens are written with format.
	 */
	protected static String toolTip(List<?> items) {
		StringBuilder txt = new StringBuilder("<html>");
		for (int i = 0; i < items.size(); i++) {
			// <BR> goes only between items, so an empty list gives just "<html>".
			if (i > 0)
				txt.append("<BR>");
			Object item = items.get(i);
			// Tokens are formatted. Anything else, such as a triplet, uses its toString.
			txt.append(item instanceof Token ? format((Token) item) : item);
		}
		return txt.toString();
	}

	/**
	 * A rounded box of the given colour with a lighter outline and the label centred in white.
	 */
	protected static void paintBox(Graphics2D g, int width, int height,
			Color color, String label) {
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(color);
		// width - 1 and height - 1 keep the outline inside the bounds. 12 is the corner arc.
		g.fillRoundRect(0, 0, width - 1, height - 1, 12, 12);
		g.setColor(color.brighter().brighter());
		g.drawRoundRect(0, 0, width - 1, height - 1, 12, 12);
		g.setColor(Color.WHITE);
		FontMetrics metrics = g.getFontMetrics();
		// For a height of 35 and a font 15 high with ascent 12, the baseline is at (35 - 15) / 2 +
		// 12 = 22.
		g.drawString(label, (width - metrics.stringWidth(label)) / 2,
				(height - metrics.getHeight()) / 2 + metrics.getAscent());
	}
}
