/*
 * Drives the interactive shell by sending synthetic key events to its text area. It checks rule
 * output, restarting, history keys, recovery from parse errors, and scopes chosen in the scope
 * tree. The shell prints "$ " as its prompt, so counting prompts in the text tells when a typed
 * line has been handled. Scope tests also assert against the shared root scope, so they compare
 * child counts rather than fixed numbers.
 */
package org.valledor.tool.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.DefaultKeyboardFocusManager;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.Test;
import org.valledor.scope.Scope;
import org.valledor.tool.ext.mailman.ui.MailBoxTree;
import org.valledor.tool.ui.shell.InterpreterTextArea;
import org.valledor.tool.ui.shell.ShellComponent;

public class ShellScopesTest {
	private final Ui ui = new Ui();

	private final ShellPanel shellPanel = new ShellPanel(ui.handler);

	private final InterpreterTextArea area = Ui.find(shellPanel, InterpreterTextArea.class).get(0);

	static {
		// Headless, no component is showing, so the focus manager would drop key events: hand
		// them to their component as the focus owner would get them.
		KeyboardFocusManager.setCurrentKeyboardFocusManager(new DefaultKeyboardFocusManager() {
			@Override
			public boolean dispatchKeyEvent(KeyEvent e) {
				// Returning true marks the event handled, so no further dispatch takes place.
				redispatchEvent(e.getComponent(), e);
				return true;
			}
		});
	}

	private void key(int id, int code, char c) throws Exception {
		// Each key is dispatched on the event thread and awaited, so the area has handled it
		// before the next key is sent.
		SwingUtilities.invokeAndWait(() -> area.dispatchEvent(new KeyEvent(area, id, 0, 0, code, c)));
	}

	private void press(int code) throws Exception {
		key(KeyEvent.KEY_PRESSED, code, KeyEvent.CHAR_UNDEFINED);
	}

	private int prompts() {
		// The limit -1 keeps the trailing empty piece. So the count is one more than the number of
		// prompts and grows by one with each new prompt.
		return area.getText().split("\\$ ", -1).length;
	}

	private void enter(String line) throws Exception {
		for (char c : line.toCharArray())
			key(KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
		press(KeyEvent.VK_ENTER);
	}

	/**
	 * Types the line as a user does, once the shell shows its prompt, and waits for the next one.
	 */
	private void type(String line) throws Exception {
		Ui.waitFor(() -> area.getText().endsWith("$ "));
		int prompts = prompts();
		enter(line);
		// Waits for a new prompt rather than a fixed time, so any output printed before that
		// prompt is already in the text.
		Ui.waitFor(() -> prompts() > prompts);
	}

	private String input() {
		// Text after the last prompt, which is the line being edited; it is empty right after a
		// prompt.
		return area.getText().substring(area.getText().lastIndexOf("$ ") + 2);
	}

	@Test
	public void typedLinesRunAndTheRuleOutputComesBack() throws Exception {
		type("(defrule hi (greeting (to ?x)) => (printout t \"hi \" ?x crlf))");
		type("(assert (greeting (to you)))");
		assertTrue(area.getText().contains("hi you\n$ "));
		assertEquals("hi", ui.rules.getTitleAt(0));
		// A non-ASCII character must pass through the shell and the rule output unchanged.
		type("(assert (greeting (to Jos\u00e9)))");
		assertTrue(area.getText().contains("hi Jos\u00e9\n$ "));
	}

	@Test
	public void aStoppedShellStartsAgain() throws Exception {
		ShellComponent shell = Ui.find(shellPanel, ShellComponent.class).get(0);
		type("(defrule again (x) => (printout t \"again\" crlf))");
		int prompts = prompts();
		// A restart prints a new prompt, which raises the prompt count awaited next.
		shell.stop();
		shell.start();
		Ui.waitFor(() -> prompts() > prompts);
		// The new session reads the pipe once it has printed its prompt.
		Thread.sleep(200);
		// Uses enter rather than type, because the new prompt has already been awaited.
		enter("(assert (x))");
		Ui.waitFor(() -> area.getText().contains("again\n"));
	}

	@Test
	public void historyKeysWalkTheTypedLines() throws Exception {
		type("(assert (a))");
		type("(assert (b))");
		// The first UP shows the newest line. A second UP reaches the oldest, and a third stays on
		// it.
		press(KeyEvent.VK_UP);
		assertEquals("(assert (b))", input());
		press(KeyEvent.VK_UP);
		press(KeyEvent.VK_UP);
		assertEquals("(assert (a))", input());
		press(KeyEvent.VK_DOWN);
		assertEquals("(assert (b))", input());
		// Going DOWN past the newest line leaves an empty input.
		press(KeyEvent.VK_DOWN);
		assertEquals("", input());
		// Backspace on an empty input must not erase the prompt.
		press(KeyEvent.VK_BACK_SPACE);
		assertTrue(area.getText().endsWith("$ "));
	}

	@Test
	public void aParseErrorIsShownAndTheShellGoesOn() throws Exception {
		type("(oops)");
		assertTrue(area.getText().contains("unexpected token: oops"));
		// Both forms on one line run after the earlier error.
		type("(defrule r (x) => (printout t \"still here\" crlf))(assert (x))");
		assertTrue(area.getText().contains("still here"));
	}

	@Test
	public void factsAssertedInAChildScopeMatchOnlyThere() throws Exception {
		ScopesPanel scopes = new ScopesPanel(ui.handler);
		MailBoxTree tree = Ui.find(scopes, MailBoxTree.class).get(0);
		ActionButton addChild = Ui.find(scopes, ActionButton.class).get(0);
		int children = Scope.ROOT.getChildren().size();
		type("(defrule pair (a) (b) => (printout t \"pair\" crlf))");

		// With nothing selected, the add button adds no scope.
		SwingUtilities.invokeAndWait(() -> addChild.doClick());
		assertEquals(children, Scope.ROOT.getChildren().size());
		SwingUtilities.invokeAndWait(() -> {
			// With the root selected, the add button creates a child, which becomes the last of
			// the root's children.
			tree.setSelectionPath(new TreePath(Scope.ROOT));
			addChild.doClick();
		});
		Scope child = Scope.ROOT.getChildren().getLast();
		assertEquals(children + 1, Scope.ROOT.getChildren().size());
		SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(new Object[] {
				Scope.ROOT, child })));
		// Selecting a scope makes it the handler's current scope, and the shell reports the
		// change.
		assertSame(child, ui.handler.getScope());
		assertTrue(area.getText().contains("Scope changed from: root\nto:" + child));

		type("(assert (a))");
		SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(Scope.ROOT)));
		// "a" is in the child scope and "b" is in the root, so no pair forms.
		type("(assert (b))");
		assertFalse(area.getText().contains("pair\n"));
		SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(new Object[] {
				Scope.ROOT, child })));
		// A "b" asserted in the child joins the child's "a", and the rule prints.
		type("(assert (b))");
		assertTrue(area.getText().contains("pair\n"));
	}
}
