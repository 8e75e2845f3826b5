/* Small replacement of an outside visual helper for the Valledor analysis tool:
 * a slim dark scroll bar with a rounded thumb and no arrow buttons. */
package org.valledor.tool.ext.aerith.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class AerithScrollbarUI extends BasicScrollBarUI {

	private static final int WIDTH = 10;
	private static final Color TRACK = new Color(0x26, 0x28, 0x2c);
	private static final Color THUMB = new Color(0x8a, 0x90, 0x99);

	public AerithScrollbarUI() {
	}

	@Override
	protected void installDefaults() {
		super.installDefaults();
		scrollBarWidth = WIDTH;
		minimumThumbSize = new Dimension(WIDTH, WIDTH);
		scrollbar.setBorder(BorderFactory.createEmptyBorder());
	}

	@Override
	protected JButton createDecreaseButton(int orientation) {
		return emptyButton();
	}

	@Override
	protected JButton createIncreaseButton(int orientation) {
		return emptyButton();
	}

	private static JButton emptyButton() {
		JButton button = new JButton();
		Dimension zero = new Dimension(0, 0);
		button.setPreferredSize(zero);
		button.setMinimumSize(zero);
		button.setMaximumSize(zero);
		button.setFocusable(false);
		button.setBorder(BorderFactory.createEmptyBorder());
		return button;
	}

	@Override
	protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
		g.setColor(TRACK);
		g.fillRect(trackBounds.x, trackBounds.y, trackBounds.width, trackBounds.height);
	}

	@Override
	protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
		if (thumbBounds.isEmpty() || !scrollbar.isEnabled())
			return;
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(THUMB);
			int arc = Math.min(thumbBounds.width, thumbBounds.height) - 2;
			g2.fillRoundRect(thumbBounds.x + 1, thumbBounds.y + 1,
					thumbBounds.width - 2, thumbBounds.height - 2, arc, arc);
		} finally {
			g2.dispose();
		}
	}
}
