/*
 * Stand-in for the speech recognition vendor's client library (not served): an author, with the
 * external id the site gives it, its name and its settings.
 */
package com.mmodal.cds.service.roles;

import com.mmodal.cds.EntityName;
import com.mmodal.cds.ObjectId;
import com.mmodal.cds.util.Property;

public class AuthorProfile {
    private ObjectId mObjectId;
    private String mExternalId;
    private EntityName mName;
    private Property[] mContent = new Property[0];

    public ObjectId getObjectId() {
        return mObjectId;
    }

    public String getExternalId() {
        return mExternalId;
    }

    public void setExternalId(String externalId) {
        mExternalId = externalId;
    }

    public EntityName getName() {
        return mName;
    }

    public void setName(EntityName name) {
        mName = name;
    }

    public Property[] getContent() {
        return mContent;
    }

}
