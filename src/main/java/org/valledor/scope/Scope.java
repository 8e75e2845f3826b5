package org.valledor.scope;

import java.io.DataInputStream;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * A node of the scope tree. Each scope is its own working memory in the rete; consoles are looked
 * up by name here and then in the parent scopes.
 */
public class Scope {
	/**
	 * The top of the tree; console lookup stops here.
	 */
	public static final Scope ROOT = new Scope(null, "root");

	/**
	 * Shared by every scope, so ids never repeat across the tree.
	 */
	private static int nextId = 0;

	private final Scope parent;

	private final String name;

	private final LinkedList<Scope> children = new LinkedList<Scope>();

	private final Map<String, PrintStream> consoles = new HashMap<String, PrintStream>();

	private DataInputStream inputStream;

	private Scope(Scope parent, String name) {
		this.parent = parent;
		this.name = name;
	}

	public Scope createChild() {
		// Named after its parent and position, so root's second child is "root/2".
		Scope child = new Scope(this, name + "/" + (children.size() + 1));
		children.add(child);
		return child;
	}

	public LinkedList<Scope> getChildren() {
		return children;
	}

	/**
	 * Fresh fact ids, unique across all scopes.
	 */
	public int getNextId() {
		// Pre-increment, so the first id given out is 1.
		return ++nextId;
	}

	public void putConsole(String consoleName, PrintStream console) {
		consoles.put(consoleName, console);
	}

	public PrintStream getConsole(String consoleName) {
		PrintStream console = consoles.get(consoleName);
		// Null only when no scope up to the root has a console by that name.
		return console == null && parent != null ? parent.getConsole(consoleName) : console;
	}

	public void setInputStream(DataInputStream inputStream) {
		this.inputStream = inputStream;
	}

	@Override
	public String toString() {
		return name;
	}
}
