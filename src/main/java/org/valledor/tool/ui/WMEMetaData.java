package org.valledor.tool.ui;

/**
 * A fact template: a class name and its attribute names, in order.
 */
public class WMEMetaData {
	private final String clazz;

	/**
	 * Kept as given, not copied. WMEPanel builds a new template when it merges names.
	 */
	private final String[] attribute;

	public WMEMetaData(String clazz, String[] attribute) {
		this.clazz = clazz;
		this.attribute = attribute;
	}

	public String getClazz() {
		return clazz;
	}

	public String[] getAttribute() {
		return attribute;
	}

	@Override
	public String toString() {
		// A person template with name and age gives "person (name, age)".
		return clazz + " (" + String.join(", ", attribute) + ")";
	}
}
