package org.valledor.network;

import java.util.Map;

import org.valledor.scope.Scope;
import org.valledor.symbol.Triplet;

/**
 * The end of an NCC node's subnetwork: hands each result to the NCC node.
 */
public class NCCPartnerNode extends ReteNode {
	private final NCCNode nccNode;

	NCCPartnerNode(NCCNode nccNode) {
		this.nccNode = nccNode;
	}

	@Override
	public void activate(Scope scope, Token parent, Triplet triplet,
			Map<String, String> bindings) {
		// The three go through unmade; the NCC node makes the result token and finds its owner.
		nccNode.addResult(scope, parent, triplet, bindings);
	}
}
