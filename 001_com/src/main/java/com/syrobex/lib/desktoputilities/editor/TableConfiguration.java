/*
 * Immutable holder for a table's row count, column count and style name; toString gives e.g.
 * "3x4:grid".
 */
package com.syrobex.lib.desktoputilities.editor;

public class TableConfiguration {

	private int mRows = 0;
	private int mColumns = 0;
	private String mStyle = "";
	
	public TableConfiguration(int rows, int columns, String style) {
		mRows = rows;
		mColumns = columns;
		mStyle = style;
	}
	
	public int getRows() {
		return mRows;
	}
	
	public int getColumns() {
		return mColumns;
	}
	
	public String getStyle() {
		return mStyle;
	}
	
	@Override
	public String toString() {
		return mRows + "x" + mColumns + ":" + mStyle;
	}
}
