package com.syrobex.rwl.todo.table;

import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.table.TableColorsStruct;
import com.syrobex.lib.desktoputilities.table.TableSelection;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPipeline;
import com.syrobex.lib.guiutilities.table.generic.GenericTable;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.worklist.integration.DefaultOrderId;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdesktop.swingx.decorator.Filter;
import org.jdesktop.swingx.decorator.Highlighter;

/**
 * The table of a worklist tab: one row per order, columns and highlighters from the structure,
 * filter header and column layout stored under the given preferences.
 */
public class TodoTable extends GenericTable implements TableSelection {

	private final TableColorsStruct mTableColors;
	private final PreferenceNodeInterface mPreferences;
	private final String mPreferenceKey;
	private boolean mSelectionIsAdjusting = false;

	public TodoTable(TodoTableStructure structure, Map filterEditorRenderers, PreferenceNodeInterface preferences,
			String preferenceKey, Class columnIdentifierContext, TableColorsStruct tableColors) {
		// The superclass constructor runs updateUI before mTableColors is set, hence its null check.
		super(new TodoTableModel(new TodoModel(), structure), structure, preferences, preferenceKey,
				columnIdentifierContext);
		mTableColors = tableColors;
		mPreferences = preferences;
		mPreferenceKey = preferenceKey;

		setFilterHeader(filterEditorRenderers);
		// No column filters at the start; the structure's permanently sorted columns are handed to
		// the pipeline.
		setFilters(new MultiColumnPipeline(new Filter[0], Collections.emptyMap(), structure.getPermanentlySortedColumns()));
		setColumnSelectionAllowed(false);
		setRowSelectionAllowed(true);
		// The raw list is copied into a typed array because setHighlighters takes an array.
		setHighlighters((Highlighter[]) structure.getHighlighters().toArray(new Highlighter[0]));
		// Called again because the superclass call ran while mTableColors was still null, so it
		// applied no colors.
		updateUI();
	}

	@Override
	public TodoTableModel getModel() {
		return (TodoTableModel) super.getModel();
	}

	public void setSelectionIsAdjusting(boolean isAdjusting) {
		mSelectionIsAdjusting = isAdjusting;
	}

	public boolean getSelectionIsAdjusting() {
		return mSelectionIsAdjusting;
	}

	/**
	 * The selected orders in view order.
	 */
	public List getSelectedRowObjects() {
		int[] selectedRows = getSelectedRows();
		List orders = new ArrayList();
		for (int index = 0; index < selectedRows.length; ++index) {
			// selectedRows holds view indices, and each is converted to a model index before the
			// order is fetched, so the result stays correct under sorting and filtering.
			orders.add(getModel().getRow(convertRowIndexToModel(selectedRows[index])));
		}
		return orders;
	}

	/**
	 * Selects the rows showing the given orders, matched by patient id and accession number; orders
	 * no longer shown are skipped.
	 */
	public void selectRows(List orders) {
		for (Iterator iter = orders.iterator(); iter.hasNext();) {
			OrderId orderId = toOrderId((WorklistOrder) iter.next());
			for (int row = 0; row < getModel().getRowCount(); ++row) {
				// Orders are matched by value, so an order reloaded as a new object is still
				// reselected; the break means only the first model row with that id gets selected.
				if (orderId.equals(toOrderId(getModel().getRow(row)))) {
					int index = convertRowIndexToView(row);
					// convertRowIndexToView gives -1 for a row the filter hides, and this range
					// check skips it.
					if (index >= 0 && index < getRowCount()) {
						addRowSelectionInterval(index, index);
					}
					break;
				}
			}
		}
	}

	private static OrderId toOrderId(WorklistOrder order) {
		// An order without a patient gets a null patient id instead of failing.
		return new DefaultOrderId(order.getPatient() == null ? null : order.getPatient().getPatientId(),
				order.getAccessionNumber());
	}

	/**
	 * The selected order, null when none is selected.
	 */
	@Override
	public WorklistOrder getSelectedItem() {
		return (WorklistOrder) super.getSelectedItem();
	}

	@Override
	public List getSelectedItems() {
		return super.getSelectedItems();
	}

	@Override
	public boolean isSelectionOnFirstRow() {
		// getSelectedRow is -1 when nothing is selected, so this is then false; row 0 is the first
		// row in view order.
		return getSelectedRow() == 0;
	}

	public String getPreferencesRelativeRoot() {
		return mPreferences.absolutePath();
	}

	public String getPreferencesBaseKeyName() {
		return mPreferenceKey;
	}

	@Override
	public void updateUI() {
		super.updateUI();
		if (mTableColors == null) {
			return;
		}
		// Each color is looked up by the struct's key first, then by the look and feel's Table
		// key, and last falls back to the constant; for example, a missing foreground key with no
		// Table.foreground entry gives black.
		setForeground(ThemeUtils.getThemeColor(mTableColors.mForeground,
				ThemeUtils.getThemeColor("Table.foreground", Color.BLACK)));
		setBackground(ThemeUtils.getThemeColor(mTableColors.mBackground,
				ThemeUtils.getThemeColor("Table.background", Color.WHITE)));
		setSelectionForeground(ThemeUtils.getThemeColor(mTableColors.mSelectionForeground,
				ThemeUtils.getThemeColor("Table.selectionForeground", Color.WHITE)));
		setSelectionBackground(ThemeUtils.getThemeColor(mTableColors.mSelectionBackground,
				ThemeUtils.getThemeColor("Table.selectionBackground", Color.BLACK)));
		setGridColor(ThemeUtils.getThemeColor(mTableColors.mGridColor,
				ThemeUtils.getThemeColor("Table.gridColor", Color.BLACK)));
	}
}
