/*
 * Stand-in for the speech recognition vendor's recognizer library (not served): a word a speaker adds to the vocabulary.
 */
package com.mmodal.cds.interactive;

public class UserWord {
    private final String mInternalForm;
    private final String mSpokenForm;
    private final String mWrittenForm;
    private final String mWordClass;
    private final float mWordCost;
    private boolean mActiveForDictation = true;

    public UserWord(String internalForm, String spokenForm, String writtenForm, String wordClass, float wordCost) {
        mInternalForm = internalForm;
        mSpokenForm = spokenForm;
        mWrittenForm = writtenForm;
        mWordClass = wordClass;
        mWordCost = wordCost;
    }

    public String getInternalForm() {
        return mInternalForm;
    }

    public String getSpokenForm() {
        return mSpokenForm;
    }

    public String getWrittenForm() {
        return mWrittenForm;
    }

    public String getWordClass() {
        return mWordClass;
    }

    public float getWordCost() {
        return mWordCost;
    }

    public boolean isActiveForDictation() {
        return mActiveForDictation;
    }

    public void setActiveForDictation(boolean activeForDictation) {
        mActiveForDictation = activeForDictation;
    }

    @Override
    public String toString() {
        return mInternalForm + " (" + mSpokenForm + " / " + mWrittenForm + ", " + mWordClass + ", " + mWordCost + ")";
    }
}
