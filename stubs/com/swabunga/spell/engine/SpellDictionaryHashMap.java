/*
 * Stand-in for the Jazzy spell checker (com.swabunga.spell), which is not served by Maven Central.
 * Only the members the project calls are here: checking words against word lists, with
 * suggestions by edit distance.
 */
package com.swabunga.spell.engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A dictionary held in memory. A word is correct as written, or in lower case when it is
 * capitalised or all upper case ("Heart" and "HEART" for "heart").
 */
public class SpellDictionaryHashMap implements SpellDictionary {

    private final Set<String> mWords = new HashSet<String>();

    /**
     * Empty dictionary. Declares IOException as Jazzy's constructor does, so callers keep their catch.
     */
    public SpellDictionaryHashMap() throws IOException {
    }

    /**
     * Reads one word a line; blank lines are skipped.
     */
    public SpellDictionaryHashMap(Reader wordList) throws IOException {
        BufferedReader reader = new BufferedReader(wordList);
        try {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (line.trim().length() > 0) {
                    addWord(line.trim());
                }
            }
        } finally {
            reader.close();
        }
    }

    @Override
    public void addWord(String word) {
        mWords.add(word);
    }

    @Override
    public boolean isCorrect(String word) {
        if (mWords.contains(word)) {
            return true;
        }
        String lower = word.toLowerCase();
        boolean capitalised = word.length() > 0 && Character.isUpperCase(word.charAt(0))
            && word.substring(1).equals(word.substring(1).toLowerCase());
        return (capitalised || word.equals(word.toUpperCase())) && mWords.contains(lower);
    }

    @Override
    public List<String> getSuggestions(String word, int threshold) {
        final Map<String, Integer> distances = new HashMap<String, Integer>();
        String lower = word.toLowerCase();
        for (String candidate : mWords) {
            if (Math.abs(candidate.length() - word.length()) <= threshold) {
                int distance = editDistance(lower, candidate.toLowerCase());
                if (distance <= threshold) {
                    distances.put(candidate, Integer.valueOf(distance));
                }
            }
        }
        List<String> suggestions = new ArrayList<String>(distances.keySet());
        Collections.sort(suggestions, new Comparator<String>() {
            @Override
            public int compare(String left, String right) {
                int byDistance = distances.get(left).compareTo(distances.get(right));
                return byDistance != 0 ? byDistance : left.compareTo(right);
            }
        });
        return suggestions;
    }

    /**
     * The number of single letters to insert, remove or replace to turn one word into the other.
     */
    static int editDistance(String from, String to) {
        int[] previous = new int[to.length() + 1];
        int[] current = new int[to.length() + 1];
        for (int j = 0; j <= to.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= from.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= to.length(); j++) {
                int replace = previous[j - 1] + (from.charAt(i - 1) == to.charAt(j - 1) ? 0 : 1);
                current[j] = Math.min(replace, Math.min(previous[j], current[j - 1]) + 1);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[to.length()];
    }
}
