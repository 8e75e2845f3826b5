/*
 * Keeps tokens per scope and hands each kept token to its children as the parent, with a null
 * triplet. The remover set on the token takes it out of its scope's list again when it is deleted.
 */
package org.valledor.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valledor.scope.Scope;
import org.valledor.symbol.Triplet;

/**
 * Keeps the tokens that reach it, per scope, and hands each new one to its children.
 */
public class BetaMemory extends ReteNode {
	private final Map<Scope, List<Token>> tokens = new HashMap<Scope, List<Token>>();

	@Override
	public void activate(Scope scope, Token parent, Triplet triplet,
			Map<String, String> bindings) {
		addToken(scope, new Token(parent, triplet, bindings));
	}

	public void addToken(Scope scope, Token token) {
		getTokens(scope).add(token);
		token.setRemover(() -> removeToken(scope, token));
		// Children extend the kept token, not its triplet, so nothing below records the same
		// triplet twice.
		pass(scope, token, null, token.getBindings());
	}

	protected void removeToken(Scope scope, Token token) {
		getTokens(scope).remove(token);
	}

	@Override
	public List<Token> getTokens(Scope scope) {
		return tokens.computeIfAbsent(scope, s -> new ArrayList<Token>());
	}

	Iterable<Scope> getScopes() {
		return tokens.keySet();
	}
}
