/*
 * Stand-in for the Jazzy spell checker (com.swabunga.spell), which is not served by Maven Central.
 * Only the members the project calls are here: checking words against word lists, with
 * suggestions by edit distance.
 */
package com.swabunga.spell.event;

/**
 * Walks the words of a text.
 */
public interface WordTokenizer {

    boolean hasMoreWords();

    String nextWord();

    /**
     * The offset in the text of the word nextWord returned last.
     */
    int getCurrentWordPosition();
}
