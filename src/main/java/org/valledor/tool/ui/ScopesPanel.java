/*
 * Shows the scope tree in a shadowed scroll panel, with an "Add Child" button below it. Selecting
 * a scope passes it to the shared parser event handler. The button creates a child under the
 * selected scope and adds an empty token for it to the rete's root beta memory. It then installs a
 * fresh ScopeTreeModel, because the model fires no change events and the tree would otherwise not
 * show the new node.
 */
package org.valledor.tool.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.valledor.network.Token;
import org.valledor.scope.Scope;
import org.valledor.tool.ext.aerith.ui.BackgroundTitle;
import org.valledor.tool.ext.aerith.ui.ScrollableShadowPanel;
import org.valledor.tool.ext.mailman.ui.MailBoxTree;
import org.valledor.tool.ext.mailman.ui.image.ShadowFactory;

public class ScopesPanel extends JPanel {

	private final AnalysisToolParserEventHandler analysisToolParserEventHandler;

	public ScopesPanel(
			AnalysisToolParserEventHandler analysisToolParserEventHandler) {
		this.analysisToolParserEventHandler = analysisToolParserEventHandler;
		initComponents();
	}

	public void initComponents() {
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		setLayout(new BorderLayout());

		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(new FlowLayout());

		final MailBoxTree tree = new MailBoxTree();
		tree.setModel(new ScopeTreeModel());
		tree.setOpaque(false);
		tree.switchExtremeLevel();
		tree.switchExtremeLevel();
		// Single selection, so the first selected path is the only one the button can act on.
		tree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);

		ActionButton addChildAction = new ActionButton("Add Child");
		addChildAction.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				TreePath[] selectedPaths = tree.getSelectionPaths();
				// Does nothing when no scope is selected.
				if (selectedPaths != null && selectedPaths.length != 0) {
					Scope newChild = ((Scope) selectedPaths[0].getLastPathComponent())
							.createChild();
					// Adds a new empty Token to the rete's root beta memory, keyed by the new
					// scope.
					analysisToolParserEventHandler.getRete()
							.getRootBetaMemory()
							.addToken(newChild, new Token());
					// A new model instance makes the tree read Scope.ROOT again and pick up the
					// new child.
					tree.setModel(new ScopeTreeModel());// TODO:need to
														// refactor
				}

			}

		});

		tree.addTreeSelectionListener(new TreeSelectionListener() {

			@Override
			public void valueChanged(TreeSelectionEvent e) {
				Scope lastPathComponent = (Scope) tree
						.getLastSelectedPathComponent();
				// The selection can become empty, for example when it is cleared, and then there
				// is no scope to pass on.
				if (lastPathComponent == null)
					return;
				analysisToolParserEventHandler.setScope(lastPathComponent);
			}
		});

		addChildAction.setMain(true);
		buttonPanel.add(addChildAction);

		add("South", buttonPanel);

		JPanel listPanel = new JPanel();
		listPanel.setOpaque(false);
		add("North", new BackgroundTitle("Scopes Tree"));
		add("Center", listPanel);

		ScrollableShadowPanel scrollPanel = new ScrollableShadowPanel(tree);
		ShadowFactory sf = new ShadowFactory(5, 0.2f, Color.BLACK);
		scrollPanel.setLayout(new BorderLayout());
		scrollPanel.setShadowFactory(sf);
		scrollPanel.setDistance(5);
		scrollPanel.setAngle(90);
		scrollPanel.add(tree);
		listPanel.add(scrollPanel);
	}

}
