/*
 * Extends the generic parser event handler so that rule definitions and condition templates are
 * also shown in Swing panels. setWMEPanel must be called before any matching condition is parsed,
 * and setRulesPanel before any rule is defined while linked, because both fields are used without
 * null checks. The linked flag, switched by link() and unlink(), controls only whether each
 * defined rule gets its own tab. setConsole also registers the console in the scope under "t".
 */
package org.valledor.tool.ui;

import antlr.collections.AST;

import java.io.DataInputStream;
import java.io.PrintStream;
import java.util.LinkedList;

import javax.swing.JTabbedPane;

import org.valledor.network.Condition;
import org.valledor.network.Rete;
import org.valledor.scope.Scope;
import org.valledor.shell.GenericEventHandler;

public class AnalysisToolParserEventHandler extends GenericEventHandler {
	private JTabbedPane rulesPanel;

	private WMEPanel wmePanel;

	/**
	 * Starts true. Template registration in getConditionTemplate ignores this flag.
	 */
	private boolean linked = true;

	public AnalysisToolParserEventHandler(Rete rete) {
		super(rete);
	}

	public void setWMEPanel(WMEPanel wmePanel) {
		this.wmePanel = wmePanel;
	}

	public void setRulesPanel(JTabbedPane rulesPanel) {
		this.rulesPanel = rulesPanel;
	}

	@Override
	public Scope getScope() {
		return scope;
	}

	@Override
	public void setConsole(PrintStream console) {
		super.setConsole(console);
		scope.putConsole("t", console);
	}

	public void setInput(DataInputStream in) {
		scope.setInputStream(in);
	}

	@Override
	public void setScope(Scope scope) {
		// Saved before super replaces the field, so the message can show both the old and the new
		// scope. Printing uses console, so a console must already be set.
		Scope oldScope = this.scope;
		super.setScope(scope);
		console.println("\nScope changed from: " + oldScope);
		console.println("to:" + scope);
		console.print("$ ");
	}

	@Override
	public Condition defineRule(String ruleName, int saliency, AST conds,
			AST actions) {
		// The base handler builds the condition first; its result is returned whether or not a tab
		// is added. Each call adds a new tab titled with the rule name, so defining two rules with
		// the same name gives two tabs.
		Condition retVal = super.defineRule(ruleName, saliency, conds, actions);
		if (linked) {
			RulesGraphPanel rulePanel = new RulesGraphPanel(this);
			rulePanel.add(retVal);
			rulesPanel.addTab(ruleName, rulePanel);

			rulesPanel.revalidate();
			rulesPanel.repaint();
		}
		return retVal;
	}

	@Override
	protected Condition getConditionTemplate(String ruleName, AST currentCond) {
		// Matching conditions register a WME template
		if (currentCond.getType() != TEST) {
			// For non-TEST conditions the first child is the class node, whose text is used as the
			// uri, and the next sibling may be the attribute list.
			AST classNode = currentCond.getFirstChild();
			String uri = classNode.getText();
			AST attributeList = classNode.getNextSibling();

			if (attributeList.getType() == ATTRIBUTES) {
				Condition condition = this.conditionTemplateForClass(ruleName,
						uri, attributeList.getFirstChild());
				LinkedList<Object> attribute = new LinkedList<Object>();
				// Starts from the condition after the returned one and collects element 1 of each
				// triplet as an attribute name. For example, two following conditions with
				// attribute names a and b give the template ["a", "b"].
				for (Condition classCond = condition.getNext(); classCond != null; classCond = classCond
						.getNext()) {
					attribute.add(classCond.getTriplet().get(1));
				}

				WMEMetaData metaData = new WMEMetaData(uri, attribute
						.toArray(new String[0]));
				// Called once for each such condition parsed, so a class used in several
				// conditions is passed to the panel each time.
				wmePanel.addWMETemplate(metaData);
			}

		}
		// The base handler's result is returned for every condition type, including TEST
		// conditions.
		return super.getConditionTemplate(ruleName, currentCond);
	}

	public void unlink() {
		this.linked = false;
	}

	public void link() {
		this.linked = true;
	}
}
