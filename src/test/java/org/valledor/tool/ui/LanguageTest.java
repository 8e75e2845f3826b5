/*
 * Runs rule-language text through Ui and checks the printed output and the rule tabs. It covers
 * template registration, salience, test expressions and arithmetic, negation, unbound variables,
 * and unlinking the tab view. In every expected output, each top-level form adds one "$ " after
 * whatever it prints. For example, two defrules and an assert give "$ $ Hello Ann\n$ ".
 */
package org.valledor.tool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Test;

public class LanguageTest {
	private final Ui ui = new Ui();

	@Test
	public void ruleRegistersTemplateAndFiresOnAssert() throws Exception {
		JList<?> templates = Ui.find(ui.wmePanel, JList.class).get(0);
		List<Boolean> onEventThread = new ArrayList<Boolean>();
		// Records, for every added or changed entry, whether the model was changed on the event
		// thread.
		templates.getModel().addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				onEventThread.add(SwingUtilities.isEventDispatchThread());
			}

			public void intervalRemoved(ListDataEvent e) {
			}

			public void contentsChanged(ListDataEvent e) {
				onEventThread.add(SwingUtilities.isEventDispatchThread());
			}
		});
		ui.run("; greets each person\n"
				+ "(defrule greet (person (name ?n) (age ?a)) => (printout t \"Hello \" ?n crlf))\n"
				+ "(defrule count (person (city ?c)) => (printout t ?c crlf))\n"
				+ "(assert (person (name Ann) (age 30)))\n");
		// The two defrules print nothing. The assert fires only greet, because the fact has no
		// city attribute for count to match.
		assertEquals("$ $ Hello Ann\n$ ", ui.out.toString());
		assertEquals("greet", ui.rules.getTitleAt(0));
		assertEquals(2, ui.rules.getTabCount());
		// The parser runs off the event thread; the list is only changed on it.
		assertEquals(Arrays.asList(true, true), onEventThread);
		// Both rules use the class person, so the entries merge into one. The attributes keep
		// first-seen order: name and age from greet, then city from count. Hence one add and then
		// one change.
		assertEquals(1, templates.getModel().getSize());
		assertEquals("person (name, age, city)", templates.getModel().getElementAt(0).toString());
	}

	@Test
	public void salienceFromTheTextDecidesFiringOrder() throws Exception {
		ui.run("(defrule low (go) => (printout t low crlf))\n"
				+ "(defrule high (declare (salience 5)) (go) => (printout t high crlf))\n"
				+ "(assert (go))");
		// Salience 5 puts high ahead of low, although high is defined second.
		assertEquals("$ $ high\nlow\n$ ", ui.out.toString());
	}

	@Test
	public void testsFunctionsAndActionAsserts() throws Exception {
		ui.run("(defrule adult (person (name ?n) (age ?a)) (test (>= ?a 18))"
				+ " => (assert (adult (name ?n) (next (+ ?a 1)))))\n"
				+ "(defrule show (adult (name ?n) (next ?x)) (test (neq ?n Bob))"
				+ " => (printout t ?n \" \" ?x \" \" (* 2 (- ?x 1)) \" \" (/ 7 2) \" \" (< 1 2) crlf))\n"
				+ "(assert (person (name Ann) (age 18)))(assert (person (name Cy) (age 9)))"
				+ "(assert (person (name Bob) (age 40)))");
		// Ann at 18 passes >= 18: next is 19, (* 2 (- 19 1)) is 36, (/ 7 2) is 3.5 and (< 1 2) is
		// TRUE. Cy fails the age test, and Bob's adult fact fails the neq test.
		assertEquals("$ $ Ann 19 36 3.5 TRUE\n$ $ $ ", ui.out.toString());
	}

	@Test
	public void negatedPatterns() throws Exception {
		ui.run("(defrule alone (person (name ?n)) (not (pet (owner ?n))) (not (war))"
				+ " => (printout t ?n \" alone\" crlf))\n"
				+ "(assert (pet (owner Ann)))(assert (person (name Ann)))(assert (person (name Bob)))"
				+ "(assert (war))(assert (person (name Cy)))");
		// Ann has a pet and Bob is alone, so Bob prints. Once war is asserted, Cy is blocked too.
		assertEquals("$ $ $ Bob alone\n$ $ $ ", ui.out.toString());
	}

	@Test
	public void unboundVariableIsAnError() throws Exception {
		try {
			ui.run("(defrule bad (a (b ?x)) => (printout t ?y crlf))");
			fail();
		} catch (IllegalArgumentException e) {
			// The error names the unbound variable, and no tab is added for the rejected rule.
			assertTrue(e.getMessage().contains("?y"));
		}
		assertEquals(0, ui.rules.getTabCount());
	}

	@Test
	public void unlinkStopsNewTabsAndLinkStartsThemAgain() throws Exception {
		// While unlinked, defined rules get no tab. After linking again the next rule becomes tab
		// 0.
		ui.handler.unlink();
		ui.run("(defrule a (x) => )");
		assertEquals(0, ui.rules.getTabCount());
		ui.handler.link();
		ui.run("(defrule b (x) => )");
		assertEquals("b", ui.rules.getTitleAt(0));
	}
}
