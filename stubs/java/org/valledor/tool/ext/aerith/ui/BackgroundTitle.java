/* Small replacement of an outside visual helper for the Valledor analysis tool:
 * a title strip, white bold text on a dark gradient. */
package org.valledor.tool.ext.aerith.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.UIManager;

public class BackgroundTitle extends JLabel {

	private static final Color TOP = new Color(0x55, 0x5b, 0x64);
	private static final Color BOTTOM = new Color(0x22, 0x24, 0x28);

	public BackgroundTitle(String title) {
		super(title);
		setOpaque(false);
		setForeground(Color.WHITE);
		Font font = UIManager.getFont("Label.font");
		if (font != null)
			setFont(font.deriveFont(Font.BOLD, font.getSize2D() + 1f));
		setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setPaint(new GradientPaint(0, 0, TOP, 0, Math.max(1, getHeight()), BOTTOM));
			g2.fillRect(0, 0, getWidth(), getHeight());
		} finally {
			g2.dispose();
		}
		super.paintComponent(g);
	}
}
