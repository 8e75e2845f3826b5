/*
 * Builds the analysis window on the Swing event thread and shows it. A single parser event handler
 * over a new Rete is passed to every panel, so they all act on the same network and current scope.
 * Three split panes nest: templates over scopes on the left, rule tabs over the shell on the
 * right, and the two columns side by side.
 */
package org.valledor.tool.ui;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.JXPanel;
import org.valledor.network.Rete;
import org.valledor.tool.ext.aerith.ui.AerithPanelPainter;

/**
 * Starts the analysis tool: fact templates and scopes on the left, the rule tabs above the shell
 * on the right.
 */
public class AnalysisTool {
	public static void main(String[] args) {
		SwingUtilities.invokeLater(() -> {
			AnalysisToolParserEventHandler handler = new AnalysisToolParserEventHandler(new Rete());
			WMEPanel wmePanel = new WMEPanel(handler);
			// The handler and the panel refer to each other, so the handler is built first and the
			// panel is handed back to it once the panel exists.
			handler.setWMEPanel(wmePanel);

			JSplitPane left = RuleAnalysisPanel.getSplitPane(JSplitPane.VERTICAL_SPLIT);
			left.setTopComponent(wmePanel);
			left.setBottomComponent(new ScopesPanel(handler));
			JSplitPane right = RuleAnalysisPanel.getSplitPane(JSplitPane.VERTICAL_SPLIT);
			right.setTopComponent(new RuleAnalysisPanel(handler));
			right.setBottomComponent(new ShellPanel(handler));
			// The rule tabs take 60% of any extra height and the shell takes the rest.
			right.setResizeWeight(0.6);
			JSplitPane main = RuleAnalysisPanel.getSplitPane(JSplitPane.HORIZONTAL_SPLIT);
			main.setLeftComponent(left);
			main.setRightComponent(right);

			// A painted panel sits behind the split panes as the content pane.
			JXPanel background = new JXPanel(new BorderLayout());
			background.setBackgroundPainter(new AerithPanelPainter());
			background.add(main);
			JFrame frame = new JFrame("Valledor Analysis Tool");
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			frame.setContentPane(background);
			frame.setSize(1200, 800);
			frame.setVisible(true);
		});
	}
}
