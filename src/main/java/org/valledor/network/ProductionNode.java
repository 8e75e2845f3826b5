package org.valledor.network;

import java.util.Map;

import org.valledor.scope.Scope;
import org.valledor.symbol.Triplet;

/**
 * The end of a rule: each token that reaches it puts an activation on the agenda, which leaves the
 * agenda again if the token is taken back before it fires.
 */
public class ProductionNode extends ReteNode {
	private final Rule rule;

	private final Agenda agenda;

	ProductionNode(Rule rule, Agenda agenda) {
		this.rule = rule;
		this.agenda = agenda;
	}

	@Override
	public void activate(Scope scope, Token parent, Triplet triplet,
			Map<String, String> bindings) {
		// A token of its own, so deleting any token above deletes it and, through the remover, the
		// activation.
		Token token = new Token(parent, triplet, bindings);
		Activation activation = new Activation(rule, token, scope);
		// Removing an activation that next() already took off changes nothing.
		token.setRemover(() -> agenda.remove(activation));
		agenda.add(activation);
	}
}
