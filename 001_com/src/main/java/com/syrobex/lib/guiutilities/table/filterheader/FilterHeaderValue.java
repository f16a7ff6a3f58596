/*
 * Header value of a filterable column: the shown title plus the selected filter values, neither of
 * which may be null.
 */
package com.syrobex.lib.guiutilities.table.filterheader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class FilterHeaderValue {

	private final String mHeaderTitle;

	private final List mFilterValues;

	public FilterHeaderValue() {
		this("", Collections.EMPTY_LIST);
	}

	/**
	 * The list is copied and wrapped as unmodifiable, so later changes to the caller's list do not
	 * reach the header and the stored list cannot be edited.
	 */
	public FilterHeaderValue(String headerTitle, List filterValues) {
		if (headerTitle == null) {
			throw new NullPointerException("headerTitle cannot be null.");
		}
		if (filterValues == null) {
			throw new NullPointerException("filterValues cannot be null.");
		}
		mHeaderTitle = headerTitle;
		mFilterValues = Collections.unmodifiableList(new ArrayList(filterValues));
	}

	public List getFilterValues() {
		return mFilterValues;
	}

	public String getHeaderTitle() {
		return mHeaderTitle;
	}

	/**
	 * A renderer that draws the value through toString shows only the title.
	 */
	public String toString() {
		return mHeaderTitle;
	}
}
