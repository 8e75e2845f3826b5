/*
 * Draws a downward-pointing triangle with a vertical gradient and a soft inner glow, and keeps its
 * tooltip listing the tokens of the attached negative node. Each paint first rebuilds the tooltip,
 * then renders into an off-screen translucent image. A white antialiased triangle is laid down as
 * a mask, and the gradient fill and glow strokes are composited SrcAtop so they land only on
 * masked pixels. The finished image is then drawn at the origin. The node and the handler's scope
 * are read only when the tooltip is built, so setNegativeNode may be called at any time before a
 * repaint.
 */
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

import javax.swing.JComponent;

import org.valledor.network.Token;
import org.valledor.network.negative.NegativeNode;
import org.valledor.scope.Scope;
import org.valledor.shell.GenericEventHandler;

/**
 * Renders a negative node.
 */
public class NegativeNodeComponent extends JComponent {

    /**
     * Base fill runs from this colour at the top edge (y = 0) to clrLo at the component's full
     * height.
     */
    private static final Color clrHi = new Color ( 255, 229, 63);
    private static final Color clrLo = new Color( 255, 105, 0);

    /**
     * Glow strokes blend each inner colour toward its outer partner; the Hi pair starts each
     * stroke gradient at a quarter of the height and the Lo pair ends it at the bottom.
     */
    private static final Color clrGlowInnerHi = new Color( 253, 239, 175,148);
    private static final Color clrGlowInnerLo = new Color( 255, 209, 0);

    private static final Color clrGlowOuterHi = new Color( 253, 239, 175,124);
    private static final Color clrGlowOuterLo = new Color( 255, 179, 0);

    /**
     * Source of the tokens shown in the tooltip; while null, paints leave the tooltip text as it
     * was.
     */
    private NegativeNode negativeNode;
    private GenericEventHandler eventHandler;

    /**
     * The handler is kept for its scope, which setToolTip reads on every paint once a node is set.
     */
    public NegativeNodeComponent(final GenericEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setNegativeNode(NegativeNode negativeNode) {
        this.negativeNode = negativeNode;
    }

    // Create triangle shape (clip mask)
    private Shape createClipShape () {
        // Vertices (0,0), (35,0) and (17.5,35) give a flat top edge and an apex at the bottom
        // centre, sized to the 35-pixel preferred size; the shape does not scale with the
        // component's actual size.
        final GeneralPath clipShape = new GeneralPath ();
        clipShape.moveTo (0, 0);
        clipShape.lineTo (35,0);
        clipShape.lineTo (17.5, 35);
        clipShape.lineTo (0, 0);
        return (clipShape);
    }

    public Dimension getPreferredSize () {
        return (new Dimension (35, 35));
    }

    // Create compatible BufferedImage of same dimensions as this component
    // and fill a triangle dictated by the clip shape
    private BufferedImage createClipImage (final Graphics g, final Shape clipShape) {
        final int w = getWidth ();
        final int h = getHeight ();
        // The image matches the current component size, not the triangle, so everything outside
        // the triangle stays fully transparent once cleared.
        final BufferedImage clipImage =
                ((Graphics2D)g).getDeviceConfiguration ().createCompatibleImage (w, h,
                        Transparency.TRANSLUCENT);

        final Graphics2D g2d = clipImage.createGraphics ();

        // Blank image buffer
        g2d.setComposite (AlphaComposite.Clear);
        // Clear sets every pixel, alpha included, to transparent so that only the triangle will
        // carry alpha.
        g2d.fillRect (0, 0, w, h);

        // Fill a triangle dictated by the clip shape
        g2d.setComposite (AlphaComposite.Src);
        // Antialiasing gives the mask partial alpha along its edges; later SrcAtop drawing
        // inherits that alpha, which smooths the triangle's outline.
        g2d.setRenderingHint (RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor (Color.WHITE);
        g2d.fill (clipShape);

        // Done.
        g2d.dispose ();
        return (clipImage);
    }

    /**
     * Weighted sum of the two colours' float RGBA components; callers pass weights that add to 1,
     * which keeps each component within 0..1 as the float Color constructor requires, e.g. pct1 =
     * 0.4 takes 40% of c1 and 60% of c2.
     */
    private static Color getMixedColor (final Color c1, final float pct1, Color c2,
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

        // Draw series of concentric triangles
        final int mx = glowSize * 2;
        // With glowSize 8, mx is 16 and i runs 16, 14, ..., 2 (eight strokes); pct = (16 - i) / 15
        // rises from 0 at the widest stroke to 14/15 at the narrowest, so pixels nearest the edge
        // receive every stroke and the glow fades inward.
        for (int i = mx; i >= 2; i -= 2) {
            final float pct = (float)(mx - i) / (float)(mx - 1);
            final Color clrInner = getMixedColor (clrGlowInnerHi, pct, clrGlowOuterHi, 1 - pct);
            final Color clrOuter = getMixedColor (clrGlowInnerLo, pct, clrGlowOuterLo, 1 - pct);
            g2d.setPaint (new GradientPaint (0, (float) h * .25f, clrInner, 0, h, clrOuter));
            // SRC_ATOP with alpha pct paints only where the buffer already holds the triangle, so
            // only the inner half of each centred stroke shows; the first stroke, at pct 0, adds
            // nothing.
            g2d.setComposite (AlphaComposite.getInstance (AlphaComposite.SRC_ATOP, pct));
            g2d.setStroke (new BasicStroke (i));
            g2d.draw (shape);
        }
    }

    // Tooltip lists the tokens held by the negative node
    private void setToolTip() {
        // Rebuilt from the tokens in the handler's current scope; with no tokens the text is just
        // the opening html tag.
        if(negativeNode!=null) {
            String txt="<html>";
            Scope scope = this.eventHandler.getScope();
            // Each token is formatted by ShapeInfo.format and followed by a line break, giving one
            // token per tooltip line.
            for(Token token: negativeNode.getTokensIterable(scope)){
                txt += ShapeInfo.format(token) ;
                txt+="<BR>";
            }
            this.setToolTipText(txt);
        }
    }

    // Render the node
    public void paintComponent (final Graphics g) {
        // Refreshed before drawing so the tooltip reflects the tokens as of the latest repaint.
        setToolTip();

        // Get dimensions and create image buffer (with transparent alpha channel)
        final int h = getHeight ();
        // Create triangle image for clipping
        final Shape clipShape = createClipShape ();
        final BufferedImage buffer = createClipImage (g, clipShape);
        final Graphics2D g2dBuffer = buffer.createGraphics ();
        g2dBuffer.setRenderingHint (RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        // SrcAtop keeps the buffer's existing alpha, so the gradient and glow only colour pixels
        // the white mask made opaque.
        g2dBuffer.setComposite (AlphaComposite.SrcAtop);

        // Complete base gradient
        final GradientPaint buttonGradient = new GradientPaint (0, 0, clrHi, 0, h, clrLo);
        g2dBuffer.setPaint (buttonGradient);
        g2dBuffer.fill (clipShape);

        // Finally render border glow
        paintBorderGlow (g2dBuffer, 8, clipShape);

        // Done.
        g2dBuffer.dispose ();
        // Drawn at the origin without scaling, so the triangle appears at its fixed 35-pixel size
        // in the top-left corner.
        g.drawImage (buffer, 0, 0, null);
    }

}
