/*
 * Adapts a GenericTableModel and a GenericTableStructure into a filterable SwingX table whose rows
 * are items of type R. The structure drives setup. The constructor passes the structure's default
 * sort orders up, then installs per-column renderers and editors, loads preferences with the
 * structure's default visible columns and ordered sort keys, and sets tooltips. updateUI
 * reinstalls renderers and editors. Item access converts view rows to model rows and reads them
 * from the model, while setSelectedItem goes the other way by searching model rows with
 * areMatching. Column identifiers are GenericTableColumn instances, resolved from strings through
 * GenericTableColumnRegistry under the context given at construction.
 */
package com.syrobex.lib.guiutilities.table.generic;

import com.syrobex.lib.guiutilities.table.EnhancedJXTablePreferencesSupport;
import com.syrobex.lib.guiutilities.table.FilterableJXTable;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEvent;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderListener;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.decorator.SortOrder;
import org.jdesktop.swingx.table.TableColumnExt;

public abstract class GenericTable<R, C> extends FilterableJXTable {
	private final GenericTableStructure mStructure;
	/**
	 * Context handed to GenericTableColumnRegistry, so string ids resolve only among columns
	 * registered under it.
	 */
	private final Object mColumnIdentifierContext;

	public GenericTable(final GenericTableModel model, final GenericTableStructure structure,
			final PreferenceNodeInterface tablePreferences, final String preferencesName,
			final Object columnIdentifierContext) {
		// The superclass constructor runs before mStructure is assigned, so any overridden method
		// it calls sees a null structure; installColumnRenderers and installColumnEditors return
		// early in that case.
		super(model, tablePreferences, preferencesName, structure.getColumnDefaultSortOrders());
		mStructure = structure;
		mColumnIdentifierContext = columnIdentifierContext;

		// Renderers and editors are installed again here now that the structure is set.
		// loadPreferences then receives the visible columns mapped to their default widths, and
		// the sort keys in ternary sort order.
		installColumnRenderers();
		installColumnEditors();
		loadPreferences(loadDefaultVisibleColumns(), lookupDefaultSortKeys());
		setTooltips(structure);
	}

	/**
	 * Walks every structure column by index and copies its tooltip onto the matching
	 * TableColumnExt. A structure column with no table column means the table and the structure
	 * disagree, so it fails at once with IllegalStateException.
	 */
	private void setTooltips(final GenericTableStructure structure) {
		for (int column = 0; column < structure.getColumnCount(); ++column) {
			final GenericTableColumn columnLabel = structure.getColumnIdentifier(column);
			final TableColumnExt tableColumn = getColumnExt(columnLabel);
			if (tableColumn == null) {
				throw new IllegalStateException(String.format("Table is out of sync with the structure." //$NON-NLS-1$
						+ " Column index %d does not have a TableColumn", column)); //$NON-NLS-1$
			}

			tableColumn.setToolTipText(structure.getColumnTooltip(columnLabel));
		}
	}

	/**
	 * @see com.syrobex.lib.guiutilities.table.FilterableJXTable#createDefaultEnhancedJXTablePreferencesSupport(com.syrobex.lib.preferences.PreferenceNodeInterface, java.lang.String)
	 */
	@Override
	@Deprecated
	protected EnhancedJXTablePreferencesSupport createDefaultEnhancedJXTablePreferencesSupport(
			final PreferenceNodeInterface preferenceNode, final String preferenceNodeName) {
		return new GenericPreferenceSupport(this, preferenceNode, preferenceNodeName);
	}

	protected Set getAlwaysVisibleColumns() {
		return mStructure.getAlwaysVisibleColumns();
	}

	/**
	 * Collects the items for the selected view rows in the order getSelectedRows returns them,
	 * skipping rows for which getTableItemAt yields null; an empty selection gives an empty list.
	 */
	public List<R> getSelectedItems() {
		final List<R> objects = new ArrayList<R>();
		final int[] selectedRows = getSelectedRows();
		for (int row = 0; row < selectedRows.length; ++row) {
			final R object = getTableItemAt(selectedRows[row]);
			if (object != null) {
				objects.add(object);
			}
		}
		return objects;
	}

	/**
	 * The parameter is treated as a view row and converted to a model row before reading. Negative
	 * input or a negative converted index returns null; unlike getItemAt, an
	 * IndexOutOfBoundsException is not caught here.
	 */
	@SuppressWarnings("unchecked")
	public R getTableItemAt(final int modelRow) {
		if (modelRow < 0) {
			return null;
		}
		final int row = convertRowIndexToModel(modelRow);
		if (row < 0) {
			return null;
		}
		else {
			return (R)getModel().getRow(row);
		}
	}

	public int getColumnIndex(final GenericTableColumn column) {
		return getModel().getColumnIndex(column);
	}

	/**
	 * Override to install custom cell renderers on the columns
	 */
	@Override
	public void updateUI() {
		// updateUI can also run from the superclass constructor, before mStructure is assigned;
		// the two install methods skip their work in that case.
		super.updateUI();
		installColumnRenderers();
		installColumnEditors();
	}

	@Override
	public GenericTableModel getModel() {
		return (GenericTableModel) super.getModel();
	}

	@Override
	public GenericTableColumn lookupColumnIdentifier(final String id) {
		// Ids resolve only within this table's context; an id never registered under it gives
		// null.
		return GenericTableColumnRegistry.lookup(mColumnIdentifierContext, id);
	}

	public GenericTableStructure getStructure() {
		return mStructure;
	}

	@SuppressWarnings("unchecked")
	public R getItemAt(final int row) {
		if (row < 0) {
			return null;
		}
		// Same conversion as getTableItemAt, but an IndexOutOfBoundsException from the conversion
		// or from the model's getRow becomes null, so a stale row index is tolerated.
		try {
			final int index = convertRowIndexToModel(row);
			if (index < 0) {
				return null;
			}
			else {
				return (R)getModel().getRow(index);
			}
		}
		catch (final IndexOutOfBoundsException e) {
			return null;
		}
	}

	/**
	 * @return The selected item, null if no item is selected
	 */
	public R getSelectedItem() {
		if (!isItemSelected()) {
			return null;
		}
		return getItemAt(getSelectedRow());
	}

	/**
	 * @return True if an item is selected
	 */
	public boolean isItemSelected() {
		return getSelectedRow() != -1;
	}

	/**
	 * Set the given item as the selected item
	 * 
	 * @param item
	 *            Item to select
	 * @return True if an item was selected, false otherwise
	 */
	public boolean setSelectedItem(final R item) {
		// Searches the model's full row list, not the view. An item hidden by filtering is found,
		// but it yields a negative view index and so false. Example: an item at model row 3 that
		// the view shows at row 0 selects view row 0.
		final List rows = getModel().getRows();
		final int modelRow = getMatchingRowIndex(item, rows);
		if (modelRow < 0) {
			return false;
		}
		final int viewRow = convertRowIndexToView(modelRow);
		if (viewRow < 0) {
			return false;
		}
		setSelectedItem(viewRow);

		return true;
	}

	/**
	 * Set the given row at the selected item Warning : Unlike {@link #setSelectedItem(Object)}, the given row must
	 * exist
	 * 
	 * @param row
	 *            Row to select
	 */
	public void setSelectedItem(final int row) {
		// Replaces any existing selection with this single view row; JTable rejects an index
		// outside the view with IllegalArgumentException.
		setRowSelectionInterval(row, row);
	}

	public void enableClearSelectionWhenFiltering() {
		// Each call registers one more listener; after that, every filter value change clears the
		// selection.
		addFilterHeaderListener(new FilterHeaderListener() {
			@Override
			public void filterValueChanged(final FilterHeaderEvent event) {
				clearSelection();
			}
		});
	}

	protected boolean areMatching(final R object1, final R object2) {
		// getMatchingRowIndex passes the model row as the first argument, so the row's equals
		// decides; subclasses can override this to match on something other than equals.
		return object1.equals(object2);
	}

	@Override
	protected GenericTableColumn createColumnIdentifier(final TableColumn column) {
		// Maps a TableColumn back to its structure identifier through the column's model index,
		// which does not change when the view reorders columns.
		return getModel().getColumnIdentifier(column.getModelIndex());
	}

	@Override
	protected List getVisibilityControllableColumns() {
		// getColumns(true) includes hidden columns, so they can still be offered for showing;
		// columns the structure marks always visible are removed from the list.
		final List columns = getColumns(true);
		for (final Iterator iter = columns.iterator(); iter.hasNext();) {
			final TableColumn column = (TableColumn) iter.next();
			final Object identifier = column.getIdentifier();
			if ((identifier != null) && (getAlwaysVisibleColumns().contains(identifier))) {
				iter.remove();
			}
		}
		return columns;
	}

	private void installColumnRenderers() {
		// The field is still null while the superclass constructor runs; the constructor calls
		// this again once the field is set.
		if (mStructure == null) {
			return;
		}

		for (final TableColumn column : (List<TableColumn>) (List) getColumns()) {
			// Columns for which the structure has no renderer keep the renderer they already have.
			final TableCellRenderer renderer = mStructure.getRenderer(getIdentifier(column));
			if (renderer != null) {
				column.setCellRenderer(renderer);
			}
		}
	}

	private void installColumnEditors() {
		// Editors are installed only on editable tables, and not before the structure is set.
		if (!isEditable() || mStructure == null) {
			return;
		}

		for (final TableColumn column : (List<TableColumn>) (List) getColumns()) {
			final TableCellEditor editor = mStructure.getEditor(getIdentifier(column));
			if (editor != null) {
				column.setCellEditor(editor);
			}
		}
	}

	/**
	 * Assumes every column identifier is a GenericTableColumn, as createColumnIdentifier produces.
	 */
	protected GenericTableColumn getIdentifier(final TableColumn column) {
		return (GenericTableColumn) column.getIdentifier();
	}

	private LinkedHashMap loadDefaultVisibleColumns() {
		// Insertion follows structure column index, so the map lists the default-visible columns
		// in structure order, each mapped to its default width.
		final LinkedHashMap visibleColumns = new LinkedHashMap();
		for (int index = 0; index < mStructure.getColumnCount(); ++index) {
			final EnhancedColumnMetadata metadata = mStructure.getColumnMetadata(index);

			if (metadata.getColumnDefault().getColumnVisibility() == DefaultColumnVisibility.VISIBLE) {
				visibleColumns.put(metadata.getColumn(), metadata.getColumnDefault().getWidth());
			}
		}

		return visibleColumns;
	}

	private LinkedHashMap lookupDefaultSortKeys() {
		// Columns whose default sort order is null or UNSORTED are left out. The HashMap has no
		// order of its own; createSortedKeyMap imposes one afterwards.
		final Map sortKeyMap = new HashMap();
		for (int index = 0; index < mStructure.getColumnCount(); ++index) {
			final EnhancedColumnMetadata metadata = mStructure.getColumnMetadata(index);
			final SortOrder sortOrder = metadata.getColumnDefault().getTernarySortOrder().getSortOrder();
			if (sortOrder != null && !SortOrder.UNSORTED.equals(sortOrder)) {
				sortKeyMap.put(metadata.getColumn(), sortOrder);
			}
		}

		return createSortedKeyMap(sortKeyMap);
	}

	/**
	 * Order the map by column default sort orders
	 */
	private LinkedHashMap createSortedKeyMap(final Map sortKeyMap) {
		// Only sorted columns are keys here. They are ordered by comparing their TernarySortOrder
		// values, and the LinkedHashMap keeps that order for loadPreferences.
		final List columnKeys = new ArrayList(sortKeyMap.keySet());
		Collections.sort(columnKeys, createSortKeyComparator(mStructure));

		final LinkedHashMap orderedColumnKeyMap = new LinkedHashMap();
		for (final Iterator iterator = columnKeys.iterator(); iterator.hasNext();) {
			final GenericTableColumn column = (GenericTableColumn) iterator.next();
			orderedColumnKeyMap.put(column, sortKeyMap.get(column));
		}

		return orderedColumnKeyMap;
	}

	private static Comparator createSortKeyComparator(final GenericTableStructure structure) {
		return new Comparator<GenericTableColumn>() {
			@Override
			public int compare(final GenericTableColumn column1, final GenericTableColumn column2) {
				// Each column is resolved to its index and then to its metadata, so both columns
				// must be defined in the structure.
				final TernarySortOrder sortOrder1 = structure.getColumnMetadata(structure.getColumnIndex(column1)).getColumnDefault()
						.getTernarySortOrder();
				final TernarySortOrder sortOrder2 = structure.getColumnMetadata(structure.getColumnIndex(column2)).getColumnDefault()
						.getTernarySortOrder();
				return sortOrder1.compareTo(sortOrder2);
			}
		};
	}

	@SuppressWarnings("unchecked")
	int getMatchingRowIndex(final R item, final List rows) {
		for (int index = 0; index < rows.size(); ++index) {
			final R row = (R)rows.get(index);
			if (areMatching(row, item)) {
				return index;
			}
		}
		return -1;
	}
}
