/*
 * Immutable start and end points, each a text piece plus an index inside it.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.text;

public class Selection {
	/**
	 * The index is relative to the start of mStartText, not to the editor.
	 */
	private final int mStartIndexInText;
	private final EditorText mStartText;
	private final int mEndIndexInText;
	private final EditorText mEndText;
	
	public Selection(int startIndexInText, EditorText startText, int endIndexInText, EditorText endText) {
		mStartIndexInText = startIndexInText;
		mStartText = startText;
		mEndIndexInText = endIndexInText;
		mEndText = endText;
	}

	public int getIndexInStartText() {
		return mStartIndexInText;
	}

	public EditorText getStartText() {
		return mStartText;
	}

	public int getIndexInEndText() {
		return mEndIndexInText;
	}

	public EditorText getEndText() {
		return mEndText;
	}
	
	/**
	 * Collapsed only when both ends are the same piece object, compared by identity, at the same
	 * index; equal but distinct pieces never count.
	 */
	public boolean isCollapsed() {
		if (mStartText != mEndText) {
			return false;
		}
		return mStartIndexInText == mEndIndexInText;
	}

	@Override
	public String toString() {
		return "Selection [mStartIndexInText=" + mStartIndexInText + ", mStartText=" + mStartText + ", mEndIndexInText=" + mEndIndexInText
				+ ", mEndText=" + mEndText + "]";
	}
}
