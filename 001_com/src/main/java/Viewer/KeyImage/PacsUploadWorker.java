/*
 * Runs a DicomUploadClient upload as a Worker behind a cancellable progress dialog and reports the
 * outcome in the viewer. startUpload makes sure the dialog and WorkerController are created on the
 * Swing event thread, blocking a caller on any other thread until they exist.
 * startUploadWithDialog connects the client's progress meter and the dialog's cancel button to
 * that controller. call() performs the upload. handleSuccess, handleCancel and handleException
 * each run the DialogCloseCallback before anything else is reported; it resets the cursor, hides
 * the dialog and then notifies the caller's callback.
 */
package Viewer.KeyImage;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Dialog.ProgressMeterDialog;
import GuiUtilities.Worker.Worker;
import GuiUtilities.Worker.WorkerController;

import MelvaVo.ViewerIconLoader;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Util.Log;
import Viewer.Util.ViewerRuntimeException;

import com.syrobex.lib.logging.DebugManager;

import java.awt.Cursor;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class PacsUploadWorker implements Worker {
    private BaseViewerFrame mainFrame;
    private DicomUploadClient uploadClient;
    /**
     * When built by startUploadWithDialog, this is a DialogCloseCallback that wraps the caller's
     * callback.
     */
    private CompletionCallback completionCallback;

    public static WorkerController startUpload(BaseViewerFrame mainFrame, DicomUploadClient uploadClient) {
        return startUpload(mainFrame, uploadClient, new NoOpCompletionCallback());
    }

    /**
     * Start an upload. This method can be called from any thread, including the EDT
     *
     * @param mainFrame the main frame where progress is to be reported
     * @param uploadClient the DicomUploadClient that is used to send the images to the PACS
     * @param completionCallback an object that is called when the work is completed, either successfully or failed.
     * @return the controller of the started upload
     */
    public static WorkerController startUpload(final BaseViewerFrame mainFrame, final DicomUploadClient uploadClient, final CompletionCallback completionCallback) {
        // invokeAndWait cannot be called from the event dispatch thread, so on that thread the
        // dialog is built directly.
        if (SwingUtilities.isEventDispatchThread()) {
            return startUploadWithDialog(mainFrame, uploadClient, completionCallback);
        } else {
            // A Runnable cannot return a value, so ControllerCreationTask stores the controller
            // here. invokeAndWait returns only after run has finished, so result[0] is set by
            // then.
            final WorkerController[] result = new WorkerController[1];
            try {
                SwingUtilities.invokeAndWait(new ControllerCreationTask(result, mainFrame, uploadClient, completionCallback));
            } catch (InterruptedException e) {
                throw new ViewerRuntimeException(e);
            } catch (InvocationTargetException e) {
                throw new ViewerRuntimeException(e);
            }
            return result[0];
        }
    }


    /**
     * startUpload only reaches this method on the event thread.
     */
    static WorkerController startUploadWithDialog(BaseViewerFrame mainFrame, DicomUploadClient uploadClient, CompletionCallback completionCallback) {
        final ProgressMeterDialog dialog = new ProgressMeterDialog(mainFrame, ViewerIconLoader.loadIcon("connect-to-server.png"), "Sending images...");
        // completion callback that will close the progress dialog.
        CompletionCallback callback = new DialogCloseCallback(mainFrame, dialog, completionCallback);
        PacsUploadWorker worker = new PacsUploadWorker(mainFrame, uploadClient, callback);
        final WorkerController result = new WorkerController(worker);
        // The client reports its progress into the dialog, and the dialog's cancel control is tied
        // to the controller.
        uploadClient.setProgressMeter(dialog);
        dialog.setCancellable(result);
        // DialogCloseCallback restores the default cursor when the upload ends.
        mainFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        dialog.setVisible(true);
        return result;
    }

    public PacsUploadWorker(BaseViewerFrame mainFrame, DicomUploadClient uploadClient, CompletionCallback completionCallback) {
        this.mainFrame = mainFrame;
        this.uploadClient = uploadClient;
        this.completionCallback = completionCallback;
    }

    @Override
    public Object call() throws Exception {
        DebugManager.getDefault().printTrace("====[ Sending Images To PACS ]====");
        // The int returned by upload is boxed here; handleSuccess unboxes it as the count of
        // images sent.
        return new Integer(uploadClient.upload());
    }

    @Override
    public void handleCancel() {
        uploadClient.cancel();
        completionCallback.onComplete();
        // hasReachedState(CONNECTING) decides between a status bar note and a warning dialog
        // saying some images might have been uploaded.
        if (uploadClient.hasReachedState(DicomUploadClient.UploadState.CONNECTING)) {
            mainFrame.getStatusBar().showMessage("Sending images to PACS successfully cancelled.");
        } else {
            MultiMonitorOptionDialog.showConfirmDialog(
                    mainFrame,
                    "Send images to PACS cancelled.\nSome images might have been uploaded...",
                    "Sending images to PACS",
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.WARNING_MESSAGE);
        }
    }

    protected void reportImagesSent(int count) {
        DebugManager.getDefault().printTrace("successfully sent images to PACS");
        // The message goes to the primary window's status bar, which may differ from mainFrame,
        // and is skipped if there is no primary window.
        BaseViewerFrame frame = mainFrame.getSession().getFrameManager().getPrimaryWindow();
        if (frame != null) {
            // print a message in the frame ...
            String imageName = (count == 1) ? " image " : " images ";
            frame.getStatusBar().showMessage(count + imageName + "sent to PACS");
        }
    }

    protected void reportError() {
        String message = DicomUploadClients.describeUploadResult(uploadClient);
        DebugManager.getDefault().printError(message);
        MultiMonitorOptionDialog.showConfirmDialog(
                mainFrame,
                message,
                "Error sending images to PACS",
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.ERROR_MESSAGE);
    }

    @Override
    public void handleSuccess(Object result) {
        completionCallback.onComplete();
        // Finishing call() without an exception is not enough: isSuccessful decides between the
        // count message and the error dialog.
        if (uploadClient.isSuccessful()) {
            reportImagesSent(((Integer) result).intValue());
        } else {
            reportError();
        }
    }

    @Override
    public void handleException(Exception e) {
        // Only logs the exception; no dialog is shown to the user.
        Log.exception("Unexpected Exception.", e);
        completionCallback.onComplete();
    }
}
