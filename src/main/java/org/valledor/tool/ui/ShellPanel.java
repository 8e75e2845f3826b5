/*
 * Embeds an interactive shell whose plugin parses what the user types with the Valledor lexer and
 * parser. Each console session points the shared parser event handler at that session's output and
 * input streams, then parses one document statement. Parse events go to the handler, and parse
 * errors are written to the session's error stream.
 */
package org.valledor.tool.ui;

import java.awt.BorderLayout;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;

import javax.swing.Box;
import javax.swing.JPanel;

import org.valledor.parser.gen.ValledorLexer;
import org.valledor.parser.gen.ValledorParser;
import org.valledor.tool.ui.shell.Plugin;
import org.valledor.tool.ui.shell.ShellComponent;

public class ShellPanel extends JPanel { 

    private ShellComponent shellComponent;
    private AnalysisToolParserEventHandler analysisToolParserEventHandler;

    public ShellPanel(AnalysisToolParserEventHandler analysisToolParserEventHandler) {
	this.analysisToolParserEventHandler = analysisToolParserEventHandler;
	initComponents();
    }

    public void initComponents() {
	setOpaque(false);

	shellComponent = new ShellComponent(new Plugin() {
	    // Decodes the typed bytes; one reader serves every session, so what it read ahead stays.
	    private Reader reader;

	    public boolean exception(Exception e, PrintStream out, PrintStream err) {
		out.println("Exception:" + e);
		e.printStackTrace();
		return false;
	    }

	    public String userVersion() {
		return "Valledor Shell UI";
	    }

	    // Each console session builds a fresh lexer and parser over the same input.
	    public void console(DataInputStream dataInputStream, PrintStream outStream, PrintStream errStream) throws IOException {
		outStream.print("$ ");
		// The reader wraps the stream of the first session only; later sessions still give their
		// own stream to the handler through setInput.
		if (reader == null)
		    reader = new InputStreamReader(dataInputStream);
		ValledorLexer lex = new ValledorLexer(reader);
		ValledorParser parser = new ValledorParser(lex);
		// The handler is bound to this session's streams before parsing starts, so anything it
		// prints during the parse appears in this shell.
		analysisToolParserEventHandler.setConsole(outStream);
		analysisToolParserEventHandler.setInput(dataInputStream);
		parser.setEventHandler(analysisToolParserEventHandler);
		try {
		    parser.documentStatement();
		} catch (Exception ex) {
		    errStream.println(ex.toString());
		}
	    }
	});
	shellComponent.start();
	setLayout(new BorderLayout());
	add("Center", shellComponent);
	// 60-pixel struts pad the shell on all four sides.
	add("West", Box.createHorizontalStrut(60));
	add("East", Box.createHorizontalStrut(60));
	add("North", Box.createVerticalStrut(60));
	add("South", Box.createVerticalStrut(60));

    }
}
