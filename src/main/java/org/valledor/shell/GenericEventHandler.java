package org.valledor.shell;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import antlr.collections.AST;

import org.valledor.network.Activation;
import org.valledor.network.Condition;
import org.valledor.network.Rete;
import org.valledor.network.Rule;
import org.valledor.parser.gen.ValledorParserTokenTypes;
import org.valledor.scope.Scope;
import org.valledor.symbol.Triplet;

/**
 * Runs the statements the parser hands over: compiles rules into the rete, asserts facts in the
 * current scope and fires the agenda after each statement and each asserted triplet.
 */
public class GenericEventHandler implements ValledorParserTokenTypes {
	/**
	 * New facts and statements go to this scope unless it is set otherwise.
	 */
	protected Scope scope = Scope.ROOT;

	protected PrintStream console;

	protected final Rete rete;

	/**
	 * Numbers the fresh ?id variable of each pattern; "??" cannot be typed, so it never meets a
	 * variable of the rule.
	 */
	private int patternCount = 0;

	/**
	 * Set while fire() runs, so an assertion made by an action adds its activations without
	 * starting a nested loop.
	 */
	private boolean firing = false;

	public GenericEventHandler(Rete rete) {
		this.rete = rete;
	}

	public Rete getRete() {
		return rete;
	}

	public Scope getScope() {
		return scope;
	}

	public void setScope(Scope scope) {
		this.scope = scope;
	}

	public void setConsole(PrintStream console) {
		this.console = console;
	}

	/**
	 * Compiles the rule's conditions (the first of them and its siblings) into the rete and
	 * returns the first compiled condition. A variable that a test or an action uses must be bound
	 * by an earlier pattern.
	 */
	public Condition defineRule(String ruleName, int saliency, AST conds, AST actions) {
		Condition first = null;
		Condition last = null;
		Set<String> bound = new HashSet<String>();
		for (AST cond = conds; cond != null; cond = cond.getNextSibling()) {
			Condition template = getConditionTemplate(ruleName, cond);
			// Checked before this condition's variables are added, so a test sees only variables
			// bound by earlier patterns.
			if (cond.getType() == TEST)
				checkBound(ruleName, cond, bound);
			// Only positive patterns bind; variables of a NOT pattern stay unbound for the
			// conditions after it.
			for (Condition c = template; cond.getType() == PATTERN && c != null; c = c.getNext())
				for (int i = 0; i < 3; i++)
					if (Triplet.isVariable((String) c.getTriplet().get(i)))
						bound.add((String) c.getTriplet().get(i));
			if (first == null)
				first = template;
			else
				last.setNext(template);
			// A pattern gives several conditions, so last moves to the end of this chain.
			for (last = template; last.getNext() != null; last = last.getNext())
				;
		}
		// Actions may use any variable bound by a positive pattern.
		for (AST action = actions; action != null; action = action.getNextSibling())
			checkBound(ruleName, action, bound);
		// Compiled only after every check, so a rule that fails one leaves nothing in the rete.
		rete.addRule(first, new Rule(ruleName, saliency, actions));
		return first;
	}

	private static void checkBound(String ruleName, AST ast, Set<String> bound) {
		if (ast.getType() == VARIABLE && !bound.contains(ast.getText()))
			throw new IllegalArgumentException("Unbound variable " + ast.getText() + " in rule "
					+ ruleName);
		for (AST child = ast.getFirstChild(); child != null; child = child.getNextSibling())
			checkBound(ruleName, child, bound);
	}

	/**
	 * The conditions of one parsed condition: a pattern gives its chain, a negated pattern a
	 * negative condition (one triplet) or an NCC (more), a test an expression condition.
	 */
	protected Condition getConditionTemplate(String ruleName, AST currentCond) {
		AST first = currentCond.getFirstChild();
		// The test is evaluated later with each token's bindings; text(first) is only its display
		// form.
		if (currentCond.getType() == TEST)
			return new Condition(text(first), bindings -> evaluate(first, bindings));
		// The first child names the class; the attributes are the children of the sibling after
		// it.
		Condition chain = conditionTemplateForClass(ruleName, first.getText(), first
				.getNextSibling().getFirstChild());
		if (currentCond.getType() != NOT)
			return chain;
		// A negated pattern with no attributes is a single triplet and so becomes a negative
		// condition.
		return chain.getNext() == null ? new Condition(1, chain.getTriplet()) : new Condition(chain);
	}

	/**
	 * The chain of a pattern: (?id clazz uri), then (?id attribute term) for the attribute and its
	 * siblings, with a fresh ?id variable. It builds no network.
	 */
	public Condition conditionTemplateForClass(String ruleName, String uri, AST attribute) {
		// A fresh id per pattern, e.g. "??3", so two patterns never join through their ids.
		String id = "??" + (++patternCount);
		Condition first = new Condition(0, new Triplet(id, "clazz", uri));
		Condition last = first;
		for (; attribute != null; attribute = attribute.getNextSibling()) {
			last.setNext(new Condition(0, new Triplet(id, attribute.getText(), attribute
					.getFirstChild().getText())));
			last = last.getNext();
		}
		return first;
	}

	public void assertTriplet(Triplet triplet) {
		assertTriplet(scope, triplet);
	}

	protected void assertTriplet(Scope into, Triplet triplet) {
		rete.addTriplet(into, triplet);
		fire();
	}

	/**
	 * Asserts a fact, #(PATTERN CLASS attribute*), in the current scope.
	 */
	public void assertFact(AST fact) {
		assertFact(scope, fact, Collections.<String, String> emptyMap());
	}

	private void assertFact(Scope into, AST fact, Map<String, String> bindings) {
		// The id comes from the shared counter, so it is unique across scopes.
		String id = "" + into.getNextId();
		AST clazz = fact.getFirstChild();
		// Every value is evaluated before anything is asserted, so an unbound variable asserts
		// none of the fact's triplets.
		List<Triplet> triplets = new ArrayList<Triplet>();
		triplets.add(new Triplet(id, "clazz", clazz.getText()));
		for (AST attribute = clazz.getNextSibling(); attribute != null; attribute = attribute
				.getNextSibling())
			triplets.add(new Triplet(id, attribute.getText(), evaluate(attribute.getFirstChild(),
					bindings)));
		// The clazz triplet goes first. Each assertion fires the agenda unless it is already
		// firing.
		for (Triplet triplet : triplets)
			assertTriplet(into, triplet);
	}

	public void endStatement() {
		fire();
		// The prompt is printed only after the agenda is empty.
		console.print("$ ");
	}

	/**
	 * Fires the agenda until it is empty; an activation's actions run with its token's bindings in
	 * its own scope.
	 */
	public void fire() {
		if (firing)
			return;
		firing = true;
		try {
			// The agenda is read again each round, so activations added or removed by earlier
			// actions are seen.
			for (Activation activation = rete.getAgenda().next(); activation != null; activation = rete
					.getAgenda().next()) {
				Map<String, String> bindings = activation.getToken().getBindings();
				for (AST action = activation.getRule().getActions(); action != null; action = action
						.getNextSibling()) {
					// Every action that is not ASSERT is run as a printout.
					if (action.getType() == ASSERT)
						assertFact(activation.getScope(), action.getFirstChild(), bindings);
					else
						printout(activation.getScope(), action.getFirstChild(), bindings);
				}
			}
		} finally {
			// Reset even when an action throws; activations still on the agenda stay there for the
			// next fire().
			firing = false;
		}
	}

	private void printout(Scope scope, AST consoleName, Map<String, String> bindings) {
		PrintStream out = scope.getConsole(consoleName.getText());
		if (out == null)
			throw new IllegalArgumentException("No console named " + consoleName.getText());
		// The symbol crlf prints a newline; everything else is evaluated.
		for (AST expr = consoleName.getNextSibling(); expr != null; expr = expr.getNextSibling())
			out.print(expr.getType() == SYMBOL && "crlf".equals(expr.getText()) ? "\n" : evaluate(
					expr, bindings));
	}

	protected String evaluate(AST expr, Map<String, String> bindings) {
		if (expr.getType() == VARIABLE) {
			String value = bindings.get(expr.getText());
			if (value == null)
				throw new IllegalArgumentException("Unbound variable " + expr.getText());
			return value;
		}
		// Constants, strings and symbols evaluate to their own text.
		if (expr.getType() != CALL)
			return expr.getText();
		String function = expr.getFirstChild().getText();
		List<String> args = new ArrayList<String>();
		for (AST arg = expr.getFirstChild().getNextSibling(); arg != null; arg = arg.getNextSibling())
			args.add(evaluate(arg, bindings));
		// Compared as text, so "1" and "1.0" differ; only the first two arguments count.
		if (function.equals("eq") || function.equals("neq"))
			return truth(args.get(0).equals(args.get(1)) == function.equals("eq"));
		// Arithmetic folds left: (- 10 3 2) gives 5. A comparison returns at the first pair, so (<
		// 1 2 0) is TRUE.
		double result = Double.parseDouble(args.get(0));
		for (String arg : args.subList(1, args.size())) {
			double value = Double.parseDouble(arg);
			switch (function) {
			case "+": result += value; break;
			case "-": result -= value; break;
			case "*": result *= value; break;
			case "/": result /= value; break;
			case "<": return truth(result < value);
			case ">": return truth(result > value);
			case "<=": return truth(result <= value);
			case ">=": return truth(result >= value);
			default: throw new IllegalArgumentException("Unknown function " + function);
			}
		}
		// Whole results lose the decimal part: 6.0 prints as "6", while 2.5 stays "2.5".
		return result == Math.rint(result) ? "" + (long) result : "" + result;
	}

	private static String truth(boolean value) {
		return value ? "TRUE" : "FALSE";
	}

	/**
	 * The text of an expression, for the test's tooltip.
	 */
	private static String text(AST expr) {
		// Strings are quoted again so the text reads as written.
		if (expr.getType() == STRING)
			return "\"" + expr.getText() + "\"";
		if (expr.getType() != CALL)
			return expr.getText();
		String text = "";
		// The function name is the call's first child, so (+ ?a 1) reads back as written.
		for (AST arg = expr.getFirstChild(); arg != null; arg = arg.getNextSibling())
			text += (text.isEmpty() ? "" : " ") + text(arg);
		return "(" + text + ")";
	}
}
