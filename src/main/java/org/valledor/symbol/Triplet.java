package org.valledor.symbol;

import java.util.HashMap;
import java.util.Map;

/**
 * One (id attribute value) element of working memory. In a rule's condition a field that starts
 * with "?" is a variable.
 */
public class Triplet {
	/**
	 * Always three entries in id, attribute, value order; get, bind and toString index into it
	 * directly.
	 */
	private final String[] fields;

	public Triplet(String id, String attribute, String value) {
		this.fields = new String[] { id, attribute, value };
	}

	/**
	 * 0 is the id, 1 the attribute and 2 the value.
	 */
	public Object get(int index) {
		return fields[index];
	}

	public static boolean isVariable(String field) {
		return field.startsWith("?");
	}

	/**
	 * Matches this fact against a condition's pattern under the given bindings: a variable bound
	 * already must have the fact's value, an unbound one is bound to it. Returns the extended
	 * bindings (the same map when nothing new is bound), or null when the fact does not join.
	 * Constant fields are left to the alpha memory.
	 */
	public Map<String, String> bind(Triplet pattern, Map<String, String> bindings) {
		Map<String, String> result = bindings;
		for (int i = 0; i < 3; i++) {
			String field = pattern.fields[i];
			if (!isVariable(field))
				continue;
			String bound = result.get(field);
			if (bound == null) {
				// The caller's map is copied once, on the first new binding, so it is never
				// changed, even when a later field fails the join.
				if (result == bindings)
					result = new HashMap<String, String>(bindings);
				result.put(field, fields[i]);
			} else if (!bound.equals(fields[i])) {
				return null;
			}
		}
		return result;
	}

	@Override
	public String toString() {
		return "(" + fields[0] + " " + fields[1] + " " + fields[2] + ")";
	}
}
