/*
 * Shows the roster as a stack of inner tables, one per group, each labelled by a separator.
 * setEntries has the model rebuild its groups, then rebuilds the tables. Roster and presence
 * listeners are stored in lists and added both to existing inner tables and to every table built
 * later in buildInnerTable. setFilter filters each group's table model and then restores the
 * previous selection by bare address.
 */
package MelvaVo;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.guiutilities.table.multitable.GenericMultiTable;
import com.syrobex.lib.guiutilities.table.multitable.InnerTableModel;
import com.syrobex.lib.guiutilities.table.multitable.MultiTableFilterHandler;
import com.syrobex.lib.guiutilities.table.multitable.MultiTableSeparator;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.roster.RosterItemListener;
import com.syrobex.viewer.im.xmpp.ChatConnectionFeatures;

import java.util.ArrayList;
import java.util.List;

public class RosterMultiTable extends GenericMultiTable {
    private final String name;
	/**
	 * Kept so that tables built after a listener was added also receive it.
	 */
	private final List rosterListeners = Lists.newArrayList();
	private final List presenceListeners = Lists.newArrayList();
	/**
	 * Read only when an inner table is built, so setFeatures affects tables created afterwards,
	 * not existing ones.
	 */
	private ChatConnectionFeatures features;
	/**
	 * Saved by setFilter and reapplied each time inner component visibility is adjusted.
	 */
	private boolean separatorsVisible = true;
	private final boolean showGrid;
	private final boolean showHeader;

	/**
	 * grid and header control how each inner table is drawn, and tablePreferencesKey becomes each
	 * inner table's name. Features stay at the library default until setFeatures is called.
	 */
	public RosterMultiTable(RosterMultiTableModel model, boolean colapsible, boolean grid, boolean header,
			PreferenceNodeInterface preferences, String tablePreferencesKey, MultiTableFilterHandler filterHandler) {
		super(model, colapsible, preferences, filterHandler);
		this.showGrid = grid;
		this.showHeader = header;
		this.name = tablePreferencesKey;
		this.features = ChatConnectionFeatures.DEFAULT;
	}

	public void setEntries(List entries) {
		// Clears this component first, then the model replaces its groups, and rebuildTables
		// creates tables for the new groups.
		clear();
		((RosterMultiTableModel) getModel()).setEntries(entries);
		rebuildTables();
	}

	public void selectEntry(RosterItem entry) {
		if (entry == null)
			return;
        // The search stops at the first group whose table model has a row with the entry's bare
        // address, and that row's entry, not the argument, is selected.
        for(RosterGroupTableModel rosterGroupModel : (List<RosterGroupTableModel>) ((RosterMultiTableModel) getModel()).getGroupList()) {
			RosterRow row = rosterGroupModel.getRosterTableModel().findRowByAddress(entry.getBareAddress());
            if (null != row) {
                RosterItem rosterRow = row.getEntry();
                setSelectedRow(rosterRow);
				return;
            }
        }
    }

	public void addRosterListener(RosterItemListener rosterListener) {
		// Added to the tables that exist now, and recorded for tables built later.
		for (RosterInnerTable rosterInnerTable : (List<RosterInnerTable>) getAllTables()) {
			rosterInnerTable.addRosterListener(rosterListener);
		}
		rosterListeners.add(rosterListener);
	}

	public void removeRosterListener(RosterItemListener rosterListener) {
		for (RosterInnerTable rosterInnerTable : (List<RosterInnerTable>) getAllTables()) {
			rosterInnerTable.removeRosterListener(rosterListener);
		}
		rosterListeners.remove(rosterListener);
	}

	public void setFeatures(ChatConnectionFeatures features) {
		this.features = features;
	}

	public void addPresenceListener(RosterEntryListener presenceListener) {
		for (RosterInnerTable rosterInnerTable : (List<RosterInnerTable>) getAllTables()) {
			rosterInnerTable.addPresenceListener(presenceListener);
		}
		presenceListeners.add(presenceListener);
	}

	public void removePresenceListener(RosterEntryListener presenceListener) {
		for (RosterInnerTable rosterInnerTable : (List<RosterInnerTable>) getAllTables()) {
			rosterInnerTable.removePresenceListener(presenceListener);
		}
		presenceListeners.remove(presenceListener);
	}

	public void clearRosterListeners() {
		// clearListeners runs on each inner table, but of the two stored lists only
		// rosterListeners is emptied, so stored presence listeners are still added to tables built
		// later.
		for (RosterInnerTable rosterInnerTable : (List<RosterInnerTable>) getAllTables()) {
			rosterInnerTable.clearListeners();
		}
		rosterListeners.clear();
	}

	public void setFilter(Predicate filter, boolean filterSeparators) {
		this.separatorsVisible = filterSeparators;
        // The selection is read before filtering and restored afterwards through selectEntry,
        // which looks the entry up by bare address.
        RosterItem selectedEntry = (RosterItem) getSelectedRow();
		List rosterGroupModels = ((RosterMultiTableModel) getModel()).getGroupList();
		for (RosterGroupTableModel rosterGroupModel : (List<RosterGroupTableModel>) rosterGroupModels) {
			rosterGroupModel.getRosterTableModel().setFilter(filter);
		}
		if (selectedEntry != null) {
			selectEntry(selectedEntry);
		}
		// Runs last, so visibility reflects the filtered rows and the new separator setting.
		adjustInnerTableComponentVisibility();
	}

	/**
	 * Builds the master table: unlike slave tables, it gets the shared preferences and has
	 * horizontal scrolling disabled.
	 */
	protected RosterInnerTable createInnerTable(RosterGroupTableModel groupModel) {
		RosterInnerTable innerTable = buildInnerTable(groupModel, getPreferences());
		disableHorizontalScroll(innerTable);
		return innerTable;
	}

	protected RosterInnerTable createSlaveInnerTable(RosterGroupTableModel groupModel) {
		return buildInnerTable(groupModel, null);
	}

	private RosterInnerTable buildInnerTable(RosterGroupTableModel groupModel, PreferenceNodeInterface preferences) {
		RosterInnerTable innerTable = new RosterInnerTable(groupModel.getRosterTableModel(),
				(ContactTableStructure) ((RosterMultiTableModel) getModel()).getTableStructure(), preferences, this.name, this.features,
						RosterColumns.class);
		innerTable.getTableHeader().setVisible(showHeader);
        for (RosterItemListener rosterItemListener : (List<RosterItemListener>) rosterListeners) {
            innerTable.addRosterListener(rosterItemListener);
		}
		innerTable.setShowGrid(showGrid);
        for (RosterEntryListener rosterEntryListener : (List<RosterEntryListener>) presenceListeners) {
			innerTable.addPresenceListener(rosterEntryListener);
		}
		return innerTable;
	}

	protected MultiTableSeparator createSeparator(RosterGroupTableModel model) {
		return new GroupSeparatorComponent(model.getName());
	}

	/**
	 * Returns null as the master inner model; group tables come from getSlaveInnerTableModels.
	 */
	protected RosterGroupTableModel getMasterModel() {
		return null;
	}

	@Override
	protected List getSlaveInnerTableModels() {
		return new ArrayList(((RosterMultiTableModel) getModel()).getGroupModels());
	}

	@Override
	protected void adjustInnerTableComponentVisibility() {
		// The superclass step runs first, then separators are shown or hidden from the flag saved
		// by setFilter.
		super.adjustInnerTableComponentVisibility();
		setSeparatorsVisible(separatorsVisible);
	}

	private static void disableHorizontalScroll(RosterInnerTable masterInnerTable) {
		masterInnerTable.setHorizontalScrollEnabled(false);
		// Removing the action-map entry also stops the key binding for horizontal column scrolling
		// from doing anything.
		masterInnerTable.getActionMap().remove("column.horizontalScroll");
	}

	/**
	 * These overrides cast the generic inner model to RosterGroupTableModel, so the model must
	 * hold only that type.
	 */
	@Override
	protected GenericTable createSlaveTable(InnerTableModel model) {
		return this.createSlaveInnerTable((RosterGroupTableModel) model);
	}

	@Override
	protected GenericTable createMasterTable(InnerTableModel model) {
		return this.createInnerTable((RosterGroupTableModel) model);
	}

	@Override
	protected MultiTableSeparator createTableSeparator(InnerTableModel model) {
		return this.createSeparator((RosterGroupTableModel) model);
	}

	@Override
	protected InnerTableModel getMasterInnerTableModel() {
		return this.getMasterModel();
	}
}
