package org.valledor.network;

import java.util.Map;
import java.util.function.Function;

import org.valledor.scope.Scope;
import org.valledor.symbol.Triplet;

/**
 * Evaluates a test with the token's bindings and passes the token on unless it gives FALSE.
 */
public class ExpressionNode extends ReteNode {
	private final Function<Map<String, String>, String> test;

	ExpressionNode(Function<Map<String, String>, String> test) {
		this.test = test;
	}

	@Override
	public void activate(Scope scope, Token parent, Triplet triplet,
			Map<String, String> bindings) {
		// Only the exact text FALSE stops the token; TRUE, a number or any other result lets it
		// through. No token is kept, so the three go on unchanged.
		if (!"FALSE".equals(test.apply(bindings)))
			pass(scope, parent, triplet, bindings);
	}
}
