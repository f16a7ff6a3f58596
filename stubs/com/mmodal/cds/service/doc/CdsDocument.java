/*
 * Stand-in for the speech recognition vendor's client library (not served): the document of a job,
 * its text and the id of the job it belongs to.
 */
package com.mmodal.cds.service.doc;

import com.mmodal.cds.ObjectId;

public class CdsDocument {
    private ObjectId mObjectId;
    private String mContent;

    public void setObjectId(ObjectId objectId) {
        mObjectId = objectId;
    }

    public void setContent(String content) {
        mContent = content;
    }
}
