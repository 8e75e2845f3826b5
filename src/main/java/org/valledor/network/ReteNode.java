package org.valledor.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.valledor.scope.Scope;
import org.valledor.symbol.Triplet;

/**
 * A node below the root beta memory. A node is activated with a token still to be made: the parent
 * token, the triplet that extends it (or null) and the bindings. Nodes that keep tokens make them
 * (new Token(parent, triplet, bindings)), the others pass the three on.
 */
public abstract class ReteNode {
	/**
	 * Activated in the order added.
	 */
	protected final List<ReteNode> children = new ArrayList<ReteNode>();

	public abstract void activate(Scope scope, Token parent, Triplet triplet,
			Map<String, String> bindings);

	/**
	 * A triplet added to an alpha memory this node is a successor of.
	 */
	public void rightActivate(Scope scope, Triplet triplet) {
	}

	/**
	 * The tokens this node hands to a join right below it.
	 */
	public List<Token> getTokens(Scope scope) {
		// A join never sits below a node giving this, as Rete.build puts a beta memory in between.
		return Collections.emptyList();
	}

	protected void pass(Scope scope, Token parent, Triplet triplet,
			Map<String, String> bindings) {
		// Each child runs to completion, possibly adding tokens or activations, before the next
		// one starts.
		for (ReteNode child : children)
			child.activate(scope, parent, triplet, bindings);
	}

	void addChild(ReteNode child) {
		children.add(child);
	}
}
