/*
 * Shows one roster group's rows in a table and turns clicks and pointer moves into roster actions.
 * The constructor gives every popup action one shared context over this table and attaches the
 * mouse handlers. Double clicks and popup activation select a row and run the provider's default
 * action. The entry under the pointer is kept in hoveredEntry, and each change is reported to the
 * presence listeners.
 */
package MelvaVo;

import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.roster.RosterItemListener;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * One roster group's table. It is the selection source and the handler of the roster actions: the
 * actions are handed on to the roster listeners, and the row under the pointer to the presence
 * listeners.
 */
public class RosterInnerTable extends GenericTable implements RosterEntryHolder, RosterActionHandler {

	/**
	 * The constructor hands this one context to every action the popup provider returns.
	 */
	final RosterActionContext context = new RosterTableContext(this);
	final RosterPopupProvider popupProvider;
	JPopupMenu popupMenu = new JPopupMenu();
	/**
	 * Row the popup was opened for; -1 means none, and hidePopup restores it.
	 */
	int popupRow = -1;
	/**
	 * Entry last reported to the presence listeners as under the pointer, or null when none is.
	 */
	private RosterItem hoveredEntry;
	/**
	 * Copy-on-write lists, so each dispatch loop iterates a snapshot and a listener may add or
	 * remove listeners while being notified.
	 */
	private final List rosterListeners = Lists.newCopyOnWriteArrayList();
	private final List presenceListeners = Lists.newCopyOnWriteArrayList();

	public RosterInnerTable(ContactTableModel model, ContactTableStructure structure, PreferenceNodeInterface preferences,
			String preferencesName, ChatConnectionFeatures features, Object columnIdentifierContext) {
		super(model, structure, preferences, preferencesName, columnIdentifierContext);
		this.popupProvider = new RosterPopupMenuFactory(features);
		for (RosterAction action : (List<RosterAction>) popupProvider.getActions()) {
			action.setContext(context);
		}
		addMouseListener(new PopupRowSelectHandler(this));
		addMouseListener(new PopupReleaseHandler(this));
		addMouseListener(new MouseExitHandler(this));
		addMouseListener(new RosterTableMouseListener(this));
		addMouseMotionListener(new MouseMoveHandler(this));
	}

	/** Runs the default action (start chat) for the double-clicked table's selection. */
	static void handleDoubleClick(RosterEntryHolder selection, MouseEvent e) {
		// Nothing runs when the selection has no roster entry or the click came from another kind
		// of component; the default action then runs on the clicked table, not on the passed
		// holder.
		if (selection.getEntry() == null || !(e.getSource() instanceof RosterInnerTable)) {
			return;
		}
		((RosterInnerTable) e.getSource()).runDefaultAction();
	}

	@Override
	public RosterItem getEntry() {
		Object item = getSelectedItem();
		return item instanceof RosterRow ? ((RosterRow) item).getEntry() : null;
	}

	void hidePopup() {
		popupMenu.setVisible(false);
		popupRow = -1;
		setHoveredEntry(null);
	}

	void activatePopupRow() {
		// The row is copied first because hidePopup resets popupRow to -1; the bounds check skips
		// rows that no longer exist, such as a popupRow of 5 in a table now holding 3 rows.
		int row = popupRow;
		hidePopup();
		if (row >= 0 && row < getRowCount()) {
			getSelectionModel().setSelectionInterval(row, row);
			runDefaultAction();
		}
	}

	void updateRowUnderPoint(Point point) {
		// A point outside every row, or a row whose item is not a RosterRow, yields null and so
		// clears the hover.
		Object item = rowExistsAt(point) ? getItemAt(rowAtPoint(point)) : null;
		setHoveredEntry(item instanceof RosterRow ? ((RosterRow) item).getEntry() : null);
	}

	private void setHoveredEntry(RosterItem entry) {
		// Compared by identity, so moves within the same entry send no events.
		if (entry == hoveredEntry) {
			return;
		}
		// Moving from entry A to B sends each listener entryRemoved(A) and then entryAdded(B);
		// entering from empty space sends only the addition.
		for (RosterEntryListener listener : (List<RosterEntryListener>) presenceListeners) {
			if (hoveredEntry != null) {
				listener.entryRemoved(hoveredEntry);
			}
			if (entry != null) {
				listener.entryAdded(entry);
			}
		}
		hoveredEntry = entry;
	}

	private void runDefaultAction() {
		Action action = popupProvider.getDefaultAction();
		// Without a default action, or with a disabled one, nothing happens; an unset command key
		// gives the command string "null".
		if (action != null && action.isEnabled()) {
			action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
					String.valueOf(action.getValue(Action.ACTION_COMMAND_KEY))));
		}
	}

	public void addRosterListener(RosterItemListener listener) {
		rosterListeners.add(listener);
	}

	public void removeRosterListener(RosterItemListener listener) {
		rosterListeners.remove(listener);
	}

	public void addPresenceListener(RosterEntryListener listener) {
		presenceListeners.add(listener);
	}

	public void removePresenceListener(RosterEntryListener listener) {
		presenceListeners.remove(listener);
	}

	/**
	 * hoveredEntry is kept, so leaving it later reports a removal only to listeners added after
	 * this call.
	 */
	public void clearListeners() {
		rosterListeners.clear();
		presenceListeners.clear();
	}

	// The roster listeners read these events as the actions: an added entry opens a chat, a focused
	// one gets the study link, a presence change asks for the phone, a removal removes it.
	@Override
	public void startChat(RosterItem item) {
		for (RosterItemListener listener : (List<RosterItemListener>) rosterListeners) {
			listener.onEntryAdded(item);
		}
	}

	@Override
	public void sendLink(RosterItem entry) {
		for (RosterItemListener listener : (List<RosterItemListener>) rosterListeners) {
			listener.onEntryFocused(entry);
		}
	}

	@Override
	public void askForPhone(RosterItem entry) {
		for (RosterItemListener listener : (List<RosterItemListener>) rosterListeners) {
			listener.onEntryPresenceChanged(entry);
		}
	}

	@Override
	public void removeEntry(RosterItem entry) {
		for (RosterItemListener listener : (List<RosterItemListener>) rosterListeners) {
			listener.onEntryRemoved(entry);
		}
	}
}
