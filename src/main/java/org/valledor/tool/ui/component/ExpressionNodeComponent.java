package org.valledor.tool.ui.component;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

/**
 * Renders an expression node as a diamond.
 */
public class ExpressionNodeComponent extends JoinNodeComponent {

	/**
	 * Top of the vertical base gradient; this green is the only colour that differs from
	 * JoinNodeComponent, so expression nodes stand out from join nodes.
	 */
	private static final Color clrHi = new Color (64, 240, 99);
	private static final Color clrLo = new Color (117, 117, 117);

	/**
	 * Glow colours are mixed per stroke in paintBorderGlow; the alpha channels here carry through
	 * the mix.
	 */
	private static final Color clrGlowInnerHi = new Color (138, 138,
			138, 148);
	private static final Color clrGlowInnerLo = new Color (158, 158,
			158);

	private static final Color clrGlowOuterHi = new Color (142, 142,
			142, 124);
	private static final Color clrGlowOuterLo = new Color (190, 190,
			190, 0);

	// Create diamond shape (clip mask)
	private Shape createClipShape () {
		final GeneralPath clipShape = new GeneralPath ();
		clipShape.moveTo (17.5, 0);
		clipShape.lineTo (35, 17.5);
		clipShape.lineTo (17.5, 35);
		clipShape.lineTo (0, 17.5);
		clipShape.lineTo (17.5, 0);

		return (clipShape);
	}

	/**
	 * Fixed size; the clip shapes use absolute coordinates up to 35, so a larger size leaves the
	 * rest of the buffer transparent.
	 */
	public Dimension getPreferredSize () {
		return (new Dimension (35, 35));
	}

	// Create compatible BufferedImage of same dimensions as this component
	// and fill the area dictated by the clip shape
	private BufferedImage createClipImage (final Graphics g, final Shape clipShape) {
		final int w = getWidth ();
		final int h = getHeight ();
		final BufferedImage clipImage = 
			((Graphics2D)g).getDeviceConfiguration ().createCompatibleImage (w, h,
					Transparency.TRANSLUCENT);

		final Graphics2D g2d = clipImage.createGraphics ();

		// Blank image buffer
		g2d.setComposite (AlphaComposite.Clear);
		g2d.fillRect (0, 0, w, h);

		// Fill the area dictated by the clip shape
		g2d.setComposite (AlphaComposite.Src);
		g2d.setRenderingHint (RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setColor (Color.WHITE);
		g2d.fill (clipShape);

		// Done.
		g2d.dispose ();
		return (clipImage);
	}

	private static Color getMixedColor (final Color c1, final float pct1, final Color c2,
			final float pct2) {
		final float[] clr1 = c1.getComponents (null);
		final float[] clr2 = c2.getComponents (null);
		for (int i = 0; i < clr1.length; i++)
			clr1[i] = (clr1[i] * pct1) + (clr2[i] * pct2);
		return (new Color (clr1[0], clr1[1], clr1[2], clr1[3]));
	}

	// Paint border glow
	private void paintBorderGlow (final Graphics2D g2d, final int glowSize, final Shape shape) {

		final int h = getHeight ();

		// Draw the outline with decreasing stroke widths
		final int mx = glowSize * 2;
		for (int i = mx; i >= 2; i -= 2) {
			final float pct = (float)(mx - i) / (float)(mx - 1);
			final Color clrInner = getMixedColor (clrGlowInnerHi, pct, clrGlowOuterHi, 1 - pct);
			final Color clrOuter = getMixedColor (clrGlowInnerLo, pct, clrGlowOuterLo, 1 - pct);
			g2d.setPaint (new GradientPaint (0, (float) h * .25f, clrInner, 0, h, clrOuter));
			// SRC_ATOP keeps the strokes inside the mask, so only the inner half of each stroke
			// shows as a glow.
			g2d.setComposite (AlphaComposite.getInstance (AlphaComposite.SRC_ATOP, pct));
			g2d.setStroke (new BasicStroke (i));
			g2d.draw (shape);
		}
	}

	// Render the node
	public void paintComponent (final Graphics g) {
		// Get dimensions and create image buffer (with transparent alpha channel)
		final int h = getHeight ();
		// Create diamond image for clipping
		final Shape clipShape = createClipShape ();
		final BufferedImage buffer = createClipImage (g, clipShape);
		final Graphics2D g2dBuffer = buffer.createGraphics ();
		g2dBuffer.setRenderingHint (RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g2dBuffer.setComposite (AlphaComposite.SrcAtop);

		// Complete base gradient
		final GradientPaint buttonGradient = new GradientPaint (0, 0, clrHi, 0, h, clrLo);
		g2dBuffer.setPaint (buttonGradient);
		g2dBuffer.fill (clipShape);

		// Finally render border glow
		paintBorderGlow (g2dBuffer, 8, clipShape);

		// Done.
		g2dBuffer.dispose ();
		// The buffer is drawn in one go so the shape's transparent corners show the container
		// beneath.
		g.drawImage (buffer, 0, 0, null);
	}

}
