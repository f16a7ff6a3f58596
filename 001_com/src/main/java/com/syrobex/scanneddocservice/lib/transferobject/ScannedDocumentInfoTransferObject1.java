/*
 * Converts a ScannedDocumentInfo to a transfer object holding its description, source label and
 * file info list, and rebuilds it through readResolve.
 */
package com.syrobex.scanneddocservice.lib.transferobject;

import com.syrobex.datamodels.scanneddocument.ScannedDocumentInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries a ScannedDocumentInfo across the wire.
 */
public class ScannedDocumentInfoTransferObject1 {

    private String mDocumentDescription;
    private String mDocumentSourceLabel;
    private List mScannedFileInfoList;

    public ScannedDocumentInfoTransferObject1() {
    }

    public ScannedDocumentInfoTransferObject1(ScannedDocumentInfo scannedDocumentInfo) {
        mDocumentDescription = scannedDocumentInfo.getDocumentDescription();
        mDocumentSourceLabel = scannedDocumentInfo.getDocumentSourceLabel();
        // Copies the list so later changes to the source list do not reach this object; the
        // elements themselves are shared, and a null list makes the ArrayList constructor throw
        // NullPointerException.
        mScannedFileInfoList = new ArrayList(scannedDocumentInfo.getScannedFileInfoList());
    }

    public ScannedDocumentInfo readResolve() {
        return new ScannedDocumentInfo(mDocumentDescription, mDocumentSourceLabel, mScannedFileInfoList);
    }
}
