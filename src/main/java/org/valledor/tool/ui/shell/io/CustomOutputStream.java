package org.valledor.tool.ui.shell.io;

import java.io.IOException;
import java.io.OutputStream;

import org.valledor.tool.ui.shell.InterpreterTextArea;

public class CustomOutputStream extends OutputStream {
	private InterpreterTextArea textArea;

	public CustomOutputStream(InterpreterTextArea area) {
		this.textArea = area;
	}

	@Override
	public void write(int b) throws IOException {
		// redirects data to the text area
		String data = new String(new char[] { (char) (b & 0xFF) });
		try {
			// Appends at the end of the document, never at the caret, so output lands after any
			// text the user is typing.
			textArea.getDocument().insertString(textArea.getDocument().getLength(), data, null);
			textArea.resetCurrentPosition();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
