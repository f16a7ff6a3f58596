package com.syrobex.datamodels.scanneddocument;

import java.util.ArrayList;
import java.util.List;

/**
 * A scanned document of an order: its description, where it comes from and its files.
 */
public class ScannedDocumentInfo {
    private String mDocumentDescription;
    private String mDocumentSourceLabel;
    private List<ScannedFileInfo> mScannedFileInfoList;

    public ScannedDocumentInfo() {
    }

    public ScannedDocumentInfo(String documentDescription, String documentSourceLabel, List scannedFileInfoList) {
        mDocumentDescription = documentDescription;
        mDocumentSourceLabel = documentSourceLabel;
        mScannedFileInfoList = new ArrayList<ScannedFileInfo>(scannedFileInfoList);
    }

    public String getDocumentDescription() {
        return mDocumentDescription;
    }

    public String getDocumentSourceLabel() {
        return mDocumentSourceLabel;
    }

    /**
     * The ScannedFileInfo of each file, in page order.
     */
    public List<ScannedFileInfo> getScannedFileInfoList() {
        return mScannedFileInfoList;
    }
}
