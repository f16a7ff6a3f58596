/*
 * Holds the editor's text pieces and selection and runs word tasks on the word at the selection
 * start. When a task changes the word, invalidate drops the cached pieces and selection. The next
 * getter then reloads them from the JavascriptHandle, since they no longer match the editor.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.text;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.editor.htmleditor.JavascriptHandle;

import java.util.List;

public class EditorTextContent {
	private final JavascriptHandle mHandle;
	private boolean mIsInitialized;

	private List mEditorTexts;
	private Selection mEditorSelection;
	
	public EditorTextContent(List editorTexts, Selection editorSelection, JavascriptHandle handle) {
		mIsInitialized = false;
		mEditorTexts = editorTexts;
		mHandle = handle;
		mEditorSelection = editorSelection;
		// Content built here counts as loaded at once; only invalidate makes a getter fetch again.
		mIsInitialized = true;
	}
	
	public List getEditorTexts() {
		if (!mIsInitialized) {
			initialize();
		}
		return mEditorTexts;
	}

	public Selection getEditorSelection() {
		if (!mIsInitialized) {
			initialize();
		}
		return mEditorSelection;
	}

	public void executeCurrentWordTask(CurrentWordTask currentWordTask) {
		MutableWord currentWord = getMutableCurrentWord();
		// Throws IllegalArgumentException when no word lies at the selection start.
		Preconditions.checkArgument(currentWord != MutableWord.EMPTY_WORD, "can't replace an empty word with a quick text");
		if (currentWordTask.doWithCurrentWord(currentWord)) {
			invalidate();
		}
	}

	private void invalidate() {
		mIsInitialized = false;
		mEditorTexts = null;
		mEditorSelection = null;
	}
	
	private void initialize() {
		EditorTextContent textContent = mHandle.getEditorTextContent();
		mEditorTexts = textContent.getEditorTexts();
		mEditorSelection = textContent.getEditorSelection();
		mIsInitialized = true;
	}
	
	public Word getCurrentWord() {
		return getMutableCurrentWord();
	}

	private MutableWord getMutableCurrentWord() {
		EditorText startText = getEditorSelection().getStartText();
		int containerStart = startText.getRange().getStart();
		Selection editorSelection = getEditorSelection();
		int selectionStart = editorSelection.getIndexInStartText();
		// This is the editor offset of the start text plus the index within it; e.g. range start
		// 40 and index 3 give 43.
		int positionOfStartOfSelectionRelativeToEditor = containerStart + selectionStart;
		// Only the start text is split, so words in other pieces are not found.
		List words = EditorTextUtils.getWords(startText.getText(), containerStart, mHandle);
		MutableWord wordAtPosition = EditorTextUtils.getWordAtPosition(words, positionOfStartOfSelectionRelativeToEditor);
		return wordAtPosition;
	}
}
