package org.valledor.network;

import antlr.collections.AST;

public class Rule {
	private final String name;

	/**
	 * The agenda orders activations by salience, higher first; equal salience fires in arrival
	 * order.
	 */
	private final int salience;

	private final AST actions;

	public Rule(String name, int salience, AST actions) {
		this.name = name;
		this.salience = salience;
		this.actions = actions;
	}

	public String getName() {
		return name;
	}

	public int getSalience() {
		return salience;
	}

	/**
	 * The first action of the rule's right-hand side; the others are its siblings.
	 */
	public AST getActions() {
		return actions;
	}
}
