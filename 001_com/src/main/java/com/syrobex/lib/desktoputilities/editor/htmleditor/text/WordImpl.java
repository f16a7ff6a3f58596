/*
 * Holds one word's text and editor range, and sends each edit to the page through the JavaScript
 * handle while keeping the Java copy of the text in step. Building a word links it behind its
 * predecessor, so words are created in document order with the previous word, or EMPTY_WORD,
 * already present. The capitalize, replace and delete methods each update the local text and then
 * call the handle. After deleteContent both the range and the text are null.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.text;

import StringUtilities.StringCheck;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.editor.EditorTextRange;
import com.syrobex.lib.desktoputilities.editor.htmleditor.JavascriptHandle;
import com.syrobex.lib.desktoputilities.editor.htmleditor.utils.HtmlEditorLogger;

import org.apache.commons.lang.StringUtils;

public class WordImpl implements MutableWord {
    private final JavascriptHandle mJavascriptHandle;
    private String mText;
    private final Word mPreviousWord;
    private final int mIndex;
    private EditorTextRange mWordRange;
    /**
     * Starts as EMPTY_WORD so that setNext can tell that no successor has been linked yet.
     */
    private Word mNextWord = EMPTY_WORD;

    /**
     * The setNext call at the end runs the previous word's checks against this object; a WordImpl
     * predecessor requires this word's getPrevious to return it, which holds because mPreviousWord
     * is assigned before the call.
     */
    public WordImpl(int wordStart, int wordEnd, String text,
            JavascriptHandle javascriptHandle, Word previousWord, int index) {
        mIndex = index;
        mWordRange = new EditorTextRange(wordStart, wordEnd);
        mText = text;
        mPreviousWord = previousWord;
        mJavascriptHandle = javascriptHandle;

        // link this word as the next word of the previous one
        previousWord.setNext(this);
    }

    @Override
    public String getText() {
        return mText;
    }

    @Override
    public TextType getType() {
        return TextType.Word;
    }

    @Override
    public boolean isWordAtPosition(int charPosition) {
        return mWordRange.containsPosition(charPosition);
    }

    @Override
    public void capitalize() {
        // Blank text has no first letter to raise, so nothing is sent to the page.
        if (StringCheck.isStringBlank(mText)) {
            return;
        }

        if (Character.isUpperCase(mText.charAt(0))) {
            // already capitalized
            return;
        }

        HtmlEditorLogger.printTrace("Capitalizing [" + getText() + "]");

        mText = StringUtils.capitalize(mText);

        // Only the first character is rewritten on the page: for a word spanning 10 to 15, the
        // range 10 to 11 gets the uppercase letter and the rest of the markup is left as it is.
        EditorTextRange capitalizedRange =
                new EditorTextRange(mWordRange.getStart(), mWordRange.getStart() + 1);

        String firstCharacter = mText.substring(0, 1);
        mJavascriptHandle.replaceTextInRange(firstCharacter, capitalizedRange);
    }

    @Override
    public Word getPrevious() {
        return mPreviousWord;
    }

    @Override
    public void select() {
        mJavascriptHandle.setTextSelection(mWordRange);
    }

    @Override
    public String toString() {
        return "WordImpl [Text=" + mText
                + ", WordRange=" + mWordRange
                + "]";
    }

    @Override
    public void replace(String newText) {
        // A blank replacement throws IllegalArgumentException; removing a word goes through
        // deleteContent instead.
        Preconditions.checkArgument(!StringCheck.isStringBlank(newText), "You probably meant to call deleteContent.");

        // A null range means the word was already deleted, so there is nothing left on the page to
        // replace.
        if (mWordRange == null) {
            return;
        }

        // Identical text skips the round trip to the page.
        if (StringCheck.stringsEqual(newText, mText)) {
            return;
        }
        HtmlEditorLogger.printTrace("replacing word: " + this + " with [" + newText + "]");

        mText = newText;
        // The handle returns the range the new HTML occupies, because the replacement may differ
        // in length from the old word.
        mWordRange = mJavascriptHandle.replaceHtmlInRange(newText, mWordRange);
    }

    @Override
    public void deleteContent() {
        if (mWordRange == null) {
            return;
        }
        HtmlEditorLogger.printTrace("deleting word: " + this);

        mJavascriptHandle.deleteText(mWordRange);
        // Clearing the range marks the word as deleted, so later replace or deleteContent calls
        // return early.
        mWordRange = null;
        mText = null;
    }

    @Override
    public EditorTextRange getRange() {
        return mWordRange;
    }

    @Override
    public char getCharacterAtIndex(int charIndex) {
        // Throws if charIndex is outside the text, or if the word has been deleted and its text is
        // null.
        return mText.charAt(charIndex);
    }

    @Override
    public Word getNext() {
        return mNextWord;
    }

    @Override
    public void setNext(EditorText nextText) {
        // A word accepts only one successor; a second call throws IllegalStateException. The
        // candidate must already name this word as its previous and must be a Word, otherwise
        // IllegalArgumentException is thrown.
        Preconditions.checkState(mNextWord == EMPTY_WORD, "next word already set");
        Preconditions.checkArgument(nextText.getPrevious() == this,
                "the word passed in as 'next' should be have 'this' as its previous word");
        Preconditions.checkArgument(nextText instanceof Word, "next word must be of type word");
        mNextWord = (Word) nextText;
    }

    @Override
    public int getIndex() {
        return mIndex;
    }
}
