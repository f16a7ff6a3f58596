/*
 * A service worker that submits a teaching case together with two collection sets to the teaching
 * file service. In silent mode both success and failure are ignored here. The blocking caller,
 * TeachingCaseController.submitCase, waits on the worker and calls onCaseSaved itself. Otherwise,
 * success resets and hides the editor through onCaseSaved, and failure shows the send-error
 * dialog.
 */
package Viewer.TeachingFile;

import com.syrobex.datamodels.teachingfile.TeachingCase;
import com.syrobex.teachingfile.TeachingFileServices;

import java.util.Collection;

import Viewer.Session.ViewerSession;

class SubmitCaseWorker extends TeachingFileServiceWorker {
    final TeachingCase teachingCase;
    /**
     * The selected collections plus the panel's created ones, as assembled in submitCase.
     */
    final Collection collections;
    final Collection associatedCollections;
    final boolean silent;
    final TeachingCaseController controller;

    SubmitCaseWorker(final TeachingCaseController controller, ViewerSession session, TeachingCase tc, Collection collection, Collection collection1, boolean z) {
        super(session);
        this.controller = controller;
        teachingCase = tc;
        collections = collection;
        associatedCollections = collection1;
        silent = z;
    }

    @Override
    protected Object callService(TeachingFileServices teachingfileservices) throws Exception {
        return teachingfileservices.submitCase(teachingCase, collections, associatedCollections);
    }

    @Override
    public void handleCancel() {
    }

    @Override
    public void handleSuccess(Object obj) {
        if (silent) {
            return;
        } else {
            controller.onCaseSaved();
            return;
        }
    }

    @Override
    public void handleException(Exception ex) {
	    if (silent)
            return;
        else  {
            String MessageTemplate = getErrorMessage(ex, "Error saving case.");
            controller.showSendError(MessageTemplate, ex);
            }
        return;
    }
}
