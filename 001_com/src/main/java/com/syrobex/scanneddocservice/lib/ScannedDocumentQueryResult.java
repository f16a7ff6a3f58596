package com.syrobex.scanneddocservice.lib;

import java.util.ArrayList;
import java.util.List;

/**
 * The scanned documents found for an order. A partial result lacks the documents of a source that
 * could not be searched; the reason says which.
 */
public class ScannedDocumentQueryResult {

    private final List mScannedDocumentInfoList;
    private final boolean mPartialResult;
    private final String mPartialResultReason;

    public ScannedDocumentQueryResult(List scannedDocumentInfoList, boolean partialResult, String partialResultReason) {
        mScannedDocumentInfoList = new ArrayList(scannedDocumentInfoList);
        mPartialResult = partialResult;
        mPartialResultReason = partialResultReason;
    }

    /**
     * The ScannedDocumentInfo list found.
     */
    public List getScannedDocumentInfoList() {
        return mScannedDocumentInfoList;
    }

    public boolean isPartialResult() {
        return mPartialResult;
    }

    public String getPartialResultReason() {
        return mPartialResultReason;
    }
}
