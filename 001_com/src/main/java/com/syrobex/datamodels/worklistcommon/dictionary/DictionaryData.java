/*
 * Immutable value holding a language, a country and a word list, with equality and hashing over
 * all three. The constructor copies the list into an ImmutableList, so later changes to the
 * caller's list do not reach this object, and getWordList hands out that copy.
 */
package com.syrobex.datamodels.worklistcommon.dictionary;

import com.google.common.collect.ImmutableList;

import java.util.List;

public class DictionaryData {
    private final String mLanguage;
    private final String mCountry;
    private final ImmutableList mWordList;

    public DictionaryData(String language, String country, List wordList) {
        mLanguage = language;
        mCountry = country;
        // ImmutableList.copyOf throws NullPointerException for a null list or for any null word in
        // it.
        mWordList = ImmutableList.copyOf(wordList);
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getCountry() {
        return mCountry;
    }

    public ImmutableList getWordList() {
        return mWordList;
    }

    @Override
    public String toString() {
        // Prints the word count instead of the words, e.g. "Language: en, Country: US, 3 words".
        return "Language: " + mLanguage + ", Country: " + mCountry + ", " + mWordList.size() + " words";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds in the same three fields that equals compares, so equal objects hash alike.
        result = prime * result + ((mCountry == null) ? 0 : mCountry.hashCode());
        result = prime * result + ((mLanguage == null) ? 0 : mLanguage.hashCode());
        result = prime * result + ((mWordList == null) ? 0 : mWordList.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DictionaryData other = (DictionaryData) obj;
        if (mCountry == null) {
            if (other.mCountry != null) {
                return false;
            }
        } else if (!mCountry.equals(other.mCountry)) {
            return false;
        }
        if (mLanguage == null) {
            if (other.mLanguage != null) {
                return false;
            }
        } else if (!mLanguage.equals(other.mLanguage)) {
            return false;
        }
        if (mWordList == null) {
            if (other.mWordList != null) {
                return false;
            }
        } else if (!mWordList.equals(other.mWordList)) {
            return false;
        }
        return true;
    }

}
