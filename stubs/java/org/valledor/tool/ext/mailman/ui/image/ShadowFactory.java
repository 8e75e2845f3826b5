/* Small replacement of an outside visual helper for the Valledor analysis tool:
 * makes blurred shadow images; SwingX's ShadowRenderer does the work. */
package org.valledor.tool.ext.mailman.ui.image;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.jdesktop.swingx.graphics.ShadowRenderer;

public class ShadowFactory {

	private final ShadowRenderer renderer;

	public ShadowFactory(int size, float opacity, Color color) {
		renderer = new ShadowRenderer(size, opacity, color);
	}

	public BufferedImage createShadow(BufferedImage image) {
		return renderer.createShadow(image);
	}
}
