/*
 * Stand-in for the speech recognition vendor's client library (not served): a person's name as
 * its parts, such as given and family name.
 */
package com.mmodal.cds;

public class EntityName {
    private EntityNamePart[] mEntityNamePart = new EntityNamePart[0];

    public EntityNamePart getEntityNamePart(int index) {
        return mEntityNamePart[index];
    }

    public void setEntityNamePart(EntityNamePart[] entityNamePart) {
        mEntityNamePart = entityNamePart;
    }
}
