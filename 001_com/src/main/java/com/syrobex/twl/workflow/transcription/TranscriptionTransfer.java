package com.syrobex.twl.workflow.transcription;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistItemId;
import com.syrobex.lib.guiutilities.progress.ProgressDialog;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.tools.lib.concurrent.CancellableCallable;
import com.syrobex.transcriptionistworklistservice.lib.Report;
import com.syrobex.twl.dataservice.TranscriptionistDataService;

import java.awt.Window;
import java.util.Date;

import javax.swing.JOptionPane;

/**
 * Blocking transfer of finished transcription text through the data service, with progress and
 * error reporting to the user.
 */
public class TranscriptionTransfer {

    /**
     * Uses the data service to send the transcription text of the specified transcription item to the PACS.
     *
     * @param parent the parent window.
     * @param transcriptionItemId necessary for the operation to work.
     * @param transcription the text of the transcription to send.
     * @return true if the operation was successful, or false if it was unsuccessful.
     */
    public static boolean sendToPacs(Window parent, final TranscriptionistDataService dataService,
            final TranscriptionistItemId transcriptionItemId, final String transcription) {

        // Has to run on the Swing event thread because it shows modal dialogs and blocks on them.
        EventQueueUtilities.ensureEventDispatcherThread();

        // The final false and 120 are passed through to ProgressDialog as they are; what they mean
        // is decided by that class.
        ProgressDialog progressDialog =
                new ProgressDialog(parent, "Transfering Report", "Sending report to the PACS", null, null, 120, false);

        progressDialog.setCallable(new CancellableCallable<Void>() {
            @Override
            @SuppressWarnings("RV_RETURN_VALUE_IGNORED")
            public Void call() throws ServiceException {
                // This single service call finishes the item, stamping the current time and
                // wrapping the text in a Report.
                dataService.getTranscriptionistWorkflowService()
                        .finishTranscription(transcriptionItemId, new Date(), new Report(transcription));
                return null;
            }

            @Override
            public void cancel() {
                // There is no way to undo a partly completed finish, so the dialog cannot offer
                // cancellation.
                throw new UnsupportedOperationException("Can't cancel this operation because there is no way to atomically" +
                        " undo its side effects.");
            }
        });
        // Returns once the callable has ended; any failure is exposed through getThrowable rather
        // than thrown here.
        progressDialog.show();
        // Every failure is logged, shown to the user and reported as false, so callers only have
        // to check the boolean.
        if (progressDialog.getThrowable() != null) {
            DebugUtilities.printException("An exception occured while trying to send the transcription to the pacs.",
                    progressDialog.getThrowable());
            MultiMonitorOptionDialog.showMessageDialog(parent, "An error occured while sending the transcription to the PACS. "
                    + "Please try again later.", "Send to PACS Failed", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }
}
