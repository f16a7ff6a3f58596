/*
 * Hides the export progress dialog in the call's finally hook and adds no success or error
 * handling of its own.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.export.dicomdir.DicomDirExportDialog;

class SendToExportListener extends CallAdapter {

    final DicomDirExportDialog exportDialog;
    final SendToExtender owner;

    SendToExportListener(SendToExtender owner, DicomDirExportDialog exportDialog) {
        this.owner = owner;
        this.exportDialog = exportDialog;
    }

    @Override
    public void handleFinally() {
        exportDialog.hide();
    }
}
