/* Small replacement of an outside visual helper for the Valledor analysis tool:
 * a tree that switches between all rows expanded and all rows collapsed. */
package org.valledor.tool.ext.mailman.ui;

import org.jdesktop.swingx.JXTree;

public class MailBoxTree extends JXTree {

	private boolean expanded;

	public MailBoxTree() {
	}

	public void switchExtremeLevel() {
		if (expanded)
			collapseAll();
		else
			expandAll();
		expanded = !expanded;
	}
}
