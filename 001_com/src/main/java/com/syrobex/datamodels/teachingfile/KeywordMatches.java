package com.syrobex.datamodels.teachingfile;

import java.util.List;

/**
 * Keywords known to the server: those the user entered and those of others.
 */
public class KeywordMatches {
    private List mUserKeywords;
    private List mOtherKeywords;

    public KeywordMatches() {
    }

    public KeywordMatches(List userKeywords, List otherKeywords) {
        mUserKeywords = userKeywords;
        mOtherKeywords = otherKeywords;
    }

    public List getUserKeywords() {
        return mUserKeywords;
    }

    public List getOtherKeywords() {
        return mOtherKeywords;
    }
}
