/* Small replacement of an outside visual helper for the Valledor analysis tool:
 * a background painter that fills the area with a dark vertical gradient. */
package org.valledor.tool.ext.aerith.ui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;

import org.jdesktop.swingx.painter.Painter;

public class AerithPanelPainter implements Painter<Object> {

	private static final Color TOP = new Color(0x4a, 0x4f, 0x57);
	private static final Color BOTTOM = new Color(0x1c, 0x1e, 0x22);

	@Override
	public void paint(Graphics2D g, Object object, int width, int height) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setPaint(new GradientPaint(0, 0, TOP, 0, Math.max(1, height), BOTTOM));
			g2.fillRect(0, 0, width, height);
		} finally {
			g2.dispose();
		}
	}
}
