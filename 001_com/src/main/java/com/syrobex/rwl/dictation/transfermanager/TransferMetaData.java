/*
 * Immutable metadata for an audio upload: the shared basic metadata plus an audio tag map, the
 * PACS user name and identifier, the user's person name and an optional RIS id. The single-item
 * constructor and createInstance build LinkedOrders and go through the orders constructor. That
 * constructor builds the BasicMetaData and delegates to the last constructor, which validates
 * required fields and copies the tags. areEqual compares two instances field by field, with the
 * tags compared only on request.
 */
package com.syrobex.rwl.dictation.transfermanager;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.rwl.orderlinking.LinkedOrders;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

/**
 * Meta dataProvider for audio file upload including the associated reporting tag
 *
 *
 */
public class TransferMetaData implements BasicMetaDataProvider {
    private final BasicMetaData mBasicMetaData;
    private final ImmutableMap<String, String> mAudioTags;
    private final String mPacsIdentifier;
    private final String mPacsUserName;
    private final WorklistPersonName mUserPersonName;
    /**
     * This is the only field allowed to be null; areUserRisIdEquals treats two nulls as equal.
     */
    private final String mUserRisId; // may be null


    /**
     * Single-item form with an empty tag map, a LinkedOrders holding only this id, and the linked
     * flag set to false.
     */
    public TransferMetaData(WorkflowItemId workflowItemId,
    		String pacsUserName,
    		WorklistPersonName userPersonName,
    		String userRisId,
    		boolean isAddendum,
    		Date creationDate,
    		String pacsIdentifier) {
    	this(Collections.<String, String>emptyMap(), new LinkedOrders(workflowItemId),
    			pacsUserName, userPersonName, userRisId, isAddendum, creationDate, pacsIdentifier, false);

    }

    public TransferMetaData(Map<String, String> audioTags,
        		LinkedOrders allAvailableOrders,
        		String pacsUserName,
        		WorklistPersonName userPersonName,
        		String userRisId,
        		boolean isAddendum,
        		Date creationDate,
        		String pacsIdentifier,
        		boolean linkedOrder) {
    	// Builds BasicMetaData from the orders, addendum flag, creation date and linked flag, then
    	// delegates to the validating constructor.
    	this(audioTags, BasicMetaData.buildBasicMetaData(allAvailableOrders, isAddendum, creationDate, linkedOrder),
        			pacsUserName, userPersonName, userRisId, pacsIdentifier);
    }
    public TransferMetaData(Map<String, String> audioTags,
    		BasicMetaData basicMetaData,
    		String pacsUserName,
    		WorklistPersonName userPersonName,
    		String userRisId,
    		String pacsIdentifier) {
        mBasicMetaData = basicMetaData;
        // Each check throws IllegalArgumentException. The leading item must carry a patient id and
        // an accession number, because areEqual calls equals on both without null checks.
        Preconditions.checkArgument(mBasicMetaData != null);
        Preconditions.checkArgument(mBasicMetaData.getLeadingItemId() != null);
        Preconditions.checkArgument(mBasicMetaData.getLeadingItemId().getPatientId() != null);
        Preconditions.checkArgument(mBasicMetaData.getLeadingItemId().getAccessionNumber() != null);

        Preconditions.checkArgument(pacsUserName != null);
        Preconditions.checkArgument(userPersonName != null);
        Preconditions.checkArgument(pacsIdentifier != null);
        Preconditions.checkArgument(audioTags != null);


        mPacsUserName = pacsUserName;
        mUserPersonName = userPersonName;
        mUserRisId = userRisId;
        // Copies the tags into an immutable map, so later changes to the caller's map do not
        // affect this object; ImmutableMap.copyOf rejects null keys or values.
        mAudioTags = ImmutableMap.copyOf(audioTags);
        mPacsIdentifier = pacsIdentifier;
    }

    public Map<String, String> getAudioTags() {
        // Returns a new mutable HashMap on each call, so edits by the caller never reach the
        // stored tags.
        return Maps.newHashMap(mAudioTags);
    }

    public String getPacsIdentifier() {
        return mPacsIdentifier;
    }

    public Date getCreationDate() {
        // The creation date is held as a long in BasicMetaData, and each call builds a new Date
        // from it.
        return new Date(mBasicMetaData.getCreationDate());
    }

    public boolean isAddendum() {
        return mBasicMetaData.isAddendum();
    }

    public String getPacsUserName() {
        return mPacsUserName;
    }

    public WorklistPersonName getUserPersonName() {
        return mUserPersonName;
    }

    public String getUserRisId() {
        return mUserRisId;
    }

    @Override
    public BasicMetaData getBasicMetaData() {
        return mBasicMetaData;
    }

    public boolean isLinked() {
        return mBasicMetaData.isLinked();
    }

    public static TransferMetaData createInstance(WorklistOrder worklistOrder, String username,
            WorklistPersonName userName, String userRisId, String pacsIdentifier, Date creationDate, boolean isAddendum, boolean isLinked) {
        // Tags are generated from the order and the user details, and the order's workflow item id
        // becomes the only entry in LinkedOrders.
        Map<String, String> audioTags = SyrobexTagGenerator.generateTags(worklistOrder, username, userName, userRisId, creationDate, isAddendum);
        return new TransferMetaData(audioTags,
        		new LinkedOrders(WorklistOrderUtils.extractWorfklowItemId(worklistOrder)),
        		username, userName, userRisId, isAddendum, creationDate, pacsIdentifier, isLinked);
    }

    @VisibleForTesting
    static boolean areEqual(TransferMetaData revisedMetaData, TransferMetaData metaData, boolean compareAudioTags) {
        // Tags are compared only when compareAudioTags is true. The checks below cover the
        // creation date, the leading item's accession number and patient id, the addendum flag,
        // the PACS identifier and user name, the person name and the RIS id. Linked items and the
        // linked flag are not compared.
        if (compareAudioTags) {
            if (!revisedMetaData.mAudioTags.equals(metaData.mAudioTags)) {
                return false;
            }
        }

        return revisedMetaData.mBasicMetaData.getCreationDate() == metaData.mBasicMetaData.getCreationDate()
                && revisedMetaData.getBasicMetaData().getLeadingItemId().getAccessionNumber().equals(metaData.getBasicMetaData().getLeadingItemId().getAccessionNumber())
                && revisedMetaData.getBasicMetaData().getLeadingItemId().getPatientId().equals(metaData.getBasicMetaData().getLeadingItemId().getPatientId())
                && revisedMetaData.isAddendum() == metaData.isAddendum()
                && revisedMetaData.mPacsIdentifier.equals(metaData.mPacsIdentifier)
                && revisedMetaData.mPacsUserName.equals(metaData.mPacsUserName)
                && revisedMetaData.mUserPersonName.equals(metaData.mUserPersonName)
                && areUserRisIdEquals(revisedMetaData, metaData);
    }

    private static boolean areUserRisIdEquals(TransferMetaData revisedMetaData, TransferMetaData metaData) {
        // This comparison is null-tolerant: "A" and "A" are equal, and null and null are equal
        // through the reference check. "A" and null differ, because the reference check compares a
        // string with null.
        return revisedMetaData.mUserRisId != null && metaData.mUserRisId != null ? revisedMetaData.mUserRisId.equals(metaData.mUserRisId) : revisedMetaData.mUserRisId == metaData.mUserRisId;
    }
}
