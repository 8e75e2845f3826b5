/*
 * Builds a form for adding one fact: a header with the template's class name, then one labelled
 * text field per template attribute, with close and save buttons. Saving takes a fresh id from the
 * handler's scope, asserts a "clazz" triplet and then one triplet per attribute under that id, and
 * then fades the panel out. Closing runs the same fade-out without asserting anything. After
 * either fade ends, the former parent is repainted and TransitionManager.killOverlay is called.
 * The static helpers build the 400 ms fades by animating the panel's "alpha" property.
 */
package org.valledor.tool.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.animation.timing.interpolation.KeyFrames;
import org.jdesktop.animation.timing.interpolation.KeyValues;
import org.jdesktop.animation.timing.interpolation.PropertySetter;
import org.jdesktop.swingx.JXPanel;
import org.valledor.scope.Scope;
import org.valledor.symbol.Triplet;
import org.valledor.tool.ext.aerith.ui.AerithPanelPainter;

public class AddFactPanel extends JXPanel {
	private WMEMetaData wmeTemplate;

	/**
	 * Parallel to wmeTemplate.getAttribute(): the field at index i holds the value for attribute
	 * i, and saveActionPerformed relies on that order.
	 */
	private JTextField[] textField;

	private AerithPanelPainter aerithPanelPainter;

	private JButton closeButton;

	private JButton saveButton;

	private static final Rectangle DELETE_ICON_BOUNDS = new Rectangle(40, 5, 11,
			11);

	private AnalysisToolParserEventHandler analysisToolParserEventHandler;

	private static final DecimalFormat format = new DecimalFormat("##.00000");

	public AddFactPanel(WMEMetaData wmeTemplate,
			AnalysisToolParserEventHandler analysisToolParserEventHandler) {
		this.wmeTemplate = wmeTemplate;
		this.analysisToolParserEventHandler = analysisToolParserEventHandler;
		initComponents();
	}

	private void initComponents() {
		JLabel title = new JLabel("Add Fact");
		title.setFont(new Font("Tahoma", Font.BOLD, 20));
		title.setForeground(Color.WHITE);
		title.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		// Both arrays are sized from the attribute list, so the form gets exactly one row per
		// attribute.
		JLabel[] label = new JLabel[wmeTemplate.getAttribute().length];
		textField = new JTextField[wmeTemplate.getAttribute().length];

		for (int i = 0; i < label.length; i++) {
			label[i] = new JLabel();
			label[i].setFont(new Font("Tahoma", Font.BOLD, 20));
			label[i].setForeground(Color.WHITE);
			label[i].setText(wmeTemplate.getAttribute()[i]);
			label[i].setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			textField[i] = new JTextField();
		}

		aerithPanelPainter = new AerithPanelPainter();
		closeButton = new JButton();
		saveButton = new ActionButton("Save");
		setBackground(Color.BLACK);
		setBackgroundPainter(aerithPanelPainter);

		closeButton
				.setIcon(new ImageIcon(
						getClass()
								.getResource("/resources/photos/button-close.png")));
		closeButton.setToolTipText("Close editor");
		closeButton.setBorder(null);
		closeButton.setBorderPainted(false);
		closeButton.setContentAreaFilled(false);
		closeButton.setFocusPainted(false);
		closeButton.setFocusable(false);
		closeButton.setMargin(new Insets(0, 0, 0, 0));
		closeButton
				.setPressedIcon(new ImageIcon(
						getClass()
								.getResource(
										"/resources/photos/button-close-pressed.png")));
		closeButton
				.setRolloverIcon(new ImageIcon(
						getClass()
								.getResource(
										"/resources/photos/button-close-over.png")));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				closeActionPerformed(evt);
			}
		});

		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				saveActionPerformed(evt);
			}
		});

		JPanel fieldsPanel = new JPanel();
		fieldsPanel.setOpaque(false);
		fieldsPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		// Each label is added directly before its field, so row i pairs attribute i with its
		// input. With no attributes the row count is 0, which GridLayout accepts because the two
		// columns then decide the layout.
		fieldsPanel.setLayout(new GridLayout(label.length, 2, 6, 6));

		int i = 0;
		for (JLabel aLabel : label) {
			fieldsPanel.add(aLabel);
			fieldsPanel.add(textField[i++]);
		}

		setLayout(new BorderLayout());

		JLabel typeLabel = new JLabel("Class: " + wmeTemplate.getClazz());
		typeLabel.setFont(new Font("Tahoma", Font.BOLD, 22));
		typeLabel.setAlignmentX(.5f);
		typeLabel.setForeground(Color.WHITE);
		typeLabel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		JPanel typePanel = new JPanel();
		typePanel.setOpaque(false);
		typePanel.add(typeLabel);

		JPanel titleBar = new JPanel();
		titleBar.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		titleBar.setOpaque(false);
		titleBar.setLayout(new BorderLayout());

		titleBar.add(BorderLayout.WEST, title);

		JPanel closePanel = new JPanel();
		closePanel.setOpaque(false);
		closePanel.add(closeButton);

		titleBar.add(BorderLayout.EAST, closePanel);

		JPanel headerPanel = new JPanel();
		headerPanel.setOpaque(false);
		headerPanel.setLayout(new BorderLayout());
		headerPanel.add(BorderLayout.NORTH, titleBar);
		headerPanel.add(BorderLayout.SOUTH, typePanel);

		add(BorderLayout.NORTH, headerPanel);
		add(BorderLayout.CENTER, fieldsPanel);

		JPanel bottomPanel = new JPanel();
		bottomPanel.setOpaque(false);
		bottomPanel.add(saveButton);

		// Empty 10-pixel struts on both sides keep the fields off the painted edges.
		add(BorderLayout.WEST, Box.createHorizontalStrut(10));
		add(BorderLayout.EAST, Box.createHorizontalStrut(10));
		add(BorderLayout.SOUTH, bottomPanel);

	}

	public static Animator createFadeInAnimation(JXPanel panel) {
		// Fades from 0.01 up to 0.99 rather than over the full 0 to 1 range.
		return createFadeAnimation(panel, 0.01f, 0.99f);
	}

	public static Animator createFadeOutAnimation(JXPanel panel) {
		return createFadeAnimation(panel, 0.99f, 0.01f);
	}

	/**
	 * PropertySetter sets the "alpha" property on the panel by reflection, so the panel must have
	 * a setAlpha(float) setter, which JXPanel has. The animation runs for 400 ms. The first 70
	 * percent of that time accelerates and the last 30 percent decelerates.
	 */
	public static Animator createFadeAnimation(final JPanel panel, float from,
			float to) {
		KeyValues<Float> fractions = KeyValues.create(from, to);
		Animator fracFadeAnimator = PropertySetter.createAnimator(400, panel,
				"alpha", new KeyFrames(fractions));

		fracFadeAnimator.setAcceleration(.7f);
		fracFadeAnimator.setDeceleration(.3f);

		return fracFadeAnimator;
	}

	private void closeActionPerformed(ActionEvent evt) {
		// Read while the panel is still attached, so end() repaints the container that held the
		// panel when the button was clicked.
		final Container parent = getParent();
		Animator animator = createFadeOutAnimation(this);
		animator.addTarget(new TimingTarget() {
			public void begin() {
			}

			public void end() {
				parent.repaint();
				TransitionManager.killOverlay();
			}

			public void repeat() {
			}

			public void timingEvent(float fraction) {
			}
		});

		// start() returns at once; the timing callbacks arrive later, and end() runs when the 400
		// ms fade finishes.
		animator.start();
	}

	private void saveActionPerformed(ActionEvent evt) {
		String[] attribute = wmeTemplate.getAttribute();
		Scope scope = analysisToolParserEventHandler.getScope();

		// All triplets asserted by this save share this one id, which is what groups them into a
		// single fact.
		String id = "" + scope.getNextId();
		// The class triplet is asserted first, under the attribute name "clazz", before any
		// attribute triplets.
		Triplet clazz = new Triplet(id, "clazz", wmeTemplate.getClazz());

		analysisToolParserEventHandler.assertTriplet(clazz);
		for (int i = 0; i < attribute.length; i++) {
			// Text is trimmed. A blank field is still asserted, with an empty value, rather than
			// skipped.
			Triplet triplet = new Triplet(id, attribute[i],
					textField[i].getText().trim());
			analysisToolParserEventHandler.assertTriplet(triplet);
		}

		// The facts are already asserted before the fade starts, so the data is in place even
		// while the panel is still fading out.
		final Container parent = getParent();
		Animator animator = createFadeOutAnimation(this);
		animator.addTarget(new TimingTarget() {
			public void begin() {
			}

			public void end() {
				parent.repaint();
				TransitionManager.killOverlay();
			}

			public void repeat() {
			}

			public void timingEvent(float fraction) {
			}
		});

		animator.start();

	}
}
