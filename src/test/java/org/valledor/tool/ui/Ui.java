/*
 * Joins an AnalysisToolParserEventHandler to a WMEPanel, the tab pane of a RuleAnalysisPanel and
 * an in-memory console, then sends source text through the generated lexer and parser into that
 * handler. Tests call run, look up components with the recursive find, and use waitFor to poll for
 * state that appears later.
 */
package org.valledor.tool.ui;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.valledor.network.Rete;
import org.valledor.parser.gen.ValledorLexer;
import org.valledor.parser.gen.ValledorParser;

/**
 * Test helpers: a handler joined to its panels as the program joins them, and component look-ups.
 */
class Ui {
	final AnalysisToolParserEventHandler handler = new AnalysisToolParserEventHandler(new Rete());

	final WMEPanel wmePanel = new WMEPanel(handler);

	final JTabbedPane rules;

	final ByteArrayOutputStream out = new ByteArrayOutputStream();

	Ui() {
		handler.setWMEPanel(wmePanel);
		// The RuleAnalysisPanel is built only to take the first JTabbedPane in its tree; get(0)
		// throws if it holds none.
		rules = find(new RuleAnalysisPanel(handler), JTabbedPane.class).get(0);
		// Autoflush sends each println into out without a separate flush call.
		handler.setConsole(new PrintStream(out, true));
	}

	void run(String text) throws Exception {
		ValledorParser parser = new ValledorParser(new ValledorLexer(new StringReader(text)));
		parser.setEventHandler(handler);
		parser.documentStatement();
		// Lets the event thread apply what the handler handed it, such as new templates.
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/**
	 * Depth-first and pre-order: root counts itself, then children in getComponents order.
	 */
	static <T> List<T> find(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Container)
			for (Component child : ((Container) root).getComponents())
				found.addAll(find(child, type));
		return found;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 100 checks 50 ms apart, about five seconds.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(50);
		// One more check, so a condition that becomes true after the last sleep still passes.
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}
}
