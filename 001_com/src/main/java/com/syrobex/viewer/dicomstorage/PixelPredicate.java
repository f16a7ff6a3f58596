/*
 * Decides from a pixel's row, column and sample value whether it belongs to the region being
 * bounded.
 */
package com.syrobex.viewer.dicomstorage;

public interface PixelPredicate {

	boolean test(int row, int col, int value);
}
