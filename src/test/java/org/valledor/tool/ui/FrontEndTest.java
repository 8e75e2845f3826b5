/*
 * Drives the Swing front end through Ui. One test parses a rule that uses every kind of condition,
 * lays out and paints its graph off screen, and checks node sizes and memory tooltips before and
 * after an assert. Another opens the Add Fact form from the template list on a bare root pane's
 * glass pane. It checks that saving asserts the fact and that closing the form asserts nothing.
 */
package org.valledor.tool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;
import org.valledor.tool.ui.component.ExpressionNodeComponent;
import org.valledor.tool.ui.component.NegativeNodeComponent;
import org.valledor.tool.ui.component.ShapeComponent;

public class FrontEndTest {
	private final Ui ui = new Ui();

	/**
	 * Lays out the whole tree by hand, each parent before its children, because no frame is shown
	 * to do it.
	 */
	private static void layOut(Component component) {
		component.doLayout();
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents())
				layOut(child);
	}

	/**
	 * Collects the tooltip of every shape of one type, such as "alphaMemory". Each tooltip is the
	 * text that painting last set.
	 */
	private static List<String> tooltips(JComponent graph, String type) {
		List<String> tips = new ArrayList<String>();
		for (ShapeComponent shape : Ui.find(graph, ShapeComponent.class))
			if (shape.getType().equals(type))
				tips.add(shape.getToolTipText());
		return tips;
	}

	@Test
	public void ruleWithEveryKindOfConditionIsDrawnAndShowsItsMemories() throws Exception {
		ui.run("(defrule all (person (name ?n) (age ?a)) (not (ghost)) (not (pet (owner ?n)))"
				+ " (test (> ?a 1)) (person (name ?n)) => )");
		// Tab 0 holds the graph of the only rule defined.
		JComponent graph = (JComponent) ui.rules.getComponentAt(0);
		graph.setSize(900, 700);
		layOut(graph);
		BufferedImage image = new BufferedImage(900, 700, BufferedImage.TYPE_INT_ARGB);
		// Painting matters here because each ShapeComponent sets its tooltip from its memory while
		// it paints.
		graph.paint(image.getGraphics());
		assertEquals("(> ?a 1)", Ui.find(graph, ExpressionNodeComponent.class).get(0).getToolTipText());
		assertEquals(35, Ui.find(graph, NegativeNodeComponent.class).get(0).getHeight());
		// The second RulesGraphPanel found must be laid out at exactly its preferred, non-zero
		// height.
		RulesGraphPanel ncc = Ui.find(graph, RulesGraphPanel.class).get(1);
		assertTrue(ncc.getHeight() > 0);
		assertEquals(ncc.getPreferredSize().height, ncc.getHeight());

		ui.run("(assert (person (name Ann) (age 3)))");
		// Repainted so that the tooltips pick up the newly asserted fact.
		graph.paint(image.getGraphics());
		// The fact's id is generated, so it is matched as \d+. The template's class shows as a
		// clazz triplet.
		assertTrue(tooltips(graph, "alphaMemory").stream().anyMatch(
				tip -> tip.matches("<html>\\(\\d+ clazz person\\)")));
		assertTrue(tooltips(graph, "betaMemory").stream().anyMatch(
				tip -> tip.matches("<html>\\[\\(\\d+ clazz person\\)\\]")));
	}

	@Test
	public void chosenTemplateOpensTheFormAndSaveAssertsTheFact() throws Exception {
		// A bare root pane gives TransitionManager a glass pane without opening a window.
		JRootPane root = new JRootPane();
		root.getContentPane().add(ui.wmePanel);
		ui.run("(defrule hello (person (name ?n)) => (printout t \"hello \" ?n crlf))");
		JList<?> templates = Ui.find(ui.wmePanel, JList.class).get(0);

		SwingUtilities.invokeAndWait(() -> templates.setSelectedIndex(0));
		assertTrue(root.getGlassPane().isVisible());
		AddFactPanel form = Ui.find(root.getGlassPane(), AddFactPanel.class).get(0);
		// The value is typed with surrounding spaces, yet the output reads "hello Ann", so the
		// saved value is trimmed.
		Ui.find(form, JTextField.class).get(0).setText(" Ann ");
		SwingUtilities.invokeAndWait(() -> Ui.find(form, ActionButton.class).get(0).doClick());
		assertTrue(ui.out.toString().endsWith("hello Ann\n"));
		// The overlay can take time to go away after saving, so the test polls for it.
		Ui.waitFor(() -> !root.getGlassPane().isVisible());

		SwingUtilities.invokeAndWait(() -> templates.setSelectedIndex(0));
		AddFactPanel second = Ui.find(root.getGlassPane(), AddFactPanel.class).get(0);
		// The second form is closed by its close button. The output still ends with the first
		// greeting, so nothing new was asserted.
		for (JButton button : Ui.find(second, JButton.class))
			if ("Close editor".equals(button.getToolTipText()))
				SwingUtilities.invokeAndWait(() -> button.doClick());
		Ui.waitFor(() -> !root.getGlassPane().isVisible());
		assertTrue(ui.out.toString().endsWith("hello Ann\n"));
	}
}
