package org.valledor.network.negative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.valledor.network.AlphaMemory;
import org.valledor.network.ReteNode;
import org.valledor.network.Token;
import org.valledor.scope.Scope;
import org.valledor.symbol.Triplet;

/**
 * Keeps its tokens per scope, each with the triplets of the alpha memory that match it. A token
 * with none passes on; a later matching triplet takes back everything that token produced below.
 */
public class NegativeNode extends ReteNode {
	private final AlphaMemory alphaMemory;

	private final Triplet pattern;

	/**
	 * Per scope, in insertion order, each token and the triplets that match it.
	 */
	private final Map<Scope, Map<Token, List<Triplet>>> tokens = new HashMap<Scope, Map<Token, List<Triplet>>>();

	public NegativeNode(AlphaMemory alphaMemory, Triplet pattern) {
		this.alphaMemory = alphaMemory;
		this.pattern = pattern;
	}

	@Override
	public void activate(Scope scope, Token parent, Triplet triplet,
			Map<String, String> bindings) {
		Token token = new Token(parent, triplet, bindings);
		List<Triplet> matches = new ArrayList<Triplet>();
		// Checks the triplets already in the alpha memory against this token's bindings.
		for (Triplet fact : alphaMemory.getTriplets(scope))
			if (fact.bind(pattern, bindings) != null)
				matches.add(fact);
		tokensOf(scope).put(token, matches);
		// Deleting the token drops it from this scope's map.
		token.setRemover(() -> tokensOf(scope).remove(token));
		// Passes the kept token itself as parent, with no triplet.
		if (matches.isEmpty())
			pass(scope, token, null, bindings);
	}

	@Override
	public void rightActivate(Scope scope, Triplet fact) {
		// No index: every token of the scope is checked.
		for (Map.Entry<Token, List<Triplet>> entry : tokensOf(scope).entrySet()) {
			if (fact.bind(pattern, entry.getKey().getBindings()) != null) {
				List<Triplet> matches = entry.getValue();
				matches.add(fact);
				// Only the first match takes back what the token produced; the token stays kept,
				// now blocked.
				if (matches.size() == 1)
					entry.getKey().deleteDescendants();
			}
		}
	}

	/**
	 * The tokens with no matching triplet, which a join below reads.
	 */
	@Override
	public List<Token> getTokens(Scope scope) {
		// A copy holding only the tokens with no match.
		List<Token> passed = new ArrayList<Token>();
		for (Map.Entry<Token, List<Triplet>> entry : tokensOf(scope).entrySet())
			if (entry.getValue().isEmpty())
				passed.add(entry.getKey());
		return passed;
	}

	public Iterable<Token> getTokensIterable(Scope scope) {
		// Every token, blocked or not, as a live view of the map.
		return tokensOf(scope).keySet();
	}

	private Map<Token, List<Triplet>> tokensOf(Scope scope) {
		return tokens.computeIfAbsent(scope, s -> new LinkedHashMap<Token, List<Triplet>>());
	}
}
