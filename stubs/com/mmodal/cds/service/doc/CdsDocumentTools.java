/*
 * Stand-in for the speech recognition vendor's client library (not served): builds documents for
 * jobs.
 */
package com.mmodal.cds.service.doc;

import com.mmodal.cds.service.jobcontrol.Job;

public final class CdsDocumentTools {
    private CdsDocumentTools() {
    }

    /**
     * An empty document for the job, with the job's id.
     */
    public static CdsDocument generateBlankDocument(Job job) {
        CdsDocument document = new CdsDocument();
        document.setObjectId(job.getObjectId());
        return document;
    }
}
