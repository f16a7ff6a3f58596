/*
 * Roster tab panel. It builds a search component, a chat-actions controller, a status and group
 * view, and a roster table controller, then lays them out in a top row above the roster view.
 * bindListeners() routes each component's events through small listener classes into the notify
 * methods. Those methods fan each event out to every registered RosterRefreshListener. setActive()
 * and setConnectionFeatures() push state down to the child components.
 */
package com.syrobex.viewer.im;

import GuiUtilities.Layouts.GridBagBuilder;
import GuiUtilities.Util.DefaultButtonProvider;

import MelvaVo.ContactTableStructure;
import MelvaVo.RosterMultiTable;
import MelvaVo.RosterMultiTableModel;

import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.table.multitable.DefaultMultiTableFilterHandler;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.roster.ChatActionsController;
import com.syrobex.viewer.im.roster.RemoteRosterSearcher;
import com.syrobex.viewer.im.roster.GroupedRosterView;
import com.syrobex.viewer.im.roster.RosterCellRenderers;
import com.syrobex.viewer.im.roster.RosterController;
import com.syrobex.viewer.im.roster.RosterItemListener;
import com.syrobex.viewer.im.roster.RosterModel;
import com.syrobex.viewer.im.roster.RosterPanel;
import com.syrobex.viewer.im.roster.RosterStatusView;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class MessagingPanel extends JPanel implements DefaultButtonProvider {

	/**
	 * Path under which the roster table stores its settings in the bookmark preference node.
	 */
	private static final String TABLE_PATH = "/Table";

	final RosterPanel rosterView;

	private final JComponent headerComponent;

	private final ChatActionsController presenceFilter;
	private final RosterItemListener rosterListener;
	/**
	 * Raw list of RosterRefreshListener. It keeps duplicates, and each entry gets its own
	 * callback.
	 */
	private final List listeners = Lists.newArrayList();
	private final JPanel toolbar;

	private final RosterCellRenderers rosterSearchPanel;
	final RosterStatusView userSelector;
	final RosterController rosterModel;

	@SuppressWarnings("unchecked")
	public MessagingPanel(
		RosterModel chatModel,
		RemoteRosterSearcher searcherRoster,
		WorkstationInfo workstationInfo,
		JComponent headerComponent,
		JPanel toolbar,
		PreferenceNodeInterface bookmarkPrefs) {
		this.toolbar = toolbar;
		this.rosterSearchPanel = new RosterCellRenderers(searcherRoster, chatModel);
		this.presenceFilter = new ChatActionsController(workstationInfo);
		RosterMultiTableModel tableModel = new RosterMultiTableModel(new ContactTableStructure());
		RosterMultiTable multiTable = new RosterMultiTable(tableModel, false, true, true, bookmarkPrefs, TABLE_PATH,
			new DefaultMultiTableFilterHandler());
		// The same GroupedRosterView is passed to userSelector, and its scroll pane becomes the
		// body of rosterView.
		GroupedRosterView cellHelper = new GroupedRosterView();
		this.userSelector = new RosterStatusView(cellHelper);
		this.rosterModel = new RosterController(chatModel, multiTable);
		this.rosterView = new RosterPanel(rosterModel, cellHelper.getScrollPane());
		// Kept in a field because bindListeners() adds this exact instance and refresh() removes
		// it again.
		this.rosterListener = createRosterListener();
		this.headerComponent = headerComponent;
		// Binding and layout both run after every field is assigned, since they read those fields.
		bindListeners();
		layoutComponents();
	}

	/**
	 * Adds to the same list as addRefreshListener(). A listener registered through both methods is
	 * called twice for each event.
	 */
	public void addListener(RosterRefreshListener listener) {
		listeners.add(listener);
	}

	public void addRefreshListener(RosterRefreshListener listener) {
		listeners.add(listener);
	}

	/**
	 * List.remove() drops only the first occurrence of a listener that was added more than once.
	 */
	public void removeListener(RosterRefreshListener listener) {
		listeners.remove(listener);
	}

	@Override
	public JButton getDefaultButton() {
		// The panel supplies no default button.
		return null;
	}

	/**
	 * One flag turns searching and chat actions on or off, and shows or hides the status view's
	 * content.
	 */
	public void setActive(boolean active) {
		rosterSearchPanel.setSearchEnabled(active);
		presenceFilter.setAllEnabled(active);
		rosterView.setSearchEnabled(active);
		userSelector.setContentVisible(active);
	}

	/**
	 * From here on, search events from rosterView no longer reach the notify methods through
	 * rosterListener.
	 */
	public void refresh() {
		rosterView.removeSearchListener(rosterListener);
		rosterView.hideSearchPopup();
		userSelector.refresh();
	}

	public void setConnectionFeatures(ChatConnectionFeatures chatConnectionFeatures) {
		presenceFilter.updateFeatures(chatConnectionFeatures);
		rosterView.updateFeatures(chatConnectionFeatures);
	}

	/**
	 * For example, a group filter chosen in userSelector reaches rosterModel through
	 * RosterFilterListener, and a roster refresh rebuilds userSelector's groups through
	 * UserListListener.
	 */
	private void bindListeners() {
		rosterView.addSearchListener(rosterListener);
		presenceFilter.addListener(new RosterOwnerListener(this));
		rosterSearchPanel.addListener(new ItemSelectionListener(this));
		rosterModel.addItemListener(new UserListListener(this));
		userSelector.addListener(new RosterFilterListener(this));
	}

	private void layoutComponents() {
		setLayout(new BorderLayout());
		add(createTopPanel(), BorderLayout.NORTH);
		add(rosterView, BorderLayout.CENTER);
	}

	/**
	 * Four cells on row 0 at columns 0 to 3. Spare width goes 0.55 to the toolbar, 0.05 to the
	 * presence filter and 0.4 to the search component. Only the search cell fills in both
	 * directions and has vertical weight.
	 */
	private JPanel createTopPanel() {
		JPanel topPanel = new JPanel(new GridBagLayout());
		GridBagBuilder builder = new GridBagBuilder().setInsets(5, 5, 5, 5);
		int column = 0;
		topPanel.add(
			headerComponent,
			builder.setLocation(column++, 0).setAnchor(GridBagConstraints.NORTHWEST).setInsets(5, 5, 5, 0).getConstraints());
		topPanel.add(
			toolbar,
			builder
				.setLocation(column++, 0)
				.setAnchor(GridBagConstraints.NORTHWEST)
				.setInsets(5, 0, 5, 5)
				.setFill(GridBagConstraints.HORIZONTAL, 0.55, 0.0)
				.getConstraints());
		topPanel.add(
			presenceFilter.getComponent(),
			builder
				.setLocation(column++, 0)
				.setAnchor(GridBagConstraints.SOUTHEAST)
				.setInsets(5, 5, 5, 10)
				.setFill(GridBagConstraints.HORIZONTAL, 0.05, 0.0)
				.getConstraints());
		topPanel.add(
			rosterSearchPanel.getComponent(),
			builder
				.setLocation(column++, 0)
				.setAnchor(GridBagConstraints.SOUTHEAST)
				.setFill(GridBagConstraints.BOTH, 0.4, 1)
				.getConstraints());
		return topPanel;
	}

	private RosterItemListener createRosterListener() {
		return new RosterEventListener(this);
	}

	@SuppressWarnings("unchecked")
	void notifyRemoved(RosterItem entry) {
		// Iterates over a copy, so a listener may add or remove listeners during its callback
		// without a ConcurrentModificationException.
		for (Iterator itr = Lists.newArrayList(listeners).iterator(); itr.hasNext();) {
			RosterRefreshListener listener = (RosterRefreshListener)itr.next();
			listener.onEntryRemoved(entry);
		}
	}

	@SuppressWarnings("unchecked")
	void notifyAdded(RosterItem entry) {
		for (Iterator itr = Lists.newArrayList(listeners).iterator(); itr.hasNext();) {
			RosterRefreshListener listener = (RosterRefreshListener)itr.next();
			listener.onEntryAdded(entry);
		}
	}

	@SuppressWarnings("unchecked")
	final void notifyPresenceChanged(RosterItem entry) {
		for (Iterator itr = Lists.newArrayList(listeners).iterator(); itr.hasNext();) {
			RosterRefreshListener listener = (RosterRefreshListener)itr.next();
			listener.onEntryPresenceChanged(entry);
		}
	}

	@SuppressWarnings("unchecked")
	final void notifyStatusChanged(RosterItem entry) {
		for (Iterator itr = Lists.newArrayList(listeners).iterator(); itr.hasNext();) {
			RosterRefreshListener listener = (RosterRefreshListener)itr.next();
			listener.onEntryChanged(entry);
		}
	}

	@SuppressWarnings("unchecked")
	final void notifyFocused(RosterItem entry) {
		for (Iterator itr = Lists.newArrayList(listeners).iterator(); itr.hasNext();) {
			RosterRefreshListener listener = (RosterRefreshListener)itr.next();
			listener.onEntryFocused(entry);
		}
	}

	@SuppressWarnings("unchecked")
	final void notifyRefresh() {
		for (Iterator itr = Lists.newArrayList(listeners).iterator(); itr.hasNext();) {
			RosterRefreshListener listener = (RosterRefreshListener)itr.next();
			listener.refreshRoster();
		}
	}
}
