package org.valledor.network;

import java.util.Map;
import java.util.function.Function;

import org.valledor.network.negative.NegativeNode;
import org.valledor.symbol.Triplet;

/**
 * One compiled condition of a rule, chained by getNext(): type 0 positive, 1 negative, 2 NCC
 * (over the chain getTop()), 3 expression. The rete fills in the memory or node of each when the
 * rule is added.
 */
public class Condition {
	/**
	 * 0 positive, 1 negative, 2 NCC, 3 expression, fixed by the constructor used.
	 */
	private final int type;

	/**
	 * Null for NCC and expression conditions.
	 */
	private Triplet triplet;

	private Condition top;

	private String expression;

	/**
	 * Returns text; only "FALSE" stops a token in the expression node.
	 */
	private Function<Map<String, String>, String> test;

	/**
	 * Null ends the chain.
	 */
	private Condition next;

	/**
	 * Set by Rete.build for a positive condition. betaMemory is set when its join reads a plain
	 * beta memory (root, subnetwork or new), and indexedBetaMemory when it reads an indexed one.
	 * Neither is set after a negative node.
	 */
	BetaMemory betaMemory;

	IndexedBetaMemory indexedBetaMemory;

	/**
	 * Set by Rete.build for negative and NCC conditions respectively.
	 */
	NegativeNode negativeNode;

	NCCNode nccNode;

	/**
	 * A positive (0) or negative (1) condition on one triplet pattern.
	 */
	public Condition(int type, Triplet triplet) {
		this.type = type;
		this.triplet = triplet;
	}

	/**
	 * An NCC condition over the chain that starts at top.
	 */
	public Condition(Condition top) {
		this.type = 2;
		this.top = top;
	}

	/**
	 * An expression test: the text of the test and what evaluates it with a token's bindings.
	 */
	public Condition(String expression, Function<Map<String, String>, String> test) {
		this.type = 3;
		this.expression = expression;
		this.test = test;
	}

	public int getType() {
		return type;
	}

	public Triplet getTriplet() {
		return triplet;
	}

	public Condition getNext() {
		return next;
	}

	public void setNext(Condition next) {
		this.next = next;
	}

	public Condition getTop() {
		return top;
	}

	public String getExpression() {
		return expression;
	}

	Function<Map<String, String>, String> getTest() {
		return test;
	}

	public BetaMemory getBetaMemory() {
		return betaMemory;
	}

	public IndexedBetaMemory getIndexedBetaMemory() {
		return indexedBetaMemory;
	}

	public NegativeNode getNegativeNode() {
		return negativeNode;
	}

	public NCCNode getNccNode() {
		return nccNode;
	}
}
