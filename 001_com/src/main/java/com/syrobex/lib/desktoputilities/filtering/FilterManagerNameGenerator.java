/*
 * Builds a readable, unique filter name from column filter criteria. Each column's values are
 * turned into text by that column's converter, and the non-blank texts are joined with "-". The
 * result is shortened to the maximum preference-key suffix length by dropping whole trailing
 * segments, or by cutting characters once no separator remains. If any filter in the manager
 * already has that name, a " [n]" suffix starting at 2 is appended, with the base shortened
 * further to leave room, and n rises until the name is free.
 */
package com.syrobex.lib.desktoputilities.filtering;

import StringUtilities.StringCheck;

import com.syrobex.lib.guiutilities.table.filterheader.ColumnFilterValueConverter;
import com.syrobex.lib.guiutilities.table.filtering.ColumnFilterDefinition;

import java.util.Set;

public class FilterManagerNameGenerator implements FilterNameGenerator {
	private final FilterManager mFilterManager;
	private final ColumnFilterValueConverter mFilterValueConverter;
	private static final String SEPARATOR = "-";

	public FilterManagerNameGenerator(final FilterManager filterManager,
									  final ColumnFilterValueConverter filterValueConverter) {
		mFilterManager = filterManager;
		mFilterValueConverter = filterValueConverter;
	}

	@Override
	@SuppressWarnings("unchecked")
	public String generateFilterName(final Set filterCriteria) {
		String newFilterName = "";

		// The set's iteration order decides the order of the name segments.
		for (final ColumnFilterDefinition columnFilterDefinition: (Set<ColumnFilterDefinition>)filterCriteria) {
			final String columnValue = mFilterValueConverter.getConverter(columnFilterDefinition.getColumn()).
				convertToString(columnFilterDefinition.getFilterValues());

			if (!StringCheck.isStringBlank(columnValue)) {
				newFilterName += (columnValue + SEPARATOR);
			}
		}
		// Removes the separator left after the last non-blank segment; if every value is blank the
		// name stays "".
		if (newFilterName.endsWith("-")) {
			newFilterName = newFilterName.substring(0, newFilterName.length() - 1);
		}

		return generateUniqueFilterSuffixName(mFilterManager, newFilterName);
	}

	/**
	 * Example: "Open-Urgent-Lab" with 10 available is 15 long, so it is cut at the last "-" to
	 * "Open-Urgent" (11), then to "Open" (4), which fits.
	 */
	protected static String reduceToValidFilterSuffixName(final String newFilterName, final int availableLength) {
		if (StringCheck.isStringBlank(newFilterName)) {
			return "";
		}

		String currentLongestName = newFilterName.trim();
		while (currentLongestName.length() > availableLength) {
			final int indexOfLastSeparator = currentLongestName.lastIndexOf(SEPARATOR);
			if (indexOfLastSeparator != -1) {
				currentLongestName = currentLongestName.substring(0, indexOfLastSeparator);
			} else {
				//We find ourself with something that didn't have any separators, so cut the filter name string down
				//to the appropriate length
				currentLongestName = currentLongestName.substring(0, availableLength);
			}
		}

		return currentLongestName;
	}

	@SuppressWarnings("unchecked")
	public static boolean filterNameExists(final FilterManager filterManager, final String filterName) {
		for (final TableFilterDefinition tableFilterDefinition:
			(Set<TableFilterDefinition>)filterManager.getAllFilters()) {
			if (tableFilterDefinition.getName().equals(filterName)) {
				return true;
			}
		}
		return false;
	}

	protected static String generateUniqueFilterSuffixName(final FilterManager filterManager, final String newFilterName) {
		String result = reduceToValidFilterSuffixName(newFilterName,
						TableFilterPreferenceUtils.getMaxFilterKeySuffixLength());
		// Numbering starts at 2, so the first duplicate becomes "name [2]".
		int filterCount = 2;

		while (filterNameExists(filterManager, result)) {
			// Example: if the maximum were 20 and "Open" were taken, " [2]" takes 4 characters,
			// leaving 16 for the base and giving "Open [2]"; if that is taken too, "Open [3]" is
			// tried.
			final String uniqueFilterNameSuffix = " [" + filterCount + "]";
			result = reduceToValidFilterSuffixName(newFilterName,
						TableFilterPreferenceUtils.getMaxFilterKeySuffixLength() - uniqueFilterNameSuffix.length())
						+ uniqueFilterNameSuffix;
			filterCount++;
		}

		return result;
	}
}
