/*
 * Stand-in for the Jazzy spell checker (com.swabunga.spell), which is not served by Maven Central.
 * Only the members the project calls are here: checking words against word lists, with
 * suggestions by edit distance.
 */
package com.swabunga.spell.event;

/**
 * Told of each misspelt word found by SpellChecker.checkSpelling.
 */
public interface SpellCheckListener {

    void spellingError(String invalidWord, int position);
}
