/*
 * Turns the resolved list of export entries into a CdBurnRequest event for the controller. The
 * request takes its frame and burn flag from the export event that started it. A failure becomes
 * an ExportErrorDetails with a message for the user, and a cancel posts cancelSig.
 */
package com.syrobex.viewer.export.dicomdir;

import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.viewer.export.dicomdir.events.CdBurnRequest;
import com.syrobex.viewer.export.dicomdir.events.ExportErrorDetails;
import com.syrobex.viewer.export.dicomdir.events.ErrorMessage;
import com.syrobex.viewer.export.dicomdir.events.ExportRequest;

import java.util.List;

class ExportListCallback extends CallAdapter {
    final DicomDirExportController.StateMachine stateMachine;
    final boolean withViewer;

    ExportListCallback(DicomDirExportController.StateMachine stateMachine, boolean withViewer) {
        this.stateMachine = stateMachine;
        this.withViewer = withViewer;
    }

    public void onItemsResolved(List entries) {
        // The viewer is included when either the original export event or this callback asked for
        // it. The last argument is left null.
        stateMachine.controller.postEventLater(
                new CdBurnRequest(stateMachine.mDicomExportEvent.frame, withViewer, entries,
                        stateMachine.mDicomExportEvent.withViewer || withViewer,
                        stateMachine.mDicomExportEvent.burnRequested,
                        null));
    }

    @Override
    public void handleException(Exception error) {
        stateMachine.controller.postEventLater(new ExportErrorDetails(ErrorMessage.EXPORT_ERROR, error,
                "Unable to find all DICOM data to export the order.\nMake sure all data sources, selected in the Search tool,\nare accessible."));
    }

    @Override
    public void handleCancel() {
        stateMachine.controller.postSignal("cancelSig");
    }

    @Override
    public void handleSuccess(Object result) {
        // The result must be a List, or the cast throws ClassCastException.
        onItemsResolved((List) result);
    }
}
