/*
 * Backs a contact table with a filtered copy of a roster group's entries. setFilter rebuilds the
 * row list from the group model's entries that pass a predicate, fires a table-data change and
 * sets the status to READY. The constructor runs setFilter once with an accept-all predicate.
 * Column metadata comes from the ContactTableStructure, and lookups by index or bare address read
 * the current row list.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;
import com.syrobex.lib.guiutilities.table.generic.GenericTableModel;
import com.syrobex.viewer.im.model.RosterItem;
import com.syrobex.viewer.im.xmpp.XmppAddressUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContactTableModel extends GenericTableModel {
	public ContactTableModel(RosterGroupModel seedContacts, ContactTableStructure structure) {
		super(seedContacts, structure);
		this.structure = structure;
		// The field initializer has already set status to LOADING; this call fills the rows and
		// switches the status to READY.
		setFilter(Predicates.alwaysTrue());
	}

	public RosterItem getContactByAddress(String address) {
		// Unlike findRowByAddress, which returns null, this method treats a non-bare address as a
		// caller error and throws.
		if (!XmppAddressUtil.isBareAddress(address)) throw new IllegalArgumentException("Expected bare address. Got: " + address);
		RosterRow row = findRowByAddress(address);
		return (row != null) ? row.getEntry() : null;
	}
	
	public RosterItem getContactAt(int index) {
		// Out-of-range indexes give null. For example, with three rows both 3 and -1 return null.
		return (0 <= index && index < rows.size()) ? rows.get(index).getEntry() : null;
	}

	public RosterRow findRowByAddress(String address) {
		if (!XmppAddressUtil.isBareAddress(address)) return null;
		// Linear scan that returns the first row whose entry's bare address equals the argument.
		for (RosterRow row : rows) {
			if (row.getEntry().getBareAddress().equals(address)) { return row; }
		}
		return null;
	}
	
	@Override
	public int getColumnCount() {
		return structure.getColumnCount();
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public String getColumnName(int columnIndex) {
		return structure.getColumnName(columnIndex);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return structure.getColumnValueClass(columnIndex);
	}

	@Override
	public int getColumnIndex(GenericTableColumn column) {
		return structure.getColumnIndex(column);
	}

	public UserDirectoryStatus getStatus() {
		return status;
	}
    
	public void setFilter(Predicate<RosterItem> matchExpression) {
		EventQueueUtilities.ensureEventDispatcherThread();
    	
        // Collections2.filter yields a live view, so it is copied into rows at once rather than
        // kept.
        Collection<RosterItem> newRows = Collections2.filter(
        		((RosterGroupModel) getModel()).getEntries(),
        		matchExpression);
        
        rows.clear();
        for (RosterItem row : newRows) {
           	rows.add(createRow(row));
        }
        notifyRowsChanged();
        status = UserDirectoryStatus.READY;
	}

	private RosterRow createRow(RosterItem row) {
		return new RosterRow(row);
	}

	private void notifyRowsChanged() {
		EventQueueUtilities.ensureEventDispatcherThread();
		fireTableDataChanged();
	}
	
	/**
	 * No bounds check here, so a bad index throws IndexOutOfBoundsException from the list.
	 */
	protected RosterItem getRowContact(int row) {
		return rows.get(row).getEntry();
	}
	
	@Override
	protected List getRows() {
		// Builds a new list on each call, so later changes to the rows do not reach callers.
		List<RosterItem> ret = Lists.newArrayList();
		for (RosterRow row : rows) {
			ret.add(row.getEntry());
		}
		return ret;	
	}
	
	@Override
	protected Object getRow(int rowIndex) {
		return getRowContact(rowIndex);
	}
	
	private final List<RosterRow> rows = new ArrayList<RosterRow>();
	private final ContactTableStructure structure;
	private UserDirectoryStatus status = UserDirectoryStatus.LOADING;
}
