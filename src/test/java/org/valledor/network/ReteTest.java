/*
 * Tests the Rete directly with hand-built conditions and no parser. It covers joins on shared
 * variables, negative conditions, NCC subnetworks, expression tests, agenda order by salience and
 * the separation of scopes. Each test gets a new Rete through the instance field. Rules are added
 * without an action, and each test reads the agenda to see what would fire.
 */
package org.valledor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.valledor.scope.Scope;
import org.valledor.symbol.Triplet;

public class ReteTest {
	private final Rete rete = new Rete();

	/**
	 * Links each condition to the next in order and returns the head. With one condition nothing
	 * is linked.
	 */
	private static Condition chain(Condition... conditions) {
		for (int i = 1; i < conditions.length; i++)
			conditions[i - 1].setNext(conditions[i]);
		return conditions[0];
	}

	/**
	 * Kind 0 is the kind these tests use for a plain pattern; negative conditions are built with
	 * kind 1.
	 */
	private static Condition pos(String id, String attribute, String value) {
		return new Condition(0, new Triplet(id, attribute, value));
	}

	private void fact(Scope scope, String id, String attribute, String value) {
		rete.addTriplet(scope, new Triplet(id, attribute, value));
	}

	private void rule(String name, int salience, Condition first) {
		rete.addRule(first, new Rule(name, salience, null));
	}

	@Test
	public void joinsFactsAssertedBeforeAndAfterTheRule() {
		fact(Scope.ROOT, "1", "name", "ann");
		fact(Scope.ROOT, "2", "owner", "ann");
		fact(Scope.ROOT, "3", "owner", "bob");
		Condition owner = pos("?y", "owner", "?n");
		rule("pets", 0, chain(pos("?x", "name", "?n"), owner));
		// Adding the rule gave the second, joining condition an indexed beta memory.
		assertNotNull(owner.getIndexedBetaMemory());
		// Only fact 2 owns "ann", so exactly one activation results, with ?x=1 and ?y=2. Fact 3 is
		// owned by bob, who has no name fact yet.
		Activation activation = rete.getAgenda().next();
		assertEquals("2", activation.getToken().getBindings().get("?y"));
		assertNull(rete.getAgenda().next());

		// A name fact asserted after the rule still joins the stored owner fact 3, giving ?x=4.
		fact(Scope.ROOT, "4", "name", "bob");
		assertEquals("4", rete.getAgenda().next().getToken().getBindings().get("?x"));
		assertNull(rete.getAgenda().next());
	}

	@Test
	public void negativeConditionBlocksAndTakesBack() {
		rule("calm", 0, chain(pos("?x", "clazz", "house"),
				new Condition(1, new Triplet("?x", "haunted", "yes")), pos("?x", "rooms", "?r")));
		// House 1 is haunted before it becomes a house and never activates. House 2 activates
		// once.
		fact(Scope.ROOT, "1", "haunted", "yes");
		fact(Scope.ROOT, "1", "clazz", "house");
		fact(Scope.ROOT, "1", "rooms", "3");
		fact(Scope.ROOT, "2", "clazz", "house");
		fact(Scope.ROOT, "2", "rooms", "4");
		assertEquals(1, rete.getAgenda().size());
		// A negative match arriving later takes the pending activation back off the agenda.
		fact(Scope.ROOT, "2", "haunted", "yes");
		assertEquals(0, rete.getAgenda().size());
	}

	@Test
	public void nccPassesUntilTheSubnetworkHasAResult() {
		rule("lonely", 0, chain(pos("?x", "clazz", "person"),
				new Condition(chain(pos("?y", "clazz", "pet"), pos("?y", "owner", "?x")))));
		// Pet 2 is owned by 9, not 1, so the subnetwork has no result for person 1 and the rule
		// activates.
		fact(Scope.ROOT, "1", "clazz", "person");
		fact(Scope.ROOT, "2", "clazz", "pet");
		fact(Scope.ROOT, "2", "owner", "9");
		assertEquals(1, rete.getAgenda().size());
		fact(Scope.ROOT, "3", "clazz", "pet");
		// Pet 3 owned by person 1 completes the subnetwork and removes the activation.
		fact(Scope.ROOT, "3", "owner", "1");
		assertEquals(0, rete.getAgenda().size());
	}

	@Test
	public void expressionPassesUnlessFalse() {
		rule("adult", 0, chain(pos("?x", "age", "?a"), new Condition("(> ?a 17)",
				b -> Integer.parseInt(b.get("?a")) > 17 ? "TRUE" : "FALSE")));
		// Age 10 makes the lambda return "FALSE" and is dropped; age 20 activates.
		fact(Scope.ROOT, "1", "age", "10");
		fact(Scope.ROOT, "2", "age", "20");
		assertEquals("20", rete.getAgenda().next().getToken().getBindings().get("?a"));
		assertNull(rete.getAgenda().next());
	}

	@Test
	public void agendaFiresHigherSalienceFirstThenArrivalOrder() {
		rule("low", 0, pos("?x", "clazz", "t"));
		rule("high", 10, pos("?x", "clazz", "u"));
		fact(Scope.ROOT, "1", "clazz", "t");
		fact(Scope.ROOT, "2", "clazz", "t");
		fact(Scope.ROOT, "3", "clazz", "u");
		// Fact 3 fires first from the salience-10 rule although it was asserted last. Facts 1 and
		// 2 then follow in assertion order.
		assertEquals("3", rete.getAgenda().next().getToken().getBindings().get("?x"));
		assertEquals("1", rete.getAgenda().next().getToken().getBindings().get("?x"));
		assertEquals("2", rete.getAgenda().next().getToken().getBindings().get("?x"));
	}

	@Test
	public void eachScopeIsItsOwnWorkingMemory() {
		Scope child = Scope.ROOT.createChild();
		// Seeds the child scope with an empty token in the root beta memory so that matching can
		// start in that scope.
		rete.getRootBetaMemory().addToken(child, new Token());
		rule("pair", 0, chain(pos("?x", "clazz", "a"), pos("?y", "clazz", "b")));
		fact(Scope.ROOT, "1", "clazz", "a");
		fact(child, "2", "clazz", "b");
		// The root's "a" fact and the child's "b" fact live in different working memories, so no
		// pair forms.
		assertNull(rete.getAgenda().next());
		fact(child, "3", "clazz", "a");
		Activation activation = rete.getAgenda().next();
		// Only the child's own "a" joins the child's "b", and the activation carries the child
		// scope.
		assertEquals(child, activation.getScope());
		assertEquals("3", activation.getToken().getBindings().get("?x"));
		assertNull(rete.getAgenda().next());
	}
}
