package org.valledor.tool.ui.shell.io;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

import org.valledor.tool.ui.shell.InterpreterTextArea;

public class CustomOutputStream extends OutputStream {
	private InterpreterTextArea textArea;

	// Decodes with the charset the PrintStream over this stream encodes with, keeping the first
	// bytes of a character until its last one is written.
	private final CharsetDecoder decoder = Charset.defaultCharset().newDecoder()
			.onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
	private final ByteBuffer pending = ByteBuffer.allocate(16);

	public CustomOutputStream(InterpreterTextArea area) {
		this.textArea = area;
	}

	@Override
	public void write(int b) throws IOException {
		// redirects data to the text area
		pending.put((byte) b).flip();
		CharBuffer chars = CharBuffer.allocate(2);
		decoder.decode(pending, chars, false);
		pending.compact();
		String data = chars.flip().toString();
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
