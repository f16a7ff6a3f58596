/*
 * Defines a word in the HTML editor's text as a linked element that knows its neighbours, can say
 * whether a character position falls inside it, and can be capitalized or selected. EMPTY_WORD
 * takes the place of any word that does not exist, answering every query with a neutral value and
 * ignoring every change.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.text;

import com.syrobex.lib.desktoputilities.editor.EditorTextRange;

public interface Word extends EditorText {

    /**
     * Shared placeholder at both ends of the chain: getPrevious and getNext return EMPTY_WORD
     * itself, the range is null, the index is -1 and the text is empty, so a walk along the chain
     * keeps landing on this constant instead of null.
     */
    MutableWord EMPTY_WORD = new MutableWord() {
        @Override
        public boolean isWordAtPosition(int charPosition) {
            return false;
        }

        @Override
        public String getText() {
            return "";
        }

        @Override
        public void capitalize() {
            // Intentional no-operation
        }

        @Override
        public void replace(String newText) {
            // Intentional no-operation
        }

        @Override
        public void deleteContent() {
            // Intentional no-operation
        }

        @Override
        public void select() {
            // Intentional no-operation
        }

        @Override
        public TextType getType() {
            return TextType.Word;
        }

        @Override
        public EditorTextRange getRange() {
            return null;
        }

        @Override
        public char getCharacterAtIndex(int charIndex) {
            return 0;
        }

        @Override
        public Word getPrevious() {
            return EMPTY_WORD;
        }

        @Override
        public EditorText getNext() {
            return EMPTY_WORD;
        }

        @Override
        public void setNext(EditorText nextWord) {
            // Intentional no-operation
        }

        @Override
        public int getIndex() {
            return -1;
        }
    };

    /**
     * Gets if this word contains a position or not
     */
    boolean isWordAtPosition(int charPosition);

    void capitalize();

    Word getPrevious();

    void select();
}
