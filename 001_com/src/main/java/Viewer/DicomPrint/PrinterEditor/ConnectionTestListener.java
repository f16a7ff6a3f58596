package Viewer.DicomPrint.PrinterEditor;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallListener;

/**
 * Reports the outcome of a connection test as the editor's message and clears the editor's pending
 * task.
 */
class ConnectionTestListener implements CallListener {

    final PrinterEditor editor;

    ConnectionTestListener(PrinterEditor editor) {
        this.editor = editor;
    }

    public void handleSuccess(Object result) {
        editor.verificationTask = null;
        if (((Boolean) result).booleanValue()) {
            editor.model.setProperty(PrinterEditor.PrinterEditorModel.Message, "Successfully connected to printer.");
        } else {
            editor.model.setProperty(PrinterEditor.PrinterEditorModel.Message, "Could not connect to the printer. Please contact your PACS Administrator.");
        }
    }
    
    /**
     * Cancelling leaves verificationTask unchanged.
     */
    public void handleCancel() {
    }

    /**
     * On an error the failure is only logged and no message is shown.
     */
    public void handleException(Exception e) {
        editor.verificationTask = null;
        DebugManager.getDefault().printException("Unexpected error verifying a DICOM printer", e);
    }

    public void handleFinally() {
    }
}
