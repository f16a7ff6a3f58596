/*
 * Stand-in for the speech recognition vendor's client library (not served): the jobs of one author
 * on the speech server.
 */
package com.mmodal.cds.service.jobcontrol;

import com.mmodal.cds.ObjectId;
import com.mmodal.cds.service.doc.CdsDocument;

public interface JobControl {
    /**
     * Answers null when no job has that external id.
     */
    ObjectId getJobId(String externalId);

    Job getJob(ObjectId jobId);

    void saveEditedDocument(ObjectId jobId, CdsDocument document);

    void finalizeJob(ObjectId jobId);
}
