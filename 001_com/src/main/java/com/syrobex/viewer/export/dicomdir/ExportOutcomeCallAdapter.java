/*
 * Handles the outcome of an export task by posting events to the controller. A result is wrapped
 * in an ExportFileInfo with the target file and the viewer flag. An exception is logged and posted
 * as an ExportErrorDetails, and a cancel posts cancelSig.
 */
package com.syrobex.viewer.export.dicomdir;

import MelvaVo.ExportResult;
import MelvaVo.TeachingFileException;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.dicomsearch.DicomSearchException;
import com.syrobex.viewer.export.dicomdir.events.ExportErrorDetails;
import com.syrobex.viewer.export.dicomdir.events.ErrorMessage;
import com.syrobex.viewer.export.dicomdir.events.ExportFileInfo;

import java.io.File;

class ExportOutcomeCallAdapter extends CallAdapter {
    final File file;
    final DicomDirExportController owner;
    final boolean withViewer;

    ExportOutcomeCallAdapter(DicomDirExportController owner, File file, boolean withViewer) {
        this.owner = owner;
        this.file = file;
        this.withViewer = withViewer;
    }

    public void handleResult(ExportResult exportResult) {
        owner.postEventLater(new ExportFileInfo(file, exportResult, withViewer));
    }

    @Override
    public void handleException(Exception error) {
        // Each branch below assigns a message, so the empty string is never posted.
        String errorMessage = "";
        // A DicomSearchException gives its detail, and a TeachingFileException gives its detail
        // message. Any other error gets a generic text, so that no raw exception text reaches the
        // user.
        if (error instanceof DicomSearchException) {
            errorMessage = ((DicomSearchException) error).getDetail();
        } else if (error instanceof TeachingFileException) {
            errorMessage = ((TeachingFileException) error).getDetailMessage();
        } else {
            errorMessage = "An unexpected error occurred while exporting.";
        }
        DebugManager.getDefault().printException("Error exporting. Export stopped.", error);
        owner.postEventLater(new ExportErrorDetails(ErrorMessage.EXPORT_ERROR, error, errorMessage));
    }

    @Override
    public void handleCancel() {
        owner.postSignal("cancelSig");
    }

    @Override
    public void handleSuccess(Object result) {
        // The result must be an ExportResult, or the cast throws ClassCastException.
        handleResult((ExportResult) result);
    }
}
