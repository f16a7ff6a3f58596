/*
 * Fetches the report for a worklist item in the background and hands it to a
 * ReportRetrievedCallListener when one comes back. requestOriginalReport builds a Callable that
 * asks the transcriptionist worklist service for the dictation's report, and a CallAdapter that
 * handles the outcome. Both go to CallableUtilities with the event-thread invoker. A null report
 * or a failed call takes the same exit: a warning dialog is shown over the component's window,
 * then the transcription item given at construction is closed and discarded through the shared
 * TranscriptionControl.
 */
package com.syrobex.twl.totranscribe;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import BrineVik.BrineVik;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;
import com.syrobex.transcriptionistworklistservice.lib.Report;
import com.syrobex.twl.dataservice.TranscriptionistDataService;
import com.syrobex.twl.workflow.mediator.TranscriptionControl;
import com.syrobex.twl.workflow.mediator.UniversalTranscriptionItemId;

import java.awt.Window;
import java.util.concurrent.Callable;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ReportRetriever {
    final TranscriptionistDataService mTranscriptionistDataService;
    private final TranscriptionControl mTranscriptionControl;
    private final UniversalTranscriptionItemId mUtii;

    public ReportRetriever(
            TranscriptionistDataService transcriptionistDataService,
            TranscriptionControl transcriptionControl,
            UniversalTranscriptionItemId utii) {
        mTranscriptionistDataService = transcriptionistDataService;
        mTranscriptionControl = transcriptionControl;
        mUtii = utii;
    }

    public TaskController requestOriginalReport(
            final JComponent component,
            final TranscriptionistWorklistItem item,
            final ReportRetrievedCallListener listener) {
        // The task only does the service call; all UI work stays in the adapter, so the task has
        // no Swing dependencies.
        Callable getReportTask = createGetReportTask(item);
        CallAdapter getReportCallListener = createGetReportCallListener(component, item, listener);
        // Returns the TaskController from CallableUtilities so the caller can keep or manage the
        // running request; the adapter's callbacks are delivered through the event-thread invoker.
        return CallableUtilities.execute(getReportTask, getReportCallListener, Invoker.EVENT_THREAD_INVOKER);
    }

    private CallAdapter createGetReportCallListener(
            final JComponent component,
            final TranscriptionistWorklistItem item,
            final ReportRetrievedCallListener listener) {
        return new CallAdapter<Report>() {
            @Override
            public void handleSuccess(Report report) {
                // A null report is read as the original dictation not being transcribed yet; the
                // message names the affected accession numbers via item.getUiString() and the
                // listener is never called.
                if (report == null) {
                    discardWithMessage(
                            component,
                            BrineVik.addHtmlAndBodyTags(
                                    "You cannot transcribe an addendum until the original dictation is transcribed.<br/>" +
                                            "Dictations with the following accession numbers are affected: " + item.getUiString()));
                } else {
                    listener.reportRetrieved(report);
                }
            }

            @Override
            public void handleException(Exception e) {
                // Any exception from the service call lands here; it is logged, then the item is
                // discarded just like a null report.
                DebugUtilities.printException("Could not talk to PACS", e);
                discardWithMessage(
                        component,
                        BrineVik.addHtmlAndBodyTags(
                                "Communication Error<br/>Cannot retrieve the report from " +
                                        "the PACS. Try again later."));
            }
        };
    }

    /**
     * Shows a modal-style warning and then closes and discards the item tracked by mUtii, so both
     * failure paths end the transcription for this retriever's item, not the item passed in.
     */
    final void discardWithMessage(JComponent component, String message) {
        Window window = SwingUtilities.windowForComponent(component);
        // Fails fast with NullPointerException if the component is not yet inside a window, since
        // the dialog needs a parent window.
        Preconditions.checkNotNull(window, "Should not loadEditorContents until component is placed in a window.");
        MultiMonitorOptionDialog.showMessageDialog(
                window,
                message,
                "Cannot transcribe report",
                JOptionPane.WARNING_MESSAGE);

        // Runs only after the dialog call returns, so the item stays open while the user reads the
        // message.
        mTranscriptionControl.closeAndDiscard(mUtii);
    }

    private Callable createGetReportTask(final TranscriptionistWorklistItem item) {
        return new Callable() {
            @Override
            public Report call() throws Exception {
                // Looks up the report by the item's dictation id; the result, possibly null, goes
                // to handleSuccess.
                return mTranscriptionistDataService.getTranscriptionistWorklistService().getReport(item.getDictationId());
            }
        };
    }
}
