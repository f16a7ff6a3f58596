/*
 * Maps a normalized intensity to an RGB triple through a table of 4081 entries that each instance
 * builds once. The constructor fills the first entries from FIRST_ENTRIES, the last from
 * LAST_ENTRIES and the rest by formula. lookup clamps its input and rounds it to a table index.
 */
package com.syrobex.lib.rendering;

public class GrayscaleToRgbLut {

	/**
	 * These are per-channel offsets added to i / 16 for the middle entries, picked by row i % 16.
	 */
	private static int[][] MIDDLE_ENTRIES_MATRIX = {
		{ 0, 0, 0 }, { -1, 1, -2 }, { 0, 0, 1 }, { -1, 1, -1 },
		{ 0, 0, 2 }, { 1, 0, 0 }, { -1, 1, 1 }, { 1, 0, 1 },
		{ 0, 1, -1 }, { 0, 1, 0 }, { 2, 0, 0 }, { 0, 1, 1 },
		{ 1, 1, -1 }, { 0, 1, 2 }, { 1, 1, 0 }, { 0, 1, 3 } };

	private static int[][] FIRST_ENTRIES = {
		{ 0, 0, 0 }, { 0, 0, 1 }, { 0, 0, 1 }, { 0, 0, 2 }, { 0, 0, 2 },
		{ 1, 0, 0 }, { 0, 0, 3 }, { 1, 0, 1 }, { 1, 0, 2 }, { 0, 1, 0 },
		{ 2, 0, 0 }, { 0, 1, 1 }, { 1, 0, 4 }, { 0, 1, 2 }, { 1, 1, 0 },
		{ 0, 1, 3 }, { 1, 1, 1 }, { 0, 1, 4 }, { 1, 1, 2 }, { 0, 2, 0 },
		{ 1, 1, 3 }, { 2, 1, 1 }, { 0, 2, 2 }, { 2, 1, 2 }, { 1, 2, 0 },
		{ 1, 2, 1 }, { 3, 1, 1 }, { 1, 2, 2 }, { 2, 2, 0 }, { 1, 2, 3 },
		{ 2, 2, 1 }, { 1, 2, 4 } };

	private static int[][] LAST_ENTRIES = {
		{ 253, 253, 253 }, { 252, 254, 251 }, { 253, 253, 254 },
		{ 252, 254, 252 }, { 253, 253, 255 }, { 254, 253, 253 },
		{ 252, 254, 254 }, { 254, 253, 254 }, { 253, 254, 252 },
		{ 253, 254, 253 }, { 255, 253, 253 }, { 253, 254, 254 },
		{ 254, 254, 252 }, { 253, 254, 255 }, { 254, 254, 253 },
		{ 253, 255, 251 }, { 254, 254, 254 }, { 253, 255, 252 },
		{ 254, 254, 255 }, { 253, 255, 253 }, { 254, 255, 251 },
		{ 255, 254, 254 }, { 253, 255, 255 }, { 255, 254, 255 },
		{ 254, 255, 253 }, { 254, 255, 254 }, { 255, 255, 252 },
		{ 254, 255, 255 }, { 255, 255, 253 }, { 255, 255, 253 },
		{ 255, 255, 254 }, { 255, 255, 254 }, { 255, 255, 255 } };

	private final int[][] mTableEntries;

	public GrayscaleToRgbLut() {
		// With 4081 rows the indices run 0..4080, so lookup scales its input by 4080.
		mTableEntries = new int[4081][3];
		
		int i;
		// 32 equals FIRST_ENTRIES.length, so the middle loop below starts exactly where this one
		// stops.
		for (i = 0; i < 32; i++) {
			mTableEntries[i][0] = FIRST_ENTRIES[i][0];
			mTableEntries[i][1] = FIRST_ENTRIES[i][1];
			mTableEntries[i][2] = FIRST_ENTRIES[i][2];			
		}

		// end = 4081 - 33 = 4048, so indices 4048..4080 are copied from LAST_ENTRIES.
		int end = mTableEntries.length - LAST_ENTRIES.length;

		for (i = FIRST_ENTRIES.length; i < end; i++) {
			// Example: i = 33 gives 33 / 16 = 2 and row 33 % 16 = 1, which is {-1, 1, -2}, so the
			// entry is {1, 3, 0}.
			mTableEntries[i][0] = i / 16 + MIDDLE_ENTRIES_MATRIX[i%16][0];
			mTableEntries[i][1] = i / 16 + MIDDLE_ENTRIES_MATRIX[i%16][1];
			mTableEntries[i][2] = i / 16 + MIDDLE_ENTRIES_MATRIX[i%16][2];			
		}
		
		for (i = end; i < mTableEntries.length; i++) {
			mTableEntries[i][0] = LAST_ENTRIES[i - end][0];
			mTableEntries[i][1] = LAST_ENTRIES[i - end][1];
			mTableEntries[i][2] = LAST_ENTRIES[i - end][2];
		}		
	}
	
	/**
	 * Returns the table's own row array, so a caller that writes into it changes every later
	 * lookup of that entry.
	 */
	public int[] lookup(double mappedIntensity) {
		if (mappedIntensity <= 0) {
			return mTableEntries[0];
		} else if (mappedIntensity >= 1) {
			return mTableEntries[mTableEntries.length - 1];
		} else {
			// Example: 0.5 * 4080 = 2040.0, which rounds to index 2040.
			return mTableEntries[fastRound(mappedIntensity * (mTableEntries.length - 1))];
		}
	}

	/**
	 * Given a non-negative value x, returns x rounded off to the nearest integer.
	 */
	private static int fastRound(double x) {
		// The cast truncates toward zero, so adding 0.5 first rounds halves up for non-negative x;
		// lookup only passes values between 0 and 4080.
		return (int) (x + 0.5);
	}	
}
