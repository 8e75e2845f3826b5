/* Small replacement of an outside visual helper for the Valledor analysis tool:
 * a see-through panel that paints a drop shadow behind its content. */
package org.valledor.tool.ext.aerith.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.valledor.tool.ext.mailman.ui.image.ShadowFactory;

public class ScrollableShadowPanel extends JPanel {

	private final JComponent content;
	private ShadowFactory shadowFactory;
	private int distance;
	private int angle;

	public ScrollableShadowPanel(JComponent content) {
		this.content = content;
		setOpaque(false);
		add(content);
	}

	public void setShadowFactory(ShadowFactory shadowFactory) {
		this.shadowFactory = shadowFactory;
		repaint();
	}

	// Leaves room around the content so the shadow is not cut off.
	public void setDistance(int distance) {
		this.distance = distance;
		setBorder(BorderFactory.createEmptyBorder(distance, distance, 2 * distance, 2 * distance));
		repaint();
	}

	public void setAngle(int angle) {
		this.angle = angle;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle r = content.getBounds();
		if (shadowFactory == null || r.width <= 0 || r.height <= 0)
			return;
		BufferedImage shape = new BufferedImage(r.width, r.height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D sg = shape.createGraphics();
		sg.setColor(Color.BLACK);
		sg.fillRect(0, 0, r.width, r.height);
		sg.dispose();
		BufferedImage shadow = shadowFactory.createShadow(shape);
		int pad = (shadow.getWidth() - r.width) / 2;
		g.drawImage(shadow, r.x - pad + (int) Math.round(Math.cos(Math.toRadians(angle)) * distance),
				r.y - pad + (int) Math.round(Math.sin(Math.toRadians(angle)) * distance), null);
	}
}
