/*
 * Operations applied to the word at the editor's selection, each returning whether it changed that
 * word. AbstractCurrentWordTask records the word's text and range and runs the subclass step. Only
 * when either value differs does it notify the EditorListener and return true.
 * ReplaceCurrentWordTask's step replaces the word with fixed content.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.text;

import StringUtilities.StringCheck;

import com.syrobex.lib.desktoputilities.editor.EditorListener;
import com.syrobex.lib.desktoputilities.editor.EditorTextRange;

import org.apache.commons.lang.ObjectUtils;

public interface CurrentWordTask {
	/** Do something with the current word. 
	 * @return <code>true</code> if the task performed an action, false if it did not.
	 */
	boolean doWithCurrentWord(MutableWord currentWord);

	public abstract static class AbstractCurrentWordTask implements CurrentWordTask {
		private final EditorListener mListener;
		public AbstractCurrentWordTask(EditorListener listener) {
			mListener = listener;
		}
		public boolean doWithCurrentWord(MutableWord word) {
			String oldText = word.getText();
			EditorTextRange oldRange = word.getRange();
			performDoWithCurrentWord(word);
			// Text is compared with StringCheck.stringsEqual and ranges with ObjectUtils.equals,
			// which counts two nulls as equal, so a step that leaves both unchanged fires no
			// content-changed event.
			if (StringCheck.stringsEqual(oldText,word.getText()) && ObjectUtils.equals(oldRange, word.getRange())) {
				return false;
			}
			else {
				mListener.onContentChanged();
				return true;
			}
		}
		
		protected abstract void performDoWithCurrentWord(MutableWord currentWord);
	}

	public static class ReplaceCurrentWordTask extends AbstractCurrentWordTask {
		private final String mNewContent;
		public ReplaceCurrentWordTask(EditorListener listener, String newContent) {
			super(listener);
			mNewContent = newContent;
		}
		
		@Override
		protected void performDoWithCurrentWord(MutableWord currentWord) {
			currentWord.replace(mNewContent);
		}
	}
}
