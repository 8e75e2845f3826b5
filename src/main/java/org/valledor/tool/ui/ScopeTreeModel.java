/*
 * Shows the scope hierarchy under Scope.ROOT as a Swing tree model. Every query reads the children
 * of the Scope it is given at that moment, and the model keeps no state of its own. Listeners are
 * accepted but never stored, so no change events are ever fired.
 */
package org.valledor.tool.ui;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import org.valledor.scope.Scope;

public class ScopeTreeModel implements TreeModel { 

    public ScopeTreeModel() {
    }

    @Override
    public Object getRoot() {
	return Scope.ROOT;
    }

    @Override
    public boolean isLeaf(Object node) {
	// A scope is a leaf exactly when it has no children right now.
	return ((Scope) node).getChildren().size() == 0;
    }

    @Override
    public int getChildCount(Object parent) {
	return ((Scope) parent).getChildren().size();
    }

    @Override
    public Object getChild(Object parent, int index) {
	return ((Scope) parent).getChildren().get(index);
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
	// Matches by identity, not equals, and returns -1 when child is not among parent's children.
	int cnt = 0;
	for (Scope scope : ((Scope) parent).getChildren()) {
	    if (scope == child)
		return cnt;
	    cnt++;
	}
	return -1;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {

    }

    @Override
    public void addTreeModelListener(TreeModelListener l) {
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
    }

}
