package org.valledor.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valledor.scope.Scope;

/**
 * A beta memory whose tokens are also indexed by the value of the variable the join below it
 * tests, so a new triplet meets only the tokens it can join.
 */
public class IndexedBetaMemory extends BetaMemory {
	private final String variable;

	/**
	 * Per scope, each value of the variable mapped to the tokens that bind it to that value.
	 */
	private final Map<Scope, Map<String, List<Token>>> index = new HashMap<Scope, Map<String, List<Token>>>();

	public IndexedBetaMemory(String variable) {
		this.variable = variable;
	}

	@Override
	public void addToken(Scope scope, Token token) {
		// Keyed by the token's value: with ?x bound to "5" the token goes into the "5" list of its
		// scope.
		getTokens(scope, token.getBindings().get(variable)).add(token);
		super.addToken(scope, token);
	}

	@Override
	protected void removeToken(Scope scope, Token token) {
		super.removeToken(scope, token);
		// The key is read from the bindings again, so they must not change while the token is
		// kept.
		getTokens(scope, token.getBindings().get(variable)).remove(token);
	}

	public List<Token> getTokens(Scope scope, String value) {
		return index.computeIfAbsent(scope, s -> new HashMap<String, List<Token>>())
				.computeIfAbsent(value, v -> new ArrayList<Token>());
	}
}
