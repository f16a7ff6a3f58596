/*
 * Accepts every pixel whose column lies outside [startRow, endRow]; inside that column band, a
 * pixel passes only if its row index lies within [minValue, maxValue], and the sample value is
 * ignored.
 */
package com.syrobex.viewer.dicomstorage;

final class PixelWindowFilter implements PixelPredicate {
	final int startRow;
	final int endRow;
	final int minValue;
	final int maxValue;

	PixelWindowFilter(int startRow, int endRow, int minValue, int maxValue) {
		this.startRow = startRow;
		this.endRow = endRow;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	@Override
	public boolean test(int row, int col, int value) {
		if (col < startRow || col > endRow) {
			return true;
		}
		return row < minValue || row > maxValue ? false : true;
	}
}
