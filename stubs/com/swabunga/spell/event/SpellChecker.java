/*
 * Stand-in for the Jazzy spell checker (com.swabunga.spell), which is not served by Maven Central.
 * Only the members the project calls are here: checking words against word lists, with
 * suggestions by edit distance.
 */
package com.swabunga.spell.event;

import com.swabunga.spell.engine.Configuration;
import com.swabunga.spell.engine.SpellDictionary;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Checks words against one or more dictionaries: a word is correct when any dictionary has it.
 */
public class SpellChecker {

    private static final Pattern INTERNET_WORD = Pattern.compile(
        "(?i)(https?://|ftp://|www\\.|mailto:)\\S+|[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");

    private final List<SpellDictionary> mDictionaries = new ArrayList<SpellDictionary>();

    private final List<SpellCheckListener> mListeners = new ArrayList<SpellCheckListener>();

    private final Configuration mConfiguration = new Configuration();

    public SpellChecker(SpellDictionary dictionary) {
        addDictionary(dictionary);
    }

    /**
     * A dictionary that failed to load (null) is left out.
     */
    public void addDictionary(SpellDictionary dictionary) {
        if (dictionary != null) {
            mDictionaries.add(dictionary);
        }
    }

    public Configuration getConfiguration() {
        return mConfiguration;
    }

    /**
     * A web or mail address, such as "www.example.com" or "someone@example.com".
     */
    public static boolean isINETWord(String word) {
        return INTERNET_WORD.matcher(word).matches();
    }

    public boolean isCorrect(String word) {
        for (SpellDictionary dictionary : mDictionaries) {
            if (dictionary.isCorrect(word)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Suggestions from every dictionary, each word once.
     */
    public List<String> getSuggestions(String word, int threshold) {
        List<String> suggestions = new ArrayList<String>();
        for (SpellDictionary dictionary : mDictionaries) {
            for (String suggestion : dictionary.getSuggestions(word, threshold)) {
                if (!suggestions.contains(suggestion)) {
                    suggestions.add(suggestion);
                }
            }
        }
        return suggestions;
    }

    public void addSpellCheckListener(SpellCheckListener listener) {
        mListeners.add(listener);
    }

    /**
     * Tells the listeners of each misspelt word and returns how many there were.
     */
    public int checkSpelling(WordTokenizer tokenizer) {
        int errors = 0;
        while (tokenizer.hasMoreWords()) {
            String word = tokenizer.nextWord();
            if (!isCorrect(word)) {
                errors++;
                for (SpellCheckListener listener : mListeners) {
                    listener.spellingError(word, tokenizer.getCurrentWordPosition());
                }
            }
        }
        return errors;
    }
}
