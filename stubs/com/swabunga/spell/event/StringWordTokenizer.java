/*
 * Stand-in for the Jazzy spell checker (com.swabunga.spell), which is not served by Maven Central.
 * Only the members the project calls are here: checking words against word lists, with
 * suggestions by edit distance.
 */
package com.swabunga.spell.event;

/**
 * The words of a string: runs of letters, digits and apostrophes inside a word, so "doctor's" is
 * one word.
 */
public class StringWordTokenizer implements WordTokenizer {

    private final String mText;

    private int mNextStart;

    private int mCurrentPosition = -1;

    public StringWordTokenizer(String text) {
        mText = text;
        mNextStart = skipToWord(0);
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c);
    }

    private int skipToWord(int from) {
        int index = from;
        while (index < mText.length() && !isWordChar(mText.charAt(index))) {
            index++;
        }
        return index;
    }

    @Override
    public boolean hasMoreWords() {
        return mNextStart < mText.length();
    }

    @Override
    public String nextWord() {
        int start = mNextStart;
        int end = start;
        while (end < mText.length() && (isWordChar(mText.charAt(end))
            || (mText.charAt(end) == '\'' && end + 1 < mText.length() && isWordChar(mText.charAt(end + 1))))) {
            end++;
        }
        mCurrentPosition = start;
        mNextStart = skipToWord(end);
        return mText.substring(start, end);
    }

    @Override
    public int getCurrentWordPosition() {
        return mCurrentPosition;
    }
}
