/*
 * Stand-in for the Jazzy spell checker (com.swabunga.spell), which is not served by Maven Central.
 * Only the members the project calls are here: checking words against word lists, with
 * suggestions by edit distance.
 */
package com.swabunga.spell.engine;

import java.util.List;

/**
 * A list of correctly spelt words.
 */
public interface SpellDictionary {

    void addWord(String word);

    boolean isCorrect(String word);

    /**
     * The words within the edit distance threshold of word, closest first.
     */
    List<String> getSuggestions(String word, int threshold);
}
