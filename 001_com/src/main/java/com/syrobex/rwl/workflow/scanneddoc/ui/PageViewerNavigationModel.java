/*
 * Gives the navigation panel the scanned-file information of the page now shown, found through the
 * group model's current document on each call.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentGroupModel;
import com.syrobex.rwl.workflow.scanneddoc.model.ScannedDocumentModel;

public class PageViewerNavigationModel {

    private final ScannedDocumentGroupModel mDocumentGroupModel;

    public PageViewerNavigationModel(ScannedDocumentGroupModel documentGroupModel) {
        mDocumentGroupModel = documentGroupModel;
    }

    /**
     * Looked up on every call, so it reflects the latest page selection.
     */
    public ScannedFileInfo getCurrentScannedFileInfo() {
        ScannedDocumentModel currentDocument = mDocumentGroupModel.getCurrentDocument();
        return currentDocument.getCurrentPage().getScannedFileInfo();
    }
}
