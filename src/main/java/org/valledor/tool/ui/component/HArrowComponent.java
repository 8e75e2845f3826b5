/*
 * Paints a white 105-by-3 bar from the top-left corner, clipped to the bounds the layout gives it,
 * unless constructed with display false, which leaves it blank.
 */
package org.valledor.tool.ui.component;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Renders a horizontal connector line.
 */
public class HArrowComponent extends JComponent {

	private boolean display = true; 
       
    public HArrowComponent () {
		
	}
	
	public HArrowComponent (final boolean display) {
		this.display = display;
	}

    public void paintComponent (final Graphics g) {
        if (display) {
            // Render line
            g.setColor (Color.WHITE);
            g.fillRect (0,0,105,3);
        }
    }
    
}
