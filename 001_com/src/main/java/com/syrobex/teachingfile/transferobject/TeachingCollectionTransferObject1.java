/*
 * Copies a TeachingCollection's fields into a plain holder for transfer, and rebuilds a new
 * TeachingCollection from them: the converting constructor reads every field from the source, and
 * readResolve writes each back through the matching setter.
 */
package com.syrobex.teachingfile.transferobject;

import com.syrobex.datamodels.teachingfile.AccessLevel;
import com.syrobex.datamodels.teachingfile.TeachingCollection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Carries a TeachingCollection across the wire.
 */
public class TeachingCollectionTransferObject1 {

    private String mCollectionId;
    private String mDescription;
    private AccessLevel mAccessLevel;
    private String mCreatedBy;
    private Date mCreatedOn;
    private String mLastModifiedBy;
    private Date mLastModifiedOn;
    private List mCases;

    /**
     * Leaves every field null, so readResolve on an unfilled object gives a collection whose
     * fields are all null.
     */
    public TeachingCollectionTransferObject1() {
    }

    public TeachingCollectionTransferObject1(TeachingCollection teachingCollection) {
        mCollectionId = teachingCollection.getCollectionId();
        mDescription = teachingCollection.getDescription();
        mAccessLevel = teachingCollection.getAccessLevel();
        mCreatedBy = teachingCollection.getCreatedBy();
        mCreatedOn = teachingCollection.getCreatedOn();
        mLastModifiedBy = teachingCollection.getLastModifiedBy();
        mLastModifiedOn = teachingCollection.getLastModifiedOn();
        // The case list is copied into a new ArrayList, so later changes to the source's list do
        // not show here; a null list makes the ArrayList constructor throw NullPointerException.
        mCases = new ArrayList(teachingCollection.getCases());
    }

    public TeachingCollection readResolve() {
        TeachingCollection teachingCollection = new TeachingCollection();
        teachingCollection.setCollectionId(mCollectionId);
        teachingCollection.setDescription(mDescription);
        teachingCollection.setAccessLevel(mAccessLevel);
        teachingCollection.setCreatedBy(mCreatedBy);
        teachingCollection.setCreatedOn(mCreatedOn);
        teachingCollection.setLastModifiedBy(mLastModifiedBy);
        teachingCollection.setLastModifiedOn(mLastModifiedOn);
        teachingCollection.setCases(mCases);
        return teachingCollection;
    }
}
