package org.valledor.network;

import org.valledor.scope.Scope;

/**
 * A rule matched by a token in a scope, waiting on the agenda to fire.
 */
public class Activation {
	private final Rule rule;

	private final Token token;

	private final Scope scope;

	/**
	 * Made by a production node, whose token's remover takes it back off the agenda if the token
	 * is deleted first.
	 */
	Activation(Rule rule, Token token, Scope scope) {
		this.rule = rule;
		this.token = token;
		this.scope = scope;
	}

	public Rule getRule() {
		return rule;
	}

	public Token getToken() {
		return token;
	}

	public Scope getScope() {
		return scope;
	}
}
