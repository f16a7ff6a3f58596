/*
 * Carries a TranscriptionistQueryResult as a copy of its item list plus its degraded flag, and
 * builds a new result from them in readResolve.
 */
package com.syrobex.transcriptionistworklistservice.lib.transferobject;

import com.syrobex.transcriptionistworklistservice.lib.TranscriptionistQueryResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a TranscriptionistQueryResult as its worklist items and its degraded flag.
 */
public class TranscriptionistQueryResultTransferObject1 {

    private List mWorklistItems;
    private boolean mIsDegraded;

    public TranscriptionistQueryResultTransferObject1() {
    }

    public TranscriptionistQueryResultTransferObject1(TranscriptionistQueryResult result) {
        // Copying into a new ArrayList keeps later changes to the source result's list out of this
        // object; a null item list throws a NullPointerException here.
        mWorklistItems = new ArrayList(result.getItems());
        mIsDegraded = result.isDegraded();
    }

    public TranscriptionistQueryResult readResolve() {
        // Hands over the held list itself, not a copy.
        return new TranscriptionistQueryResult(mWorklistItems, mIsDegraded);
    }
}
