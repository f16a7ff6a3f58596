/*
 * Keeps one TemplateRow per roaming template and returns the whole row as the value of every
 * column, leaving each column's renderer to show the name, category or default flag.
 * loadAttributes replaces the rows from a RoamingTemplateAttributes, sorts them and fires a data
 * change. Lookups scan the sorted list in order, and the methods that change or search the list
 * synchronize on the model.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;
import Viewer.Preferences.CategoryMetadata;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplateAttributes;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
 * Table model listing roaming templates.
 */
class TemplateTableModel extends AbstractTableModel {
	
	/**
	 * Column indexes follow the order in which createColumns adds the headers; TemplateTable uses
	 * them to attach its renderers.
	 */
	public final static int COLUMN_FALLBACK = 0;
	public final static int COLUMN_NAME = 1;
	public final static int COLUMN_CATEGORY = 2;

	/**
	 * A single comparator shared by every model; it puts rows with a category value first, then
	 * orders them by name ignoring case.
	 */
	private final static Comparator ROW_COMPARATOR = new TemplateRowComparator();
	private List/*<TemplateRow>*/ rows = new ArrayList();
	private final List/*<String>*/ columns;

	/**
	 * Subclasses may override the createColumns() method if varying from three columns.
	 */
	public TemplateTableModel(Category category) {
		this.columns = createColumns(category);
	}
	
	/**
	 * The third header is the category's title, localized through CategoryMetadata.
	 */
	protected List createColumns(Category category) {
		List list = new ArrayList();
		list.add("Fallback");
		list.add("Template Name");
		CategoryMetadata metadata = CategoryMetadata.forCategory(category);
		list.add(metadata.localize(metadata.getTitle()));
		return list;
	}

	/**
	 * Fires no change event; loadAttributes sorts and refreshes after adding all rows.
	 */
	public synchronized void addRow(RoamingTemplateIdentifier identifier, Map attributes) {
		rows.add(new TemplateRow(identifier, attributes));
	}

	public void sortRows() {
		// Sorting holds the model lock, and the change event is fired after the lock is released.
		synchronized (this) {
			Collections.sort(rows, ROW_COMPARATOR);
		}
		refresh();
	}

	public void refresh() {
		fireTableDataChanged();
	}

	public int getColumnCount() {
		return columns.size();
	}

	public int getRowCount() {
		return rows.size();
	}

	/**
	 * Linear scan returning the first row whose identifier equals the argument, or -1 when none
	 * does, including for a null identifier.
	 */
	public synchronized int indexOf(RoamingTemplateIdentifier identifier) {
		int i = 0;
		while (i < rows.size()) {
			TemplateRow listable = (TemplateRow) rows.get(i);
			if (listable.getIdentifier().equals(identifier)) {
				return i;
			}
			i++;
		}
		return -1;
	}

	public Object getValueAt(int row, int column) {
		// Only a negative column is rejected, so every column at or above 0 returns the same row
		// object.
		if (row < 0 || row >= rows.size() || column < 0) {
			return null;
		}
		return rows.get(row);
	}

	public boolean isCellEditable(int row, int column) {
		return false;
	}

	public String getColumnName(int column) {
		// A column out of range gets the header "Unknown" instead of an exception.
		if (column < 0 || column >= columns.size()) {
			return "Unknown";
		}
		return (String) columns.get(column);
	}

	public synchronized void clear() {
		// Installs a new empty list and fires a change, so the table shows no rows.
		rows = new ArrayList();
		refresh();
	}

	public synchronized void loadAttributes(RoamingTemplateAttributes attributes) {
		// Clears the list in place, then adds one row per identifier with its attribute map; the
		// set's iteration order does not matter because sortRows reorders the rows and fires the
		// change.
		this.rows.clear();
		Set/*<RoamingTemplateIdentifier>*/ identifiers = attributes.getTemplateIdentifiers();
		Iterator identifierIterator = identifiers.iterator();
		while (identifierIterator.hasNext()) {
			RoamingTemplateIdentifier identifier = (RoamingTemplateIdentifier) identifierIterator.next();
			addRow(identifier, attributes.getAttributeMap(identifier));
		}
		sortRows();
	}

	/**
	 * Returns the first row in sorted order whose default attribute is "true", or null when no row
	 * is the default.
	 */
	public synchronized RoamingTemplateIdentifier getDefaultIdentifier() {
		int i = 0;
		while (i < rows.size()) {
			TemplateRow row = (TemplateRow) rows.get(i);
			if (row.isDefault()) {
				return row.getIdentifier();
			}
			i++;
		}
		return null;
	}

	public boolean containsTemplate(RoamingTemplateIdentifier identifier) {
		return this.indexOf(identifier) != -1;
	}

	/**
	 * Get an ordered list of rows template names only.
	 */
	public List getTemplateNames() {
		// Names come out in the current row order, which is the sorted order after a load.
		TemplateRowNameTransformer transformer = new TemplateRowNameTransformer(this);
		return CollectionUtilities.collect(rows, transformer);
	}

}
