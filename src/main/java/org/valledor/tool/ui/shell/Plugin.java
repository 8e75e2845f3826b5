/*
 * Contract for an interpreter hosted by the shell: console works over the given streams, and
 * exception's result decides whether it is called again.
 */
package org.valledor.tool.ui.shell;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;

public interface Plugin {
	String userVersion();
	void console(DataInputStream stdin, PrintStream stdout, PrintStream stderr) throws IOException;
	boolean exception(Exception e, PrintStream stdout, PrintStream stderr);
}
