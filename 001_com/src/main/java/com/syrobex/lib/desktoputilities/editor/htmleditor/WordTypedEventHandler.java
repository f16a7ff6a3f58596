package com.syrobex.lib.desktoputilities.editor.htmleditor;

import com.syrobex.lib.desktoputilities.editor.htmleditor.text.Word;

/**
 * Callback run each time the user finishes typing a word.
 */
public interface WordTypedEventHandler {
	/**
	 * Handle the case where a word is typed.
	 * @param word the word that has just been typed
	 */
	void handleWordTyped(Word word);
}
