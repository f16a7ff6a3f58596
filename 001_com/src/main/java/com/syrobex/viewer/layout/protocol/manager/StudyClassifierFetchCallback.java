/*
 * Completion handler for the classifier fetch that writes the outcome into StudyClassifierData.
 */
package com.syrobex.viewer.layout.protocol.manager;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;

class StudyClassifierFetchCallback extends CallAdapter {

    final StudyClassifierData owner;

    StudyClassifierFetchCallback(StudyClassifierData owner) {
        this.owner = owner;
    }

    @Override
    public void handleSuccess(Object result) {
        // The task returns false when the service is unsupported, which sets the placeholder
        // message. A result of true leaves errorMessage null.
        boolean supported = (Boolean) result; 
        if (!supported) {
            owner.errorMessage = "Study Classifier service is not supported by server";
        }
    }

    @Override
    public void handleException(Exception e) {
        DebugUtilities.printException("Got exception while getting study classifier meta-data", e);
        owner.errorMessage = "Error while getting study classifier meta-data";
    }

    @Override
    public void handleFinally() {
        // Runs after both success and failure, so the getters stop throwing even when no data was
        // loaded.
        owner.initialized = true;
    }
}
