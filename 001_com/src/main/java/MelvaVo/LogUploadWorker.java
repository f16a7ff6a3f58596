/*
 * Progress-meter worker that uploads log files for a viewer frame's session and reports the
 * outcome in dialogs or the status bar. The constructor builds a LogFileUploader from the
 * session's URL, user, session ID and client ID, and call performs the upload. Each of the three
 * outcome handlers invokes the UploadCallback, so the running flag is cleared however the upload
 * ends.
 */
package MelvaVo;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Worker.ProgressMeterWorker;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Session.ViewerSession;
import Viewer.Util.LogFiles;

import com.syrobex.lib.logging.DebugManager;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JOptionPane;

public class LogUploadWorker extends ProgressMeterWorker
{

    private LogFileUploader uploader;
    private BaseViewerFrame frame;
    private UploadCallback callback;

    public LogUploadWorker(BaseViewerFrame parent, UploadCallback completionListener)
    {
        frame = parent;
        // User preferences are written out through LogFiles before the uploader is created.
        LogFiles.dumpUserPreferences(parent.getSession().getPreferences());
        uploader = new LogFileUploader(frame.getSession().getBaseUrl(),
                                       frame.getSession().getUsername(),
                                       frame.getSession().getSessionId(),
                                       ViewerSession.CLIENT_ID,
                                       "MelvaVo");
        callback = completionListener;
    }

    public Object call() throws Exception
    {
        return uploader.upload(getProgressMeter());
    }

    /**
     * Called when the worker was cancelled.
     */
    public void handleCancel(){
        // The uploader is cancelled and the callback fired before any dialog appears. A warning
        // follows only if the upload had started, since some logs may already have been sent.
        uploader.cancel();        
        callback.onComplete();
        if (uploader.isStarted()) {
            MultiMonitorOptionDialog.showConfirmDialog(frame,
                                                    "Uploading log files cancelled.\nSome logs might have been uploaded...",
                                                    "Uploading log files",
                                                    JOptionPane.DEFAULT_OPTION,
                                                    JOptionPane.WARNING_MESSAGE);
        }
        else {
            frame.getStatusBar().showMessage("Uploading log files successfully cancelled.");
        }
    }

    /**
     * Called when the worker has completed.
     */
    public void handleSuccess(Object result){
        // The result is the Boolean returned by uploader.upload; the same status message is shown
        // in both branches.
        String message = uploader.getStatusMessage();
        if (((Boolean) result).booleanValue()) {
            frame.getStatusBar().showMessage(message);
            Object[] options = {"Copy Message", "Close"};
            int n = MultiMonitorOptionDialog.showOptionDialog(frame, message,
                    "Log files successfuly uploaded",
                    JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE,
                    null, options, null);  // default button title
            // Index 0 is "Copy Message", which puts the message text on the system clipboard.
            // "Close" or closing the dialog does nothing more.
            if (n == 0) {  // copy selected
                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                             new StringSelection(message), null);
            }
        }
        else {
            MultiMonitorOptionDialog.showConfirmDialog(frame,
                                                    message,
                                                    "Error uploading log files",
                                                        JOptionPane.DEFAULT_OPTION,
                                                        JOptionPane.ERROR_MESSAGE);
        }
        // Reached only after the dialog closes, so the running flag stays set while the user reads
        // the result.
        callback.onComplete();
    }

    public void handleException(Exception exception){
        // Unexpected failures are only logged with no dialog, but the callback still clears the
        // running state.
        DebugManager.getDefault().printException("Unexpected Exception.",exception);
        callback.onComplete();
    }
}
