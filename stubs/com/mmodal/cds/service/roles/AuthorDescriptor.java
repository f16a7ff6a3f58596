/*
 * Stand-in for the speech recognition vendor's client library (not served): the short entry of an
 * author in a department's author list.
 */
package com.mmodal.cds.service.roles;

import com.mmodal.cds.ObjectId;

public class AuthorDescriptor {
    private final ObjectId mObjectId;
    private final String mExternalId;
    private final String mDescription;

    public AuthorDescriptor(ObjectId objectId, String externalId, String description) {
        mObjectId = objectId;
        mExternalId = externalId;
        mDescription = description;
    }

    public ObjectId getObjectId() {
        return mObjectId;
    }

    public String getExternalId() {
        return mExternalId;
    }

    public String getDescription() {
        return mDescription;
    }
}
