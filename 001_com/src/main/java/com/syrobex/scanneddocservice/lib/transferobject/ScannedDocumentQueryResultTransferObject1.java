/*
 * Converts a ScannedDocumentQueryResult to a transfer object holding its document list and its
 * partial result flag and reason, and rebuilds it in readResolve.
 */
package com.syrobex.scanneddocservice.lib.transferobject;

import com.syrobex.scanneddocservice.lib.ScannedDocumentQueryResult;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries a ScannedDocumentQueryResult across the wire.
 */
public class ScannedDocumentQueryResultTransferObject1 {

    private List mScannedDocumentInfoList;
    private boolean mPartialResult;
    private String mPartialResultReason;

    public ScannedDocumentQueryResultTransferObject1() {
    }

    public ScannedDocumentQueryResultTransferObject1(ScannedDocumentQueryResult scannedDocumentQueryResult) {
        // A result's list is never null, because the result's constructor copies the list it is
        // given; copying again here keeps this object apart from the list the result returns.
        mScannedDocumentInfoList = new ArrayList(scannedDocumentQueryResult.getScannedDocumentInfoList());
        mPartialResult = scannedDocumentQueryResult.isPartialResult();
        mPartialResultReason = scannedDocumentQueryResult.getPartialResultReason();
    }

    public ScannedDocumentQueryResult readResolve() {
        return new ScannedDocumentQueryResult(mScannedDocumentInfoList, mPartialResult, mPartialResultReason);
    }
}
