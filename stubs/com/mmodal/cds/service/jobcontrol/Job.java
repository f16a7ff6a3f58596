/*
 * Stand-in for the speech recognition vendor's client library (not served): a dictation job on the
 * speech server.
 */
package com.mmodal.cds.service.jobcontrol;

import com.mmodal.cds.ObjectId;

public class Job {
    private final ObjectId mObjectId;

    public Job(ObjectId objectId) {
        mObjectId = objectId;
    }

    public ObjectId getObjectId() {
        return mObjectId;
    }

    @Override
    public String toString() {
        return "Job " + mObjectId;
    }
}
