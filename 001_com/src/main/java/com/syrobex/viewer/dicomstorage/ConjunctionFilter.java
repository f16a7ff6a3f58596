/*
 * Accepts a pixel only if the inner predicate accepts it and the mask flags its value; the mask is
 * skipped when the inner predicate rejects.
 */
package com.syrobex.viewer.dicomstorage;

final class ConjunctionFilter implements PixelPredicate {
	final PixelPredicate inner;
	final PixelMask mask;

	ConjunctionFilter(PixelPredicate filter, PixelMask mask) {
		this.inner = filter;
		this.mask = mask;
	}

	@Override
	public boolean test(int row, int col, int value) {
		return inner.test(row, col, value) && mask.isSet(value);
	}
}
