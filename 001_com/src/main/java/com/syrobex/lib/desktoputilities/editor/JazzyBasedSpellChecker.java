/*
 * Wraps a Jazzy SpellChecker behind GenericSpellChecker. At construction the provider's word list
 * is loaded into an in-memory hash-map dictionary, and further dictionaries can be added later
 * from classpath resources. Word checks apply the engine's ignore settings for upper-case, digit
 * and internet-address words before any dictionary lookup. check splits a string into words and
 * collects the misspelled ones in order.
 */
package com.syrobex.lib.desktoputilities.editor;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.syrobex.lib.desktoputilities.editor.dictionaries.DictionaryProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.swabunga.spell.engine.Configuration;
import com.swabunga.spell.engine.SpellDictionary;
import com.swabunga.spell.engine.SpellDictionaryHashMap;
import com.swabunga.spell.event.SpellCheckListener;
import com.swabunga.spell.event.SpellChecker;
import com.swabunga.spell.event.StringWordTokenizer;
import com.swabunga.spell.event.WordTokenizer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

public class JazzyBasedSpellChecker implements GenericSpellChecker {
	
	private SpellChecker mChecker;
	
	public JazzyBasedSpellChecker(DictionaryProvider dictionary) {
		// The provider's words are copied into a new SpellDictionaryHashMap, which becomes the
		// checker's primary dictionary.
		mChecker = new SpellChecker(loadDictionary(dictionary));
	}

	public void addDictionary(String filename) {
		// The name is resolved through a "dictionaries/" subfolder; getResourceAsStream treats a
		// path without a leading slash as relative to this class's package.
		mChecker.addDictionary(loadDictionary("dictionaries/" + filename));
	}

	public void addToDictionary(String word) {
		throw new UnsupportedOperationException("Not implemented yet");
	}

	public boolean isWordCorrect(String word) {
		Configuration configuration = mChecker.getConfiguration();
        // Each ignore rule applies only when its configuration flag is set, and a match returns
        // true without consulting any dictionary. isDigitWord accepts a word containing any digit,
        // so "abc1" is accepted when digit words are ignored.
        if (   (configuration.getBoolean(Configuration.SPELL_IGNOREUPPERCASE)        &&  isUpperCaseWord(word))
            || (configuration.getBoolean(Configuration.SPELL_IGNOREDIGITWORDS)       &&  isDigitWord(word))
            || (configuration.getBoolean("SPELL_IGNOREINTERNETADDRESS")              &&  SpellChecker.isINETWord(word))
        ) {
        	return true;        	
        }
        
        // Possessives are checked on their stem, so "editor's" is looked up as "editor".
        return mChecker.isCorrect(removeShortFormIfNecessary(word));
	}

	public ImmutableList getSuggestions(String word) {
		// The configured threshold limits how far a suggestion may differ from the word, and the
		// engine's list is copied into an immutable one.
		int threshold = mChecker.getConfiguration().getInteger(Configuration.SPELL_THRESHOLD);
		List realSuggestions = mChecker.getSuggestions(word, threshold);
		return ImmutableList.copyOf(realSuggestions);
	}
	
	public void setSpellCheckListener(SpellCheckListener spellCheckListener) {
		mChecker.addSpellCheckListener(spellCheckListener);
	}
	
	public int checkSpelling(WordTokenizer wordTokenizer) {
		return mChecker.checkSpelling(wordTokenizer);
	}
	
	public ImmutableList check(String string) {
		Builder listBuilder = ImmutableList.builder();
		
		StringWordTokenizer tokenizer = new StringWordTokenizer(string);
		
		while (tokenizer.hasMoreWords()) {
			String word = tokenizer.nextWord();
			// Single-character tokens are skipped, so "a" or "I" is never reported, while a
			// misspelled word that repeats is added once per occurrence.
			if (word.length() > 1) {
				if (!isWordCorrect(word)) {
					listBuilder.add(word); 
				}
			}
		}
		
		
		return listBuilder.build();
	}

	private String removeShortFormIfNecessary(String word) {
		if (word.endsWith("'s")) {
			return word.substring(0, word.length() - 2);
		}
		
		return word;
	}
    
	private static SpellDictionary loadDictionary(DictionaryProvider dictionary) {
        try {
			// Words are added one at a time; an IOException from the provider is logged and null
			// is returned instead of a dictionary.
			List wordList = dictionary.getWordList();
			DebugUtilities.printTrace("Loading " + wordList.size() + " into a dictionary hashamp");
			SpellDictionaryHashMap dictionaryToReturn = new SpellDictionaryHashMap();
			for (Iterator iter = wordList.iterator(); iter.hasNext();) {
				String word = (String) iter.next();
				dictionaryToReturn.addWord(word);
			}
			return dictionaryToReturn;
		} catch (IOException e) {
			DebugUtilities.printException("IOException while loading dictionary from memory somehow??", e);
			return null;
		}
    }
    
    private static SpellDictionary loadDictionary(String dictionaryLocation) {
        try {
    		// The resource is decoded with the platform default charset by InputStreamReader; an
    		// IOException is logged and null is returned.
    		InputStream stream = JazzyBasedSpellChecker.class.getResourceAsStream(dictionaryLocation);
    		return new SpellDictionaryHashMap(new InputStreamReader(stream));
		} catch (IOException e) {
			DebugUtilities.printError("Couldn't read dictionary file: " + dictionaryLocation);
			return null;
		}
    }
    
    /**
     * True when no character is lower case, so "NASA", "42" and the empty string all qualify.
     */
    private static final boolean isUpperCaseWord(String word) {
        for (int x=word.length() - 1;  x >= 0;  x--) {
            if (Character.isLowerCase(word.charAt(x))) {
                return (false);
            }//if
        }//for
        return (true);
    }//isUpperCaseWord()
    
    private static final boolean isDigitWord(String word) {
        for (int x=word.length() - 1;  x >= 0;  x--) {
            if (Character.isDigit(word.charAt(x))) {
                return (true);
            }//if
        }//for
        return (false);
    }//isDigitWord()
}
