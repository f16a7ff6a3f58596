/*
 * Connects filter-header events to MultiColumnPatternFilter instances by turning each header value
 * into a regex, and keeps the table's selection usable while filtering. addFilterChangeListener
 * routes a column's new values through setStringFilterContent and then selects the first row if
 * nothing is selected. Next it reacts to Enter or Down typed in a text-field header, and last it
 * scrolls the selection into view.
 */
package com.syrobex.lib.guiutilities.table.generic;

import StringUtilities.StringCheck;

import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderEvent;
import com.syrobex.lib.guiutilities.table.filterheader.FilterHeaderListener;
import com.syrobex.lib.guiutilities.table.filterheader.TextFieldFilterHeaderEvent;
import com.syrobex.lib.guiutilities.table.filtering.MultiColumnPatternFilter;
import com.syrobex.lib.logging.DebugManager;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class GenericTableFilterUtils {
	/**
	 * Callback run when Enter is pressed in a text-field filter header.
	 */
	public interface FilterEditorListener {
		void enterKeyPressed();
	}

	public static void clearFilter(final MultiColumnPatternFilter filter) {
		// An empty list becomes the single pattern .*, the same as a blank value.
		setStringFilterContent(filter, Collections.<Object> emptyList());
	}

	static void enforceSelection(final GenericTable table) {
		// Uses the filter pipeline's output size, so a selection is forced only when at least one
		// row passes the filters; view row 0 is then the first remaining row.
		final int filterOutOutputSize = table.getFilters().getOutputSize();
		if (!table.isItemSelected() && filterOutOutputSize > 0) {
			table.setSelectedItem(0);
			table.repaint();
		}
	}

	/**
	 * Scrolls the selected row into view, if a row is selected.
	 */
	static void ensureSelectionVisible(final GenericTable table) {
		if (table.isItemSelected()) {
			table.scrollRowToVisible(table.getSelectedRow());
		}
	}

	public static void setStringFilterContent(final MultiColumnPatternFilter filter, final List filterValues) {
		final List patterns = new ArrayList();
		// An empty value list still yields one pattern, from the blank case, rather than no
		// patterns.
		if (filterValues.isEmpty()) {
			patterns.add(buildStringComparisonPattern(""));
		} else {
			for (final Iterator iter = filterValues.iterator(); iter.hasNext();) {
				final Object value = iter.next();
				// One pattern per value, built from the value's toString.
				patterns.add(buildStringComparisonPattern(value.toString()));
			}
		}
		filter.setPatterns(patterns);
	}

	private static Pattern buildStringComparisonPattern(final String value) {
		Pattern pattern = null;
		// Blank input becomes .*. Otherwise the text is quoted, so regex characters match
		// literally, and case is ignored. Example: a.B becomes (\Qa.B\E), which matches a.b but
		// not axb.
		if (StringCheck.isStringBlank(value)) {
			pattern = Pattern.compile(".*"); //$NON-NLS-1$
		} else {
			// Quote the string so that it is matched literally, wrapped in a group
			pattern = Pattern.compile("(" + Pattern.quote(value) + ")", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return pattern;
	}

	public static void addFilterChangeListener(final GenericTable table, final Map columnFilters,
			final FilterEditorListener filterEditorListener) {
		// columnFilters maps GenericTableColumn identifiers to MultiColumnPatternFilter; a header
		// change for a column absent from it is logged and ignored.
		table.addFilterHeaderListener(new FilterHeaderListener() {
			@Override
			public void filterValueChanged(final FilterHeaderEvent fhEvent) {
				final GenericTableColumn identifier = fhEvent.getColumn();
				final List filterValues = fhEvent.getFilterValues();

				DebugManager.getDefault().printTrace(identifier + " header column filter changed: " + filterValues); //$NON-NLS-1$

				final MultiColumnPatternFilter filter = (MultiColumnPatternFilter) columnFilters.get(identifier);
				if (filter == null) {
					DebugManager.getDefault().printTrace(
							"Column " + identifier + " is not registered as filterable. " //$NON-NLS-1$ //$NON-NLS-2$
									+ "No changes done to filtering"); //$NON-NLS-1$
					return;
				}

				// Patterns are replaced first, so the selection and key handling below work on the
				// newly filtered rows.
				setStringFilterContent(filter, filterValues);

				enforceSelection(table);

				if (fhEvent instanceof TextFieldFilterHeaderEvent) {
					final TextFieldFilterHeaderEvent event = (TextFieldFilterHeaderEvent) fhEvent;
					// Only a KeyEvent cause from a text-field header triggers Enter or Down
					// handling; any other cause just updates the filter.
					if (event.getCause() instanceof KeyEvent) {
						final KeyEvent keyEvent = (KeyEvent) event.getCause();
						if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
							handleEnter(filterEditorListener);
						} else if (keyEvent.getKeyCode() == KeyEvent.VK_DOWN) {
							handleDownArrow(table, keyEvent);
						}
					}
				}

				// Runs after key handling, so a selection moved by Down is also scrolled into
				// view.
				ensureSelectionVisible(table);
			}

			private void handleEnter(final FilterEditorListener filterEditorListener) {
				if (filterEditorListener != null) {
					filterEditorListener.enterKeyPressed();
				}
			}

			private void handleDownArrow(final GenericTable table, final KeyEvent keyEvent) {
				// Consuming the event stops further processing of this Down key.
				keyEvent.consume();
				// Move the selection down one row and give the focus to the table
				final int outputSize = table.getModel().getRowCount();
				// The guard checks the model's row count, but the bound below checks the view's
				// row count. Example: with 5 view rows and row 4 selected, 4 < 4 fails and the
				// selection stays; with nothing selected, -1 passes and row 0 is selected.
				if (outputSize > 0) {
					final int rowIndex = table.getSelectedRow();
					if (rowIndex < (table.getRowCount() - 1)) {
						table.setSelectedItem(rowIndex + 1);
					}
				}
				// Focus moves to the table even when the selection did not change.
				table.requestFocusInWindow();
			}
		});
	}
}
