package org.valledor.tool.ui;

import java.awt.BorderLayout;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.valledor.tool.ext.aerith.ui.AerithScrollbarUI;
import org.valledor.tool.ext.aerith.ui.BackgroundTitle;

/**
 * Lists one fact template per class; choosing one opens an Add Fact form as an overlay.
 */
public class WMEPanel extends JPanel {

	private final DefaultListModel<WMEMetaData> model = new DefaultListModel<WMEMetaData>();

	private final JList<WMEMetaData> list = new JList<WMEMetaData>(model);

	public WMEPanel(final AnalysisToolParserEventHandler handler) {
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		setLayout(new BorderLayout());

		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				WMEMetaData template = list.getSelectedValue();
				// Skips events while the selection is still adjusting, and the event from
				// clearSelection, which leaves no value.
				if (e.getValueIsAdjusting() || template == null)
					return;
				TransitionManager.showOverlay(WMEPanel.this, new AddFactPanel(
						template, handler));
				// Cleared so that the same entry can be chosen again.
				list.clearSelection();
			}
		});

		JScrollPane scroller = new JScrollPane(list);
		scroller.getHorizontalScrollBar().setUI(new AerithScrollbarUI());
		scroller.getVerticalScrollBar().setUI(new AerithScrollbarUI());

		add("North", new BackgroundTitle("Fact Templates"));
		add("Center", scroller);
	}

	/**
	 * Adds the template's class, or merges its new attribute names into the class's entry. The
	 * parser calls this on its own thread, so the list model is changed on the event thread.
	 */
	public void addWMETemplate(WMEMetaData template) {
		SwingUtilities.invokeLater(() -> {
			for (int i = 0; i < model.size(); i++) {
				WMEMetaData old = model.get(i);
				if (old.getClazz().equals(template.getClazz())) {
					// LinkedHashSet keeps the old order and appends only unseen names. Merging
					// person (name, age) with (name, city) gives person (name, age, city).
					Set<String> attribute = new LinkedHashSet<String>();
					for (String name : old.getAttribute())
						attribute.add(name);
					for (String name : template.getAttribute())
						attribute.add(name);
					// The entry is replaced, not edited in place, so the model fires a
					// contentsChanged event for the list.
					model.set(i, new WMEMetaData(old.getClazz(), attribute
							.toArray(new String[0])));
					return;
				}
			}
			// Only a class not already listed reaches here, so there is one entry per class.
			model.addElement(template);
		});
	}
}
