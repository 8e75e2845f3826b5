/*
 * Compiles rule condition chains into nodes below one root beta memory, and sends asserted
 * triplets through alpha memories keyed by their constant fields. Working memory keeps every
 * triplet per scope, so an alpha memory or rule added later is filled from what is already
 * asserted, and rules and facts may come in either order.
 */
package org.valledor.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.valledor.network.negative.NegativeNode;
import org.valledor.scope.Scope;
import org.valledor.symbol.Triplet;

/**
 * A Rete network over triplets with every memory kept per scope. The root beta memory holds one
 * empty token for each scope it is seeded with; Scope.ROOT is seeded here.
 */
public class Rete {
	private final BetaMemory rootBetaMemory = new BetaMemory();

	private final Map<List<String>, AlphaMemory> alphaMemories = new HashMap<List<String>, AlphaMemory>();

	private final Map<Scope, List<Triplet>> workingMemory = new HashMap<Scope, List<Triplet>>();

	private final Agenda agenda = new Agenda();

	public Rete() {
		rootBetaMemory.addToken(Scope.ROOT, new Token());
	}

	public BetaMemory getRootBetaMemory() {
		return rootBetaMemory;
	}

	public Agenda getAgenda() {
		return agenda;
	}

	/**
	 * The alpha memory for the constant fields of a pattern; a new one is filled from the triplets
	 * already asserted.
	 */
	public AlphaMemory getAlphaMemory(Triplet pattern) {
		// Variables become null, so (?a clazz Person) and (?b clazz Person) share the key [null,
		// clazz, Person] and one memory.
		List<String> key = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			String field = (String) pattern.get(i);
			key.add(Triplet.isVariable(field) ? null : field);
		}
		AlphaMemory memory = alphaMemories.get(key);
		if (memory == null) {
			memory = new AlphaMemory(pattern);
			alphaMemories.put(key, memory);
			// Filled directly rather than through activate, as a new memory has no successors yet.
			for (Map.Entry<Scope, List<Triplet>> facts : workingMemory.entrySet())
				for (Triplet fact : facts.getValue())
					if (memory.matches(fact))
						memory.getTriplets(facts.getKey()).add(fact);
		}
		return memory;
	}

	public void addTriplet(Scope scope, Triplet triplet) {
		workingMemory.computeIfAbsent(scope, s -> new ArrayList<Triplet>()).add(triplet);
		// Each matching memory stores the triplet and right-activates its joins and negative
		// nodes.
		for (AlphaMemory memory : alphaMemories.values())
			if (memory.matches(triplet))
				memory.activate(scope, triplet);
	}

	/**
	 * Compiles a chain of conditions ending in the rule, then fills the new nodes from what every
	 * scope already holds.
	 */
	public void addRule(Condition first, Rule rule) {
		ReteNode last = build(first, rootBetaMemory, new HashSet<String>());
		last.addChild(new ProductionNode(rule, agenda));
		// The rule's first node, or its production node when the chain is empty, is the root's
		// newest child; only it is activated with each root token, so older rules see no repeated
		// matches.
		ReteNode added = rootBetaMemory.children.get(rootBetaMemory.children.size() - 1);
		for (Scope scope : rootBetaMemory.getScopes())
			for (Token token : rootBetaMemory.getTokens(scope))
				added.activate(scope, token, null, token.getBindings());
	}

	private ReteNode build(Condition condition, ReteNode parent, Set<String> bound) {
		for (; condition != null; condition = condition.getNext()) {
			Triplet triplet = condition.getTriplet();
			switch (condition.getType()) {
			case 0:
				int indexField = -1;
				ReteNode tokens = parent;
				// Under a beta memory (the root or an NCC subnetwork memory) the join reads that
				// memory; under a negative node it reads the node's unmatched tokens; otherwise a
				// new memory goes in between.
				if (parent instanceof BetaMemory) {
					condition.betaMemory = (BetaMemory) parent;
				} else if (!(parent instanceof NegativeNode)) {
					// The first field holding an already bound variable picks the index: for (?x
					// age ?y) with ?x bound, field 0.
					for (int i = 0; i < 3 && indexField < 0; i++)
						if (bound.contains(triplet.get(i)))
							indexField = i;
					if (indexField < 0) {
						tokens = condition.betaMemory = new BetaMemory();
					} else {
						tokens = condition.indexedBetaMemory = new IndexedBetaMemory(
								(String) triplet.get(indexField));
					}
					parent.addChild(tokens);
				}
				AlphaMemory alphaMemory = getAlphaMemory(triplet);
				JoinNode join = new JoinNode(tokens, alphaMemory, triplet, indexField);
				tokens.addChild(join);
				alphaMemory.addSuccessor(join);
				// Negative conditions add nothing here, since a negative node passes on only the
				// token's own bindings.
				for (int i = 0; i < 3; i++)
					if (Triplet.isVariable((String) triplet.get(i)))
						bound.add((String) triplet.get(i));
				parent = join;
				break;
			case 1:
				alphaMemory = getAlphaMemory(triplet);
				NegativeNode negative = condition.negativeNode = new NegativeNode(alphaMemory, triplet);
				parent.addChild(negative);
				alphaMemory.addSuccessor(negative);
				parent = negative;
				break;
			case 2:
				NCCNode ncc = condition.nccNode = new NCCNode();
				parent.addChild(ncc);
				// The subnetwork gets a copy of bound, so its variables do not count as bound
				// after the NCC.
				build(condition.getTop(), ncc.getSubnetworkMemory(), new HashSet<String>(bound))
						.addChild(new NCCPartnerNode(ncc));
				parent = ncc;
				break;
			case 3:
				ExpressionNode expression = new ExpressionNode(condition.getTest());
				parent.addChild(expression);
				parent = expression;
				break;
			}
		}
		return parent;
	}
}
