package org.valledor.tool.ui.shell;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.DataInputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.LinkedList;

import javax.swing.JTextArea;
import javax.swing.text.BadLocationException;

import org.valledor.tool.ui.shell.io.CustomOutputStream;

/**
 * <pre>
 * Script -&gt; PipedOutputStream -&gt; PipedInputStream -&gt; Interpreter
 *    |                                                       ^
 *   Echo                                                     |
 *    V                                                       |
 * JTextArea &lt;-     CustomOutputStream(virtual System.out)&lt;--
 * </pre>
 * 
 */
public class InterpreterTextArea extends JTextArea implements KeyListener {

	/**
	 * Document offset where the editable input line begins; text before it is prompt and
	 * interpreter output, and Backspace, Left and Home stop here.
	 */
	private int currentPosition = 0;

	/**
	 * Index into history for Up/Down; history.size() means a blank line past the newest entry.
	 */
	private int currentHistory = 0;

	private LinkedList<String> history;

	// This pair connects Interpreter with the JTextArea
	// PipedOutputStream from the the PrintStream.println()
	// PipedInputStream is fed into the Interepreter
	// to which we pass the inputStream of the pair

	private PrintStream printStreamToEngine;

	private DataInputStream dataInputStreamFromUI;

	// This stream prints the interpreter's output into the text area
	private PrintStream printStreamToUI;

	/**
	 * The pipe pair is created here, so the interpreter's stdin only carries lines sent by
	 * returnPressed; if creation throws, the streams stay null.
	 */
	public InterpreterTextArea() {
		super();
		try {
			CustomOutputStream customOutputStream = new CustomOutputStream(this);
			PipedInputStream pis = new PipedInputStream();

			PipedOutputStream pos = new PipedOutputStream(pis);

			this.dataInputStreamFromUI = new DataInputStream(pis);
			this.printStreamToEngine = new PrintStream(pos);
			this.printStreamToUI = new PrintStream(customOutputStream);

		} catch (Exception e) {
			e.printStackTrace();
		}

		history = new LinkedList<String>();
		addKeyListener(this);
		setFont(new Font("Verdana", Font.PLAIN, 16));
	}


	/**
	 * Called after every output byte so the caret and the start of editable input follow the
	 * newest text.
	 */
	public void resetCurrentPosition() {
		currentPosition = getDocument().getLength();
		setCaretPosition(currentPosition);
	}

	public DataInputStream getInputStreamFromUI() {
		return dataInputStreamFromUI;
	}

	
	public PrintStream getOutputStreamToUI() {
		return printStreamToUI;
	}
	

	/**
	 * Errors share the output stream, so stderr and stdout interleave in one text area.
	 */
	public PrintStream getErrorConsole() {
		return printStreamToUI;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_BACK_SPACE:
		// Consuming only at the exact boundary still lets the caret sit beyond it, so earlier text
		// can be edited by clicking.
		case KeyEvent.VK_LEFT:
			// Avoid deleting the system prompt...
			if (this.currentPosition == getCaretPosition()) {
				e.consume();
			}
			break;
		case KeyEvent.VK_ENTER:
			this.returnPressed();
			e.consume();
			break;
		case KeyEvent.VK_HOME:
			// Hitting home sends you to the currentPosition;
			// when already there, the key is swallowed
			if (this.currentPosition == getCaretPosition()) {
				e.consume();
			} else if (getCaretPosition() > this.currentPosition) {
				// Ctrl+Home is left to the default handler, which moves to the start of the
				// document.
				if (!e.isControlDown()) {
					// the shift key should continue to select text
					if (e.isShiftDown()) {
						moveCaretPosition(this.currentPosition);
					} else {
						setCaretPosition(this.currentPosition);
					}
					e.consume();
				}
			}
			break;
		case KeyEvent.VK_UP:
			// Step back; at index 0 the decrement is undone and the line is left unchanged.
			currentHistory--;
			if (0 > currentHistory) {
				currentHistory++;
			} else {
				// Clamps an index left past the end, e.g. size 3 with index 5 becomes 2; an empty
				// history gives -1, which is undone below.
				if (history.size() <= currentHistory) {
					currentHistory = history.size() - 1;
				}
				if (0 > currentHistory) {
					currentHistory++;
				} else {
					String lastCommand = history.get(currentHistory);
					int caretPos = getDocument().getLength();
					replaceRange(lastCommand, this.currentPosition, caretPos);
					int end = this.currentPosition + lastCommand.length();
					select(end, end);
				}
			}

			e.consume();
			break;
		case KeyEvent.VK_DOWN:
			// With empty history the caret goes back to the line start and nothing is replaced.
			int caretPos = this.currentPosition;
			if (0 < history.size()) {
				currentHistory++;
				if (0 > currentHistory) {
					currentHistory = 0;
				}
				int c = getDocument().getLength();
				if (currentHistory < history.size()) {
					String lastCommand = history.get(currentHistory);
					replaceRange(lastCommand, this.currentPosition, c);
					caretPos = this.currentPosition + lastCommand.length();
				} else {
					// Walking past the newest entry clears the input and parks the index at size,
					// so Up then shows the newest entry.
					currentHistory = history.size();
					replaceRange("", this.currentPosition, c);
				}
			}

			select(caretPos, caretPos);

			e.consume();
			break;
		default:
			break;
		}
	}

	// When return is pressed, send the current line of
	// text to the Interpreter by writing to the
	// pipedOutputStream
	private void returnPressed() {
		try {
			String s;
			// pick up the text typed after the currentPosition
			s = getDocument().getText(currentPosition,
					getDocument().getLength() - currentPosition);
			if (s.length() > 0) {
				// Empty lines are still sent to the interpreter but are not stored in history.
				history.add(s);
			}
			currentHistory = history.size();
			// The interpreter blocks reading the pipe until this println delivers a whole line.
			printStreamToEngine.println(s);

			// Echo the newline into the document
			getDocument().insertString(getDocument().getLength(), "\n", null);

			// Moving the boundary after the echoed newline makes the submitted line read-only.
			currentPosition = getDocument().getLength();
			// Wakes the waiting interpreter now, so its output follows the echoed newline.
			printStreamToEngine.flush();
		} catch (BadLocationException ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}
}
