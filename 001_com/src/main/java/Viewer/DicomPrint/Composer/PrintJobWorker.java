/*
 * Runs one DICOM print job through a print controller and reports how it ended. The constructors
 * keep an optional composer frame state, the viewer session, the controller and the image
 * provider. call() starts the print with a progress meter that feeds this worker's own meter, and
 * it always disposes the provider afterwards. The overridden success, cancel and exception
 * handlers then reset the frame, cancel the job at the controller, or turn the controller's
 * warnings and failures into short messages for the session's error reporter.
 */
package Viewer.DicomPrint.Composer;

import GuiUtilities.Worker.ProgressMeterWorker;

import ZentaLia.Print.DicomPrintJobController;
import ZentaLia.Print.DicomPrintJobController.PrintProgressMeter;
import ZentaLia.Services.DimseException;

import MelvaVo.CentralErrorReporter;

import Notification.NotificationSeverity;
import Notification.NotificationType;

import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.syrobex.datamodels.dicom.DimseStatus;
import com.syrobex.datamodels.dicom.DimseStatusRepository;
import com.syrobex.datamodels.dicom.print.DicomPrintImageProvider;
import com.syrobex.lib.guiutilities.progress.ProgressMeter;
import com.syrobex.lib.logging.DebugManager;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class PrintJobWorker extends ProgressMeterWorker {
    private final ViewerSession session;
    /**
     * Stays null when the worker is built from a session alone, so handleSuccess has no frame to
     * reset.
     */
    private final PrintComposerFrameState frameState;

    private final DicomPrintJobController printController;
    private final DicomPrintImageProvider imageProvider;

    public PrintJobWorker(PrintComposerFrameState frameState, DicomPrintJobController printController, DicomPrintImageProvider imageProvider) {
        // The frame's session is passed on.
        this(frameState, frameState.getFrame().getSession(), printController, imageProvider);
    }

    /**
     * Builds a worker with no composer frame, for callers that hold only a session.
     */
    public PrintJobWorker(ViewerSession session, DicomPrintJobController printController, DicomPrintImageProvider imageProvider) {
        this(null, session, printController, imageProvider);
    }

    private PrintJobWorker(PrintComposerFrameState frameState, ViewerSession session, DicomPrintJobController printController, DicomPrintImageProvider imageProvider) {
        this.frameState = frameState;
        this.session = session;
        this.printController = printController;
        this.imageProvider = imageProvider;
    }

    @Override
    public Object call() throws Exception {
        Log.debug("Sending job to DICOM Printer.");
        try {
            // The controller reports progress through the adapter built by newProgressMeter, which
            // forwards each fraction to this worker's meter.
            printController.print(newProgressMeter());
        } finally {
            // Runs in finally, so the image provider is disposed whether print returns or throws.
            imageProvider.dispose();
        }
        // The result carries no data; handleSuccess ignores its argument.
        return null;
    }

    @Override
    public void handleCancel() {
        printController.cancelPrintJob();
    }

    @Override
    public void handleSuccess(Object result) {
        Log.debug("DICOM Print Success.");
        // A worker made by the session-only constructor skips the reset.
        if (frameState != null) {
            frameState.resetAndRefresh();
        }
        reportWarnings();
    }

    private void reportWarnings() {
        // Warnings are the non-fatal faults the controller collected during print; an empty list
        // produces no report at all.
        final List warnings = printController.getWarnings();
        if (warnings.isEmpty()) {
            return;
        }

        StringBuffer warningString = new StringBuffer();
        warningString.append("There were warnings during printing:\n");
        for (Iterator it = warnings.iterator(); it.hasNext();) {
            // Every warning must be a DimseException, or this cast throws ClassCastException.
            DimseException fault = (DimseException) it.next();
            warningString.append(" - ");
            warningString.append(describeError(fault));
            warningString.append("\n");
        }
        DebugManager.getDefault().printTrace(warningString.toString());
        // The same text goes into all three message arguments, and the report is raised as a MAJOR
        // internal notification.
        CentralErrorReporter.getInstance().logErrorOnce(session, warningString.toString(), warningString.toString(), warningString.toString(),
                NotificationSeverity.MAJOR, NotificationType.INTERNAL, "IV_18");
    }

    private String describeError(DimseException fault) {
        // Looks up a status by the SOP class UID and the status code; when no status matches, the
        // raw code is shown instead.
        DimseStatus status = DimseStatusRepository.getStatus(fault.getRequestedSopClassUid(), fault.getStatus());
        if (status != null) {
            return status.getMessage();
        }
        return "Unknown status from printer: " + fault.getStatus();
    }

    @Override
    public void handleException(Exception error) {
        DebugManager.getDefault().printException("Error sending images to DICOM printer", error);
        // Unwraps only one level, so a connection failure wrapped once by the controller is still
        // recognised; with no cause the exception itself is examined.
        Throwable cause = error.getCause();
        if (cause == null) {
            cause = error;
        }

        String message;
        boolean logEntry = true;
        // An IOException such as a java.net.ConnectException gets the connection hint and goes out
        // as a plain message rather than as an error entry.
        if (cause instanceof IOException) {
            message = "Error connecting to the DICOM printer. Please verify that the printer is turned on,\n" +
                "connected to the network, and its connection properties set correctly in MelvaVo.";
            logEntry = false;
        } else if (cause instanceof DimseException) {
            DimseException fault = (DimseException) cause;
            message = describeError(fault);
        } else {
            message = "There was a problem sending the images to the DICOM printer.\nPlease contact your PACS Administrator.";
        }

        if (logEntry) {
            CentralErrorReporter.getInstance().logErrorOnce(session, message, cause.toString(), message, NotificationSeverity.MAJOR, NotificationType.INTERNAL, "IV_18");
        } else {
            CentralErrorReporter.getInstance().logMessage(session, message);
        }
    }

    private PrintProgressMeter newProgressMeter() {
        ProgressMeter progressMeter = getProgressMeter();
        return new PrintProgressMeterAdapter(this, progressMeter);
    }
}
