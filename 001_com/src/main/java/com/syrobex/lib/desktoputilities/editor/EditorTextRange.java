/*
 * Immutable range of editor positions given by a start and an end index, checked on construction
 * and compared by value.
 */
package com.syrobex.lib.desktoputilities.editor;

import com.google.common.base.Preconditions;

public class EditorTextRange implements TextRange {

	/**
	 * Both ends at Integer.MAX_VALUE pass the constructor checks, so this sentinel is a valid
	 * range object.
	 */
	public static final EditorTextRange NULL_RANGE = new EditorTextRange(Integer.MAX_VALUE, Integer.MAX_VALUE);

	private final int mStart;
	private final int mEnd;

	public EditorTextRange(int start, int end) {
		// A negative start, or an end before the start, is rejected with IllegalArgumentException;
		// a start equal to the end is allowed.
		Preconditions.checkArgument(start >= 0, "start of range index must be positive.");
		Preconditions.checkArgument(start <= end, "end of range index cannot be before start.");

		mStart = start;
		mEnd = end;
	}

	public int getStart() {
		return mStart;
	}

	public int getEnd() {
		return mEnd;
	}

	public boolean containsPosition(int position) {
		// Both ends are inclusive: the range 2 to 5 contains 2 and 5, and the range 3 to 3
		// contains 3.
		return position >= mStart && position <= mEnd;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mEnd;
		result = prime * result + mStart;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means a subclass instance never equals an EditorTextRange.
		if (getClass() != obj.getClass())
			return false;
		EditorTextRange other = (EditorTextRange) obj;
		if (mEnd != other.mEnd)
			return false;
		if (mStart != other.mStart)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "EditorTextRange [Start=" + mStart + ", End=" + mEnd + "]";
	}

}
