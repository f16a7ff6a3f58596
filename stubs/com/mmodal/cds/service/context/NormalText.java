/*
 * Stand-in for the speech recognition vendor's client library (not served): a named normal text
 * (quick text) stored on the speech server.
 */
package com.mmodal.cds.service.context;

import com.mmodal.cds.ObjectId;

public class NormalText {
    private ObjectId mObjectId;
    private String mName;
    private String mDescription;
    private String mContent;

    public ObjectId getObjectId() {
        return mObjectId;
    }

    public void setObjectId(ObjectId objectId) {
        mObjectId = objectId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }
}
