/*
 * Edits a filterable table-header cell by opening a value-chooser popup and turning the chosen
 * values into a column filter. A mouse event makes the cell editable, and prepareHeaderEditor then
 * builds a ValueChooser from the provider's value-label map and the current selection. The
 * chooser's listener passes changed selections through setFilterValues and fireFilterChanged to
 * the registered FilterHeaderListener. mSelectedValues is the shared state: it is replaced by an
 * unmodifiable copy on each change and read when a popup opens and by getFilterValues.
 * stopCellEditing disposes the popup, so a popup must have been opened first.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import DataStructures.CollectionUtilities;

import com.google.common.base.Optional;
import com.syrobex.lib.guiutilities.table.generic.GenericTableColumn;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ValueChooserFilterHeaderEditor extends AbstractCellEditor implements FilterHeaderEditor, TableCellEditor {
	/**
	 * Says whether a column allows only one selected value, and which value stands for "no filter"
	 * in that case; NONE allows several values and has no default.
	 */
	public interface MutualExclusivity {
		MutualExclusivity NONE = new MutualExclusivity() {
			@Override
			public boolean isMutuallyExclusive() {
				return false;
			}

			@Override
			public Object getDefaultSelectedValue() {
				return null;
			}
		};

		boolean isMutuallyExclusive();
		Object getDefaultSelectedValue();
	}

	/**
	 * Supplies the values offered in the popup and decides whether the chooser receives the filter
	 * value converter.
	 */
	public interface ValueChooserFilterProvider {
		Map getValueLabelMap();
		boolean isFilteringEnabled();
	}

	private final MutualExclusivity mMutualExclusivity;
	private final FilterValueConverter mFilterValueConverter;
	private final GenericTableColumn mColumn;
	private final boolean mShowHeader;
	private final ValueChooserFilterProvider mFilterProvider;

	private ValueChooserFilterHeaderRenderer.ValueChooserTextfieldPanel mTextFieldPanel;
	private FilterHeaderListener mListener;
	/**
	 * Current selection, starting empty; setFilterValues always replaces it with an unmodifiable
	 * copy.
	 */
	List mSelectedValues;
	ValueChooser mValueChooser;

	public ValueChooserFilterHeaderEditor(GenericTableColumn column,
			ValueChooserFilterProvider filterProvider,
			MutualExclusivity mutualExclusivity,
			FilterValueConverter filterValueConverter, boolean showHeader) {
		mSelectedValues = Collections.emptyList();
		mShowHeader = showHeader;
		mTextFieldPanel = new ValueChooserFilterHeaderRenderer.ValueChooserTextfieldPanel(false, true, true);
		mTextFieldPanel.addMouseListener(new MouseAdapter() {
		});
		mColumn = column;
		mFilterProvider = filterProvider;
		mMutualExclusivity = mutualExclusivity;
		mFilterValueConverter = filterValueConverter;
	}

	@Override
	public void setFilterListener(FilterHeaderListener filterHeaderListener) {
		mListener = filterHeaderListener;
	}

	@Override
	public boolean isCellEditable(EventObject e) {
		// Only mouse events start editing, and only while the editor panel is not already on
		// screen.
		if (!(e instanceof MouseEvent)) {
			return false;
		}
		if (mTextFieldPanel.isShowing()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean stopCellEditing() {
		// Requires an open popup, because mValueChooser must be non-null here; the chooser is
		// disposed and forgotten before the editing listeners are notified.
		mValueChooser.dispose();
		mValueChooser = null;
		
		return super.stopCellEditing();
	}

	private void showPopup(MouseEvent mouseEvent) {
		Optional filterValueConverter = null;
		
		// The converter is passed only when the provider enables filtering; otherwise the chooser
		// gets an absent Optional.
		if (mFilterProvider.isFilteringEnabled()) {
			filterValueConverter = Optional.of(mFilterValueConverter);
		} else {
			filterValueConverter = Optional.absent();
		}
		
		mValueChooser = new ValueChooser(mFilterProvider.getValueLabelMap(), mSelectedValues,
				mMutualExclusivity.isMutuallyExclusive(), mShowHeader, filterValueConverter,
				createSelectedValueListener());
		mValueChooser.showAsPopup(mouseEvent);
	}

	private ValueChooser.SelectedValuesListener createSelectedValueListener() {
		return new ValueChooser.SelectedValuesListener() {
			// Snapshot of the selection when the popup opened, so that unchanged selections fire
			// no event.
			private Set mPreviouslySelectedValues = new HashSet(mSelectedValues);

			@Override
			public void valuesSelected(List selectedValues) {
				handleValuesSelected(selectedValues);
			}

			@Override
			public void done() {
				// Done applies the chooser's final selection and then stops editing, which
				// disposes the chooser.
				handleValuesSelected(mValueChooser.getSelectedValues());
				stopCellEditing();
			}

			private void handleValuesSelected(List selectedValues) {
				if (selectionHasChanged(selectedValues)) {
					mPreviouslySelectedValues = new HashSet(selectedValues);
					setFilterValues(selectedValues);
					fireFilterChanged();
				}
			}

			private boolean selectionHasChanged(Collection selectedValues) {
				// Compared as sets, so order and duplicates do not count: [b, a] after [a, b] is
				// no change and fires nothing.
				return !mPreviouslySelectedValues.equals(new HashSet(selectedValues));
			}
		};
	}

	final void fireFilterChanged() {
		if (mListener != null) {
			mListener.filterValueChanged(new FilterHeaderEvent(mColumn, getFilterValues()));
		}
	}

	@Override
	public void setFilterValues(List filterValues) {
		mTextFieldPanel.getTextField().setText(mFilterValueConverter.convertToString(filterValues));
		// For a mutually exclusive column an empty filter is stored as the single default value,
		// so [] becomes [default] and the popup opens with it selected; the text field already
		// shows the text for the empty list.
		if (filterValues.isEmpty() && mMutualExclusivity.isMutuallyExclusive()) {
			if (mMutualExclusivity.getDefaultSelectedValue() != null) {
				filterValues = CollectionUtilities.finalList(mMutualExclusivity.getDefaultSelectedValue());
			}
		}
		mSelectedValues = Collections.unmodifiableList(new ArrayList(filterValues));
	}

	@Override
	public void resetFilterValues() {
		setFilterValues(Collections.emptyList());
	}

	@Override
	public List getFilterValues() {
		// Reverses the substitution in setFilterValues: a lone default value in a mutually
		// exclusive column is reported as no filter.
		if ((mSelectedValues.size() == 1) && mMutualExclusivity.isMutuallyExclusive() &&
				mSelectedValues.get(0).equals(mMutualExclusivity.getDefaultSelectedValue())) {
			return Collections.emptyList();
		}
		return Collections.unmodifiableList(mSelectedValues);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
			int row, int column) {
		// Every cell gets the same panel; the popup does the choosing, not this component.
		return mTextFieldPanel;
	}

	@Override
	public Object getCellEditorValue() {
		// Returns the displayed text, not the list of selected values.
		return mTextFieldPanel.getTextField().getText();
	}

	@Override
	public void prepareHeaderEditor(MouseEvent mouseEvent) {
		showPopup(mouseEvent);
	}

	@Override
	public GenericTableColumn getColumnId() {
		return mColumn;
	}
}
