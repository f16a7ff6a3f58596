/*
 * Helpers for splitting text into linked words with editor positions, finding the word at a
 * position, copying a JavaScript array into a list, and deciding whether a word should be
 * capitalized.
 */
package com.syrobex.lib.desktoputilities.editor.htmleditor.text;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.editor.htmleditor.JavascriptHandle;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import netscape.javascript.JSObject;

public class EditorTextUtils {
	private static final String SPACE_PATTERN = "\\s";
	private static final String NON_BLOCKING_SPACE_PATTERN = "\\p{Z}";
	private static final String NON_PRINTING_SPACE_PATTERN = "\\u200B";
	/**
	 * A word is a run of characters that are not whitespace, Unicode separators or U+200B.
	 */
	private static final Pattern WORD_PATTERN = Pattern.compile("[^" + NON_BLOCKING_SPACE_PATTERN + SPACE_PATTERN + NON_PRINTING_SPACE_PATTERN + "]+");

	private static final String END_OF_SENTENCE_REGEX = ".*[.|!|?]$";
	
	public static List getWords(String text, int index, JavascriptHandle javaScriptHandle) {
		LinkedList words = Lists.newLinkedList();
		Matcher matcher = WORD_PATTERN.matcher(text);
		int i = 0;
		while (matcher.find()) {
			MutableWord previousWord = words.isEmpty() ? Word.EMPTY_WORD : (MutableWord) words.getLast();
			// Positions are shifted by index into editor coordinates, with the end exclusive as
			// Matcher.end gives it; e.g. text "ab  cd" at index 10 gives "ab" at 10..12 and "cd"
			// at 14..16. The first word links back to EMPTY_WORD.
			words.add(new WordImpl(matcher.start() + index, matcher.end() + index, matcher.group(), javaScriptHandle, previousWord, i++));
		}
		return words;
	}

	public static MutableWord getWordAtPosition(List words, int positionInEditor) {
		for (Iterator iterator = words.iterator(); iterator.hasNext();) {
			MutableWord word = (MutableWord) iterator.next();
			if (word.isWordAtPosition(positionInEditor)) {
				return word;
			}
		}
		// EMPTY_WORD when no word claims the position, including for an empty list.
		return Word.EMPTY_WORD;
	}

	public static List getListFromJavascriptArray(Object javascriptArray) {
		ImmutableList.Builder builder = ImmutableList.builder();
		JSObject jsArray = (JSObject) javascriptArray;
		int length = jsArray == null ? 0 : ((Integer) jsArray.getMember("length")).intValue();
		for (int i = 0; i < length; i++) {
			builder.add(jsArray.getSlot(i));
		}
		return builder.build();
	}
	
	public static boolean needsCapitalization(Word word) {
		if (word == Word.EMPTY_WORD) {
			return false;
		}
		char firstCharacter = word.getText().charAt(0);
		if (!Character.isLetter(firstCharacter))
			return false;
		if (Character.isUpperCase(firstCharacter))
			return false;
		Word previousWord = word.getPrevious();
		if (previousWord == Word.EMPTY_WORD) {
			return true;
		}
		// The character class also holds '|', so a previous word ending in '.', '!', '?' or '|'
		// calls for a capital: after "end." the word "next" needs one, but after "and" it does
		// not.
		return previousWord.getText().matches(END_OF_SENTENCE_REGEX);
	}
}
