/*
 * Stand-in for the speech recognition vendor's client library (not served): a report template's
 * document model, whose content is the model's XML.
 */
package com.mmodal.cds.service.context;

import com.mmodal.cds.ObjectId;

public class DocumentModel {
    private ObjectId mObjectId;
    private String mContent;

    public ObjectId getObjectId() {
        return mObjectId;
    }

    public void setObjectId(ObjectId objectId) {
        mObjectId = objectId;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }
}
