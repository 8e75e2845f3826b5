package org.valledor.network;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.valledor.symbol.Triplet;

/**
 * A partial match: a parent token extended by one triplet (or none, where a negative or NCC node
 * passes a token on), with the variable bindings made so far. Deleting a token deletes everything
 * made from it below.
 */
public class Token {
	private final Token parent;

	private final Triplet triplet;

	private final Map<String, String> bindings;

	private final List<Token> children = new LinkedList<Token>();

	private Runnable remover;

	public Token() {
		// The root token: no parent, no triplet and an empty map of bindings that cannot be
		// changed.
		this(null, null, Collections.<String, String> emptyMap());
	}

	public Token(Token parent, Triplet triplet, Map<String, String> bindings) {
		this.parent = parent;
		this.triplet = triplet;
		this.bindings = bindings;
		// Registering with the parent is what lets a deletion above reach this token.
		if (parent != null)
			parent.children.add(this);
	}

	/**
	 * Set by the node that keeps the token: run when the token is deleted.
	 */
	public void setRemover(Runnable remover) {
		this.remover = remover;
	}

	public Token getParent() {
		return parent;
	}

	public Map<String, String> getBindings() {
		return bindings;
	}

	public List<Triplet> getTriplets() {
		LinkedList<Triplet> triplets = new LinkedList<Triplet>();
		// Root-first order, skipping tokens with no triplet.
		for (Token token = this; token != null; token = token.parent)
			if (token.triplet != null)
				triplets.addFirst(token.triplet);
		return triplets;
	}

	public void delete() {
		// The remover runs first, so the keeping node forgets this token before its descendants'
		// removers run.
		if (remover != null)
			remover.run();
		deleteDescendants();
		if (parent != null)
			parent.children.remove(this);
	}

	/**
	 * Keeps this token itself; only what was made from it goes.
	 */
	public void deleteDescendants() {
		// Always the first child, since each delete takes itself out of this list.
		while (!children.isEmpty())
			children.get(0).delete();
	}
}
