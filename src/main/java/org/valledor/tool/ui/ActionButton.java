package org.valledor.tool.ui;

import java.awt.Font;

import javax.swing.JButton;

public class ActionButton extends JButton {

	public ActionButton(String text) {
		super(text);
	}

	/**
	 * The main button of a panel is drawn in bold.
	 */
	public void setMain(boolean main) {
		// deriveFont with only a style keeps the current size, so only the weight changes.
		setFont(getFont().deriveFont(main ? Font.BOLD : Font.PLAIN));
	}
}
