/*
 * Defines the operations of a source of custom words: initializing it, adding, listing, removing
 * and replacing words, and registering listeners for changes. TRIVIAL_WORD_PROVIDER is a
 * do-nothing implementation.
 */
package com.syrobex.rwl.integration.multimethodreporting.addword;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p>Encapsulates the source of custom words.</p>
 */
public interface CustomWordProvider {

    /**
     * Every mutator and the listener registration do nothing, and initialize never throws.
     * getWords returns a new empty HashSet on each call, so changes to the returned set affect
     * nothing else.
     */
    public static final CustomWordProvider TRIVIAL_WORD_PROVIDER = new CustomWordProvider() {

        @Override
        public void updateWord(final MModalWord oldWord, final MModalWord newWord) {
        }

        @Override
        public void removeWords(final List words) {
        }

        @Override
        public void initialize() throws CustomWordProviderInitializationException {
        }

        @Override
        public Set getWords() {
            return new HashSet();
        }

        @Override
        public void addWord(final MModalWord word) {
        }

        @Override
        public void addCustomWordChangeListener(final CustomWordChangeListener listener) {
        }
    };

    void initialize() throws CustomWordProviderInitializationException;

    void addWord(MModalWord word);

    Set /* MModalWord */getWords();

    void removeWords(List /* MModalWord */words);

    void updateWord(MModalWord oldWord, MModalWord newWord);

    void addCustomWordChangeListener(CustomWordChangeListener listener);
}
