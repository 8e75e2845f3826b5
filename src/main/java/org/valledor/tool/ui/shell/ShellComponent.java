/*
 * A panel that hosts a Plugin's console in an InterpreterTextArea, shown in a scroll pane with a
 * status label below it. The constructor takes the area's streams, and the plugin later reads
 * typed lines from stdin and writes output back to the area. start launches a background thread
 * that runs the console loop. stop ends that loop once the current console call returns or throws.
 * The status label shows the plugin's userVersion after each session.
 */
package org.valledor.tool.ui.shell;

import java.awt.BorderLayout;
import java.awt.Font;
import java.io.DataInputStream;
import java.io.PrintStream;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.valledor.tool.ext.aerith.ui.AerithScrollbarUI;

public class ShellComponent extends JPanel implements Runnable {

	private JScrollPane scrollPanel;

	private Plugin plugin;
	
	private DataInputStream stdin;
	private PrintStream stdout;
	private PrintStream stderr;

	// The Interpreter Thread
	private volatile Thread linkingThread = null;
	
	protected JLabel statusLabel = new JLabel();
	
	private final InterpreterTextArea interpreterTextArea;

	public ShellComponent(Plugin plugin) {
		if (null == plugin) {
			throw new IllegalArgumentException("Require interpreter.");
		}
		this.plugin = plugin;
		this.interpreterTextArea = new InterpreterTextArea();
		// stdout and stderr are the same stream into the text area, so error text is mixed in with
		// normal output, and stdin yields each line sent when Enter is pressed.
		this.stdin = interpreterTextArea.getInputStreamFromUI();
		this.stdout = interpreterTextArea.getOutputStreamToUI(); 
		this.stderr = interpreterTextArea.getErrorConsole();
		
		// Must come before the scroll bar setup below, because scrollPanel is created here.
		this.initComponents();
		
		this.scrollPanel.getVerticalScrollBar().setUI(new AerithScrollbarUI());
		this.scrollPanel.getHorizontalScrollBar().setUI(new AerithScrollbarUI());

		//int top, int left, int bottom, int right
		this.scrollPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 6, 1));
		this.scrollPanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		this.scrollPanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

	}

	public void initComponents() {
		this.setLayout(new BorderLayout());
		this.scrollPanel = new JScrollPane(this.interpreterTextArea);
		this.add(this.scrollPanel, BorderLayout.CENTER);
		this.statusLabel.setFont(new Font("SansSerif", Font.PLAIN, 10));
		this.add(this.statusLabel, BorderLayout.SOUTH);
	}

	public String getPluginVersion () {
		return this.plugin.userVersion();
	}


	@Override
	public void run() {
		this.statusReset();
		// The loop runs only while this thread is the one recorded by start, so stop clearing the
		// field ends it after the current call.
		while (this.linkingThread == Thread.currentThread()) {
			try {
				// Loops until stop while console returns normally, refreshing the status label after
				// each session.
				this.plugin.console(stdin, stdout, stderr);
				this.statusReset();
			} catch (Exception e) {
				// A false result ends the thread, and a true result calls console again.
				if (!this.plugin.exception(e, stdout, stderr)) {
					break;
				}
			}
		}
	}

	public String getStatus() {
		return this.statusLabel.getText();
	}

	public void setStatus(String status) {
		this.statusLabel.setText(status);
	}

	public void statusReset() {
		this.statusLabel.setText(this.plugin.userVersion());
	}
	
	public void start() {
		// Repeat calls are ignored while a thread is recorded, and after stop a new thread can be
		// started.
		if (this.linkingThread == null) {
			this.linkingThread = new Thread(this);
			this.linkingThread.start();
		}
	}

	public void stop() {
		if (linkingThread != null) {
			// The interrupt ends a pipe read, and the loop ends once the thread is no longer this one.
			this.linkingThread.interrupt();
			this.linkingThread = null;
		}
	}

}
