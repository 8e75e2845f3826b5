/*
 * Builds the rule analysis view: a tabbed pane that fills the panel's center and is handed to the
 * shared parser event handler, so the handler fills the tabs while this panel only lays them out.
 * Scope changes are passed straight through to the same handler.
 */
package org.valledor.tool.ui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

import org.valledor.scope.Scope;

public class RuleAnalysisPanel extends JPanel { 

    private final JTabbedPane rulesPanel = new JTabbedPane();
    private final AnalysisToolParserEventHandler analysisToolParserEventHandler;

    public RuleAnalysisPanel(AnalysisToolParserEventHandler analysisToolParserEventHandler) {
	this.analysisToolParserEventHandler = analysisToolParserEventHandler;
	// The handler gets the tab pane before layout; this panel adds no tabs itself.
	this.analysisToolParserEventHandler.setRulesPanel(rulesPanel);
	initComponents();
    }

    public void setScope(Scope scope) {
	analysisToolParserEventHandler.setScope(scope);
    }

    public void initComponents() {
	setOpaque(false);
	setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

	setLayout(new BorderLayout());

	JPanel buttonPanel = new JPanel();
	buttonPanel.setOpaque(false);
	buttonPanel.setLayout(new FlowLayout());

	ActionButton executeAction = new ActionButton("Execute");
	executeAction.setMain(true);

	add("Center", rulesPanel);
    }

    /**
     * Builds a transparent split pane for the given JSplitPane orientation constant, with a
     * 2-pixel empty border and a 3-pixel divider.
     */
    public static JSplitPane getSplitPane(int orientation) {
	JSplitPane splitPane = new JSplitPane(orientation);
	splitPane.setOpaque(false);
	splitPane.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
	splitPane.setDividerSize(3);
	return splitPane;

    }

}
