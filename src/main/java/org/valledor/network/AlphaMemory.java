package org.valledor.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.valledor.scope.Scope;
import org.valledor.symbol.Triplet;

/**
 * The triplets, per scope, that match one pattern of constant fields (variables are wildcards).
 * One is shared by every condition with the same constants.
 */
public class AlphaMemory {
	private final Triplet pattern;

	private final Map<Scope, List<Triplet>> triplets = new HashMap<Scope, List<Triplet>>();

	/**
	 * Joins and negative nodes below this memory. Later ones come first, so that a node is
	 * activated before the nodes above it in the same rule and no match is made twice.
	 */
	private final LinkedList<ReteNode> successors = new LinkedList<ReteNode>();

	AlphaMemory(Triplet pattern) {
		this.pattern = pattern;
	}

	boolean matches(Triplet triplet) {
		for (int i = 0; i < 3; i++) {
			String field = (String) pattern.get(i);
			// Constant fields must equal the triplet's. Only the constants decide, so every
			// pattern sharing this memory gets the same answer.
			if (!Triplet.isVariable(field) && !field.equals(triplet.get(i)))
				return false;
		}
		return true;
	}

	void activate(Scope scope, Triplet triplet) {
		// Stored before any successor runs, so a node further down that meets the new triplet from
		// its left side already finds it here.
		getTriplets(scope).add(triplet);
		for (ReteNode successor : successors)
			successor.rightActivate(scope, triplet);
	}

	void addSuccessor(ReteNode node) {
		successors.addFirst(node);
	}

	public List<Triplet> getTriplets(Scope scope) {
		// Created empty on first use for a scope and kept; Rete adds to it directly.
		return triplets.computeIfAbsent(scope, s -> new ArrayList<Triplet>());
	}
}
