/*
 * Contract for opening one scanned file with a user prompt at hand. The nested null implementation
 * ignores both arguments and does nothing.
 */
package com.syrobex.rwl.workflow.scanneddoc.util;

import com.syrobex.datamodels.scanneddocument.ScannedFileInfo;
import com.syrobex.lib.desktoputilities.util.ui.UserPromptInterface;

public interface OpenDocumentTask {

    void openDocument(ScannedFileInfo scannedFileInfo, UserPromptInterface upi);

    static class NullOpenDocumentTask implements OpenDocumentTask {

        @Override
        public void openDocument(ScannedFileInfo scannedFileInfo, UserPromptInterface upi) {
        }
    }
}
