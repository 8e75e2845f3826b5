package org.valledor.network;

import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Activations waiting to fire: higher salience first, equal salience in arrival order.
 */
public class Agenda {
	private final LinkedList<Activation> activations = new LinkedList<Activation>();

	void add(Activation activation) {
		ListIterator<Activation> it = activations.listIterator();
		while (it.hasNext()) {
			// Strictly lower, so a new activation goes after all of equal salience: adding 5 to
			// 10, 5, 0 gives 10, 5, 5 (new), 0.
			if (it.next().getRule().getSalience() < activation.getRule().getSalience()) {
				// Steps back over the lower one so add() inserts before it; with none lower, add()
				// appends at the end.
				it.previous();
				break;
			}
		}
		it.add(activation);
	}

	void remove(Activation activation) {
		activations.remove(activation);
	}

	/**
	 * Takes the next activation off the agenda, or gives null when it is empty.
	 */
	public Activation next() {
		return activations.poll();
	}

	public int size() {
		return activations.size();
	}
}
