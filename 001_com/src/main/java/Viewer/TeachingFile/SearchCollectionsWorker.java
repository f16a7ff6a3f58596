/*
 * A service worker that asks the teaching file service for the collections linked to a case. It
 * then passes them to TeachingCaseController.onCollectionsFound, which loads the case into the
 * editor. Cancel, success and error all end in callback.onComplete. On success and error the call
 * sits in a finally block, so it still runs if loading the case or the error dialog throws. Errors
 * are logged through DebugManager and shown in a dialog over the editor frame.
 */
package Viewer.TeachingFile;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import com.syrobex.datamodels.teachingfile.SearchResult;
import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.teachingfile.TeachingFileServices;

import Viewer.Session.ViewerSession;

import javax.swing.JOptionPane;

class SearchCollectionsWorker extends TeachingFileServiceWorker {
    final TeachingCase teachingCase;
    final CompletionCallback callback;
    final TeachingCaseController controller;

    SearchCollectionsWorker(TeachingCaseController j1, ViewerSession p1, TeachingCase tc, CompletionCallback p2) {
        super(p1);
        controller = j1;
        teachingCase = tc;
        callback = p2;
    }

    @Override
    protected Object callService(TeachingFileServices teachingfileservices) throws Exception {
        return teachingfileservices.searchCollectionsForCase(teachingCase);
    }

    @Override
    public void handleCancel() {
        callback.onComplete();
    }

    @Override
    public void handleSuccess(Object obj) {
        try {
            // A result of another type makes this cast throw; the finally block still signals
            // completion.
            SearchResult searchresult = (SearchResult)obj;
            controller.onCollectionsFound(teachingCase, searchresult.getCollections());
        }
        finally {
            callback.onComplete();
        }
        return;
    }

    @Override
    public void handleException(Exception e) {
        try {
            String s2 = getErrorMessage(e, "Error searching for teaching case's associated collections.");
            DebugManager.getDefault().printException(s2, e);
            String s = s2;
            MultiMonitorOptionDialog.showConfirmDialog(controller.editorFrame, s, "Error Searching Teaching Files", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE);
        } finally {
            callback.onComplete();
        }
    }
}
