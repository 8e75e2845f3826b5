package org.valledor.network;

import java.util.Map;

import org.valledor.scope.Scope;
import org.valledor.symbol.Triplet;

/**
 * Joins the tokens of the node above (a beta memory or a negative node) with the triplets of an
 * alpha memory: a triplet joins a token when every variable of the condition that the token binds
 * has the same value in the triplet.
 */
public class JoinNode extends ReteNode {
	/**
	 * A negative node here gives only the tokens it currently passes.
	 */
	private final ReteNode tokens;

	private final AlphaMemory alphaMemory;

	private final Triplet pattern;

	/**
	 * The field of the pattern whose variable indexes the memory above, or -1.
	 */
	private final int indexField;

	JoinNode(ReteNode tokens, AlphaMemory alphaMemory, Triplet pattern, int indexField) {
		this.tokens = tokens;
		this.alphaMemory = alphaMemory;
		this.pattern = pattern;
		this.indexField = indexField;
	}

	/**
	 * A token kept above arrives as the parent.
	 */
	@Override
	public void activate(Scope scope, Token token, Triplet triplet,
			Map<String, String> bindings) {
		// Left side: the new token meets every triplet of the alpha memory in its scope.
		for (Triplet fact : alphaMemory.getTriplets(scope))
			join(scope, token, fact);
	}

	@Override
	public void rightActivate(Scope scope, Triplet fact) {
		// With an index, only tokens whose indexed variable equals the triplet's value at
		// indexField are tried; bind still checks the other variables.
		for (Token token : indexField < 0 ? tokens.getTokens(scope)
				: ((IndexedBetaMemory) tokens).getTokens(scope, (String) fact.get(indexField)))
			join(scope, token, fact);
	}

	private void join(Scope scope, Token token, Triplet fact) {
		Map<String, String> bindings = fact.bind(pattern, token.getBindings());
		// A null result means the triplet does not join this token.
		if (bindings != null)
			pass(scope, token, fact, bindings);
	}
}
