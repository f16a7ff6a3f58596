package com.syrobex.lib.desktoputilities.editor.htmleditor.text;

import com.syrobex.lib.desktoputilities.editor.EditorTextRange;

import org.apache.commons.lang.StringUtils;

/**
 * One text run in the editor, linked to its neighbours as a doubly linked chain.
 */
public interface EditorText {
	TextType getType();
	String getText();
	EditorTextRange getRange();
	
	/**
	 * Returns a character given an index.  This function is relative to index 0 of this text. index 0 is the first character of this text.
	 */
	char getCharacterAtIndex(int relativePosition);
	EditorText getPrevious();
	EditorText getNext();
	int getIndex();
	
	void setNext(EditorText newNext);
	
	/**
	 * End-of-chain sentinel used in place of null: its neighbours are itself, its index is -1, its
	 * range is null and setNext is ignored.
	 */
	public final static EditorText NULL_TEXT = new EditorText() {

		@Override
		public TextType getType() {
			return TextType.Unknown;
		}

		@Override
		public String getText() {
			return StringUtils.EMPTY;
		}

		@Override
		public EditorTextRange getRange() {
			return null;
		}

		@Override
		public char getCharacterAtIndex(int relativePosition) {
			return 0;
		}

		@Override
		public void setNext(EditorText newNext) {
			return;
		}

		@Override
		public EditorText getPrevious() {
			return NULL_TEXT;
		}

		@Override
		public EditorText getNext() {
			return NULL_TEXT;
		}

		@Override
		public int getIndex() {
			return -1;
		}
	};
}
