/*
 * Accepts a pixel only if the inner predicate accepts it and its value lies outside the range,
 * whose bounds count as inside.
 */
package com.syrobex.viewer.dicomstorage;

import org.apache.commons.lang.math.Range;

final class ExcludeRangeFilter implements PixelPredicate {
	final PixelPredicate inner;
	final Range range;

	ExcludeRangeFilter(PixelPredicate inner, Range range) {
		this.inner = inner;
		this.range = range;
	}

	@Override
	public boolean test(int row, int col, int value) {
		return inner.test(row, col, value) && !range.containsInteger(value);
	}
}
