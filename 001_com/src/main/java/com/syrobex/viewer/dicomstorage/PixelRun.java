package com.syrobex.viewer.dicomstorage;

import org.apache.commons.lang.math.IntRange;

/**
 * Inclusive column span on one row; weight holds a component id, not a pixel sum.
 */
public class PixelRun {
	final int row;
	private final IntRange columns;
	private final IntRange expandedColumns;
	// id of the component this run belongs to
	private int weight = 0;

	public PixelRun(int begin, int end, int row) {
		this.columns = new IntRange(begin, end);
		// Widened by one on each side, so runs that only touch diagonally or side by side count as
		// connected.
		this.expandedColumns = new IntRange(begin - 1, end + 1);
		this.row = row;
	}

	/**
	 * Returns a run from this run's start to the other run's end, keeping this run's weight. The run has no concept of
	 * pixel values, so merging two runs is not equivalent to merging the pixels.
	 */
	public PixelRun mergeWith(PixelRun other) {
		// Assumes other lies to the right; anything between the two runs is covered too.
		PixelRun result = new PixelRun(getStart(), other.getEnd(), row);
		result.setWeight(getWeight());
		return result;
	}

	public int getStart() {
		return columns.getMinimumInteger();
	}

	public int getEnd() {
		return columns.getMaximumInteger();
	}

	public IntRange getColumns() {
		return columns;
	}

	public int getLength() {
		return getEnd() - getStart() + 1;
	}

	public int getWeight() {
		return weight;
	}

	void setWeight(int weight) {
		this.weight = weight;
	}

	final boolean overlaps(PixelRun other) {
		// Runs on one row overlap, or one expanded span touches the other: start 0 to 4 links with
		// 5 to 9.
		return other.columns.overlapsRange(columns) || other.expandedColumns.overlapsRange(columns)
				|| other.columns.overlapsRange(expandedColumns);
	}
}
