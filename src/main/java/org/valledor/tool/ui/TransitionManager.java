/*
 * Shows at most one overlay at a time. The glass pane and its panel are kept in static fields
 * shared by every caller, so a new overlay first removes the previous one.
 */
package org.valledor.tool.ui;

import java.awt.Component;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXPanel;

/**
 * Shows one panel at a time centred on the owner's glass pane, fading it in.
 */
public class TransitionManager {

	private static JPanel glassPane;

	private static JXPanel overlay;

	public static void showOverlay(Component owner, JXPanel panel) {
		JRootPane root = SwingUtilities.getRootPane(owner);
		// A component outside any root pane shows nothing and leaves the current overlay in place.
		if (root == null)
			return;
		killOverlay();
		glassPane = new JPanel(new GridBagLayout());
		glassPane.setOpaque(false);
		glassPane.add(panel);
		overlay = panel;
		root.setGlassPane(glassPane);
		glassPane.setVisible(true);
		// The panel starts almost transparent so it does not flash at full opacity before the
		// fade-in starts.
		panel.setAlpha(0.01f);
		AddFactPanel.createFadeInAnimation(panel).start();
	}

	public static void killOverlay() {
		// With nothing shown this does nothing, so it can be called before any overlay exists.
		if (glassPane == null)
			return;
		glassPane.remove(overlay);
		glassPane.setVisible(false);
		glassPane = null;
		overlay = null;
	}
}
