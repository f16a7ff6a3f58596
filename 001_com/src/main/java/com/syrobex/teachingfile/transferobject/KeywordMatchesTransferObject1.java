/*
 * Converts a KeywordMatches to a transfer object holding its user and other keyword lists, and
 * rebuilds it through readResolve.
 */
package com.syrobex.teachingfile.transferobject;

import com.syrobex.datamodels.teachingfile.KeywordMatches;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries a KeywordMatches across the wire.
 */
public class KeywordMatchesTransferObject1 {

    private List mUserKeywords;
    private List mOtherKeywords;

    public KeywordMatchesTransferObject1() {
    }

    public KeywordMatchesTransferObject1(KeywordMatches keywordMatches) {
        // A null list stays null instead of becoming empty, and readResolve passes it on as null;
        // a non-null list is copied so later changes to the source list do not reach it.
        mUserKeywords = keywordMatches.getUserKeywords() == null ? null : new ArrayList(keywordMatches.getUserKeywords());
        mOtherKeywords = keywordMatches.getOtherKeywords() == null ? null : new ArrayList(keywordMatches.getOtherKeywords());
    }

    public KeywordMatches readResolve() {
        return new KeywordMatches(mUserKeywords, mOtherKeywords);
    }
}
