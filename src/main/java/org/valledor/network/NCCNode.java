package org.valledor.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.valledor.scope.Scope;
import org.valledor.symbol.Triplet;

/**
 * Negated conjunctive condition. Each token it keeps runs through the subnetwork, which starts at
 * getSubnetworkMemory() and ends in the partner; the token passes on while the subnetwork has no
 * result for it, and what it passed on is taken back when one arrives.
 */
public class NCCNode extends ReteNode {
	private static class Entry {
		final List<Token> results = new ArrayList<Token>();

		/**
		 * The token made for the nodes below, while the entry passes.
		 */
		Token output;
	}

	private final BetaMemory subnetworkMemory = new BetaMemory();

	/**
	 * Per scope, in insertion order, each token kept here and its entry.
	 */
	private final Map<Scope, Map<Token, Entry>> tokens = new HashMap<Scope, Map<Token, Entry>>();

	BetaMemory getSubnetworkMemory() {
		return subnetworkMemory;
	}

	@Override
	public void activate(Scope scope, Token parent, Triplet triplet,
			Map<String, String> bindings) {
		Token token = new Token(parent, triplet, bindings);
		Entry entry = new Entry();
		// Registered before the subnetwork runs, so addResult can find the owner while this call
		// is still under way.
		entriesOf(scope).put(token, entry);
		// The entry goes first on deletion, so results deleted after it cannot pass the token on
		// again (see the check in addResult).
		token.setRemover(() -> entriesOf(scope).remove(token));
		subnetworkMemory.activate(scope, token, null, bindings);
		// Results found during the run above block the token at once.
		if (entry.results.isEmpty())
			passOn(scope, token, entry);
	}

	private void passOn(Scope scope, Token token, Entry entry) {
		// The output is a child of the kept token with no triplet, so deleting it takes back only
		// what was passed on.
		entry.output = new Token(token, null, token.getBindings());
		pass(scope, entry.output, null, token.getBindings());
	}

	/**
	 * Called by the partner with a result of the subnetwork.
	 */
	void addResult(Scope scope, Token parent, Triplet triplet, Map<String, String> bindings) {
		Token owner = parent;
		// Subnetwork tokens descend from the kept token, so walking up reaches it.
		while (!entriesOf(scope).containsKey(owner))
			owner = owner.getParent();
		Token nccToken = owner;
		Entry entry = entriesOf(scope).get(nccToken);
		Token result = new Token(parent, triplet, bindings);
		entry.results.add(result);
		result.setRemover(() -> {
			entry.results.remove(result);
			// Passes again only when the last result goes and the owner is still kept here with
			// this entry.
			if (entry.results.isEmpty() && entriesOf(scope).get(nccToken) == entry)
				passOn(scope, nccToken, entry);
		});
		// The first result takes back what the entry passed on; later results find output null.
		if (entry.output != null) {
			entry.output.delete();
			entry.output = null;
		}
	}

	/**
	 * Every token it keeps, passed on or not. No join reads it: a beta memory comes after an NCC.
	 */
	@Override
	public List<Token> getTokens(Scope scope) {
		// A copy, so later changes to the map do not reach a caller's iteration.
		return new ArrayList<Token>(entriesOf(scope).keySet());
	}

	private Map<Token, Entry> entriesOf(Scope scope) {
		return tokens.computeIfAbsent(scope, s -> new LinkedHashMap<Token, Entry>());
	}
}
