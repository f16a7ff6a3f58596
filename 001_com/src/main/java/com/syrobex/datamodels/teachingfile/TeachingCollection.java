/*
 * Holds a teaching collection's description, access level and audit data as bean properties, named
 * in a fixed property list, plus its list of TeachingCase objects, which that list leaves out. A
 * copy constructor and a shared temporary id generator support collections not yet stored on the
 * server. isModifiableBy gives the same edit rule as TeachingCase.
 */
package com.syrobex.datamodels.teachingfile;

import com.syrobex.datamodels.AbstractDataModel;
import com.syrobex.datamodels.ModelProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A named collection of teaching cases under an access level.
 */
public class TeachingCollection extends AbstractDataModel implements Accessible {
    /**
     * The properties, read and written through the getters and setters of the same name.
     */
    public static final class Property {
        public static final ModelProperty CollectionId = new ModelProperty(String.class, "CollectionId");
        public static final ModelProperty Description = new ModelProperty(String.class, "Description");
        public static final ModelProperty AccessLevel = new ModelProperty(AccessLevel.class, "AccessLevel");
        public static final ModelProperty CreatedBy = new ModelProperty(String.class, "CreatedBy");
        public static final ModelProperty CreatedOn = new ModelProperty(Date.class, "CreatedOn");
        public static final ModelProperty LastModifiedBy = new ModelProperty(String.class, "LastModifiedBy");
        public static final ModelProperty LastModifiedOn = new ModelProperty(Date.class, "LastModifiedOn");

        private Property() {
        }
    }

    /**
     * Holds all seven properties in a fixed order; the case list is not among them.
     */
    private static final List PROPERTIES = Arrays.asList(new ModelProperty[] {Property.CollectionId, Property.Description, Property.AccessLevel, Property.CreatedBy, Property.CreatedOn, Property.LastModifiedBy, Property.LastModifiedOn});

    private String mCollectionId;
    private String mDescription;
    private AccessLevel mAccessLevel;
    private String mCreatedBy;
    private Date mCreatedOn;
    private String mLastModifiedBy;
    private Date mLastModifiedOn;
    /**
     * Starts empty, and setCases copies its argument, so getCases never returns null.
     */
    private List mCases = new ArrayList();

    public Collection getProperties() {
        return PROPERTIES;
    }

    public String getCollectionId() {
        return mCollectionId;
    }

    public void setCollectionId(String value) {
        mCollectionId = value;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String value) {
        mDescription = value;
    }

    public AccessLevel getAccessLevel() {
        return mAccessLevel;
    }

    public void setAccessLevel(AccessLevel value) {
        mAccessLevel = value;
    }

    public String getCreatedBy() {
        return mCreatedBy;
    }

    public void setCreatedBy(String value) {
        mCreatedBy = value;
    }

    public Date getCreatedOn() {
        return mCreatedOn;
    }

    public void setCreatedOn(Date value) {
        mCreatedOn = value;
    }

    public String getLastModifiedBy() {
        return mLastModifiedBy;
    }

    public void setLastModifiedBy(String value) {
        mLastModifiedBy = value;
    }

    public Date getLastModifiedOn() {
        return mLastModifiedOn;
    }

    public void setLastModifiedOn(Date value) {
        mLastModifiedOn = value;
    }
    public TeachingCollection() {
    }

    /**
     * Copies each field; the case list is a new list holding the same case objects, and the dates
     * are the same Date instances, so changing one in place changes both collections.
     */
    public TeachingCollection(TeachingCollection collection) {
        mCollectionId = collection.mCollectionId;
        mDescription = collection.mDescription;
        mAccessLevel = collection.mAccessLevel;
        mCreatedBy = collection.mCreatedBy;
        mCreatedOn = collection.mCreatedOn;
        mLastModifiedBy = collection.mLastModifiedBy;
        mLastModifiedOn = collection.mLastModifiedOn;
        mCases = new ArrayList(collection.mCases);
    }

    /**
     * @return the id of an item not yet stored on the server
     */
    public static String generateTemporaryId(int number) {
        // Number 7 yields "New-7"; TeachingCase uses this method too, so both types share the
        // format.
        return "New-" + number;
    }

    public void setTemporaryId(int number) {
        mCollectionId = generateTemporaryId(number);
    }

    /**
     * The TeachingCase list of the collection.
     */
    public List getCases() {
        // Returns the live list; changes by the caller alter this collection.
        return mCases;
    }

    public void setCases(List cases) {
        // Copies the list, so the caller's list stays separate; a null list throws
        // NullPointerException.
        mCases = new ArrayList(cases);
    }

    public void removeCases(Collection cases) {
        // Removes every element for which the given collection's contains is true, judged by the
        // elements' equals.
        mCases.removeAll(cases);
    }


    public boolean isModifiableBy(String userName) {
        // True for a collection with no creator, for its exact creator, or for any user when the
        // level is PUBLIC; PRIVATE and READONLY allow only the creator.
        return mCreatedBy == null || mCreatedBy.equals(userName) || mAccessLevel == AccessLevel.PUBLIC;
    }

    public String toString() {
        return getClass().getSimpleName() + "[" + mCollectionId + ", " + mDescription + "]";
    }
}
