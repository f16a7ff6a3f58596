/*
 * An immutable piece of editor text in a doubly linked chain. The constructor links itself in by
 * calling setNext on its predecessor. setNext checks that the link is set only once and that it
 * points back. NULL_TEXT stands in for a missing neighbour and ignores setNext.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.text;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.editor.EditorTextRange;

public class EditorTextImpl implements EditorText {
	private final TextType mTextType;
	private final String mText;
	private final EditorTextRange mRange;
	private final EditorText mPreviousText;
	private EditorText mNextText;
	private final int mIndex;
	
	EditorTextImpl(TextType type, String text, EditorTextRange range, EditorText previousText, int index) {
		mTextType = type;
		mText = text;
		mRange = range;
		mIndex = index;
		mNextText = EditorText.NULL_TEXT;
		// mPreviousText must be assigned before setNext is called, because setNext checks that
		// next.getPrevious() is this object.
		mPreviousText = previousText == null ? EditorText.NULL_TEXT : previousText;
		mPreviousText.setNext(this);
	}
	
	@Override
	public TextType getType() {
		return mTextType;
	}

	@Override
	public String getText() {
		return mText;
	}

	@Override
	public EditorTextRange getRange() {
		return mRange;
	}

	/**
	 * The index is relative to this piece, so values outside 0..length-1 throw
	 * StringIndexOutOfBoundsException.
	 */
	public char getCharacterAtIndex(int index) {
		return mText.charAt(index);
	}

	@Override
	public EditorText getPrevious() {
		return mPreviousText;
	}

	@Override
	public EditorText getNext() {
		return mNextText;
	}

	@Override
	public void setNext(EditorText next) {
		Preconditions.checkState(mNextText == EditorText.NULL_TEXT,"next text already set");
		Preconditions.checkArgument(next.getPrevious() == this, "the editor text passed in as 'next' should be have 'this' as its previous editor text");
		mNextText = next;
	}

	@Override
	public int getIndex() {
		return mIndex;
	}

	@Override
	public String toString() {
		return "EditorTextImpl [ mTextType=" + mTextType + ", mText [" + mText + "], mRange="
				+ mRange + ", mIndex=" + mIndex + " ]";
	}


}
