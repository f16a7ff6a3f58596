/*
 * Builds the directory search box: a SearchTextField fed by a RosterSearchProducer over all
 * RosterSearchOptions, capped at ten results and placed in a BorderLayout panel. A chosen contact
 * flows from the producer's listener through SearchResultForwarder into notifyEntry, then to every
 * RosterContactListener. Static helpers render result, searching and no-result rows for the popup
 * list.
 */
package com.syrobex.viewer.im.roster;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.syrobex.lib.guiutilities.searchfield.SearchTextField;
import com.syrobex.viewer.im.model.RosterItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class RosterCellRenderers {

	private static final String SEARCH_PROMPT = " Search entire directory...";
	private static final String SEARCH_TOOLTIP = "Search entire directory by name or department";
	private static final String REMOTE_SEARCH_TOOLTIP = "Perform remote search for all users";
	private static final int MAX_RESULTS = 10;

	private final JComponent container;
	private final SearchTextField searchField;	
	private final List listeners = Lists.newArrayList();

	public RosterCellRenderers(RemoteRosterSearcher remoteSearcher, RosterModel rosterModel) {
		// Every search option is enabled.
		Set criteria = Sets.newHashSet(RosterSearchOptions.values());
		
		RosterSearchProducer pop = new RosterSearchProducer(
				criteria, remoteSearcher, rosterModel, MAX_RESULTS, createResultListener());
		
		this.container = new JPanel(new BorderLayout());

		this.searchField = new SearchTextField(pop, new RosterCellRenderer(), SEARCH_PROMPT);
		this.searchField.setMaximumNumberOfDisplayedResults(MAX_RESULTS);
		// The tooltip is chosen once here; later feature changes on the searcher do not update it.
		this.searchField.setToolTipText(remoteSearcher.isSearchSupported() ? REMOTE_SEARCH_TOOLTIP : SEARCH_TOOLTIP);

		layoutComponents();
	}

	public void addListener(RosterContactListener listener) {
		this.listeners.add(listener);
	}

	public void removeListener(RosterContactListener listener) {
		this.listeners.remove(listener);
	}

	public JComponent getComponent() {
		return this.container;
	}

	public void setSearchEnabled(boolean enabled) {
		this.searchField.setEnabled(enabled);
	}

	public void hidePopup() {
		if (this.searchField.isPopupVisible()) {
			this.searchField.setPopupVisible(false);
		}
	}

	public boolean isPopupVisible() {
		return this.searchField.isPopupVisible();
	}

	public RosterItem getSelectedEntry() {
		Object selected = this.searchField.getSelectedItem();
		if (selected == null) {
			return null;
		}
		return (RosterItem) selected;
	}


	private ContactSelectionListener createResultListener() {
		return new SearchResultForwarder(this);
	}

	private void layoutComponents() {
		this.container.add(this.searchField, "Center");
	}

	void notifyEntry(RosterItem item) {
		// Null selections are dropped before any listener sees them.
		if (item == null) {
			return;
		}
		notifyListeners(item);
	}

	private void notifyListeners(RosterItem item) {
		// Iterating over a copy lets a listener add or remove listeners while being notified
		// without a ConcurrentModificationException.
		Iterator iterator = Lists.newArrayList(this.listeners).iterator();
		while (iterator.hasNext()) {
			RosterContactListener listener = (RosterContactListener) iterator.next();
			listener.contactSelected(item);
		}
	}

	static Component renderResult(ContactSearchResult result, JList list, boolean isSelected) {
		RosterItem item = result.getContact();
		JPanel panel = RosterDetailPanels.buildHeaderPanel(item);
		// Colors follow the list's selection state so the header panel matches the surrounding
		// rows.
		if (isSelected) {
			panel.setBackground(list.getSelectionBackground());
			panel.setForeground(list.getSelectionForeground());
		} else {
			panel.setBackground(list.getBackground());
			panel.setForeground(list.getForeground());
		}
		return panel;
	}

	static Component renderSearching(SearchTextResult result, JList list) {
		// Style 3 is bold plus italic in java.awt.Font terms.
		Component component = createLabel("Searching for users with " + result.getText(), 3);

		component.setBackground(list.getBackground());
		component.setForeground(list.getForeground());
		return component;
	}

	static Component renderNoResults(MessageSearchResult messageSearchResult, JList list) {
		// Style 1 is bold.
		Component component = createLabel("No results found for " + messageSearchResult.getText(), 1);

		component.setBackground(list.getBackground());
		component.setForeground(list.getForeground());
		return component;
	}

	private static Component createLabel(String text, int fontStyle) {
		JPanel blankPanel = new JPanel(new GridLayout(1, 1));
		// The panel is opaque so the background set by the callers actually paints, and the
		// one-cell grid stretches the label to fill it.
		blankPanel.setOpaque(true);

		JLabel label = new JLabel(text);
		label.setFont(label.getFont().deriveFont(fontStyle));
		blankPanel.add(label);

		return blankPanel;
	}
}
