/*
 * Pairs a draft's basic metadata with a content-type string and stores it in java.util.Properties.
 * convertToProperties writes the basic metadata through MetaDataStoreUtils and adds the content
 * type under the key "DraftContentType". convert reads both back, so the two methods must keep
 * using the same key.
 */
package com.syrobex.rwl.dictation.transfermanager.archivedata;

import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.rwl.dictation.transfermanager.BasicMetaData;
import com.syrobex.rwl.dictation.transfermanager.BasicMetaDataProvider;
import com.syrobex.rwl.dictation.transfermanager.MetaDataStoreUtils;

import java.text.ParseException;
import java.util.Properties;
import java.util.Set;

public class DraftMetaData implements BasicMetaDataProvider {

    private final BasicMetaData mBasicMetaData;
    private final String mDraftContentType;
    private static final String KEY_DRAFT_CONTENT_TYPE = "DraftContentType";

    public DraftMetaData(BasicMetaData basicMetaData, String draftContentType) {
        mBasicMetaData = basicMetaData;
        mDraftContentType = draftContentType;
    }

    @Override
    public BasicMetaData getBasicMetaData() {
        return mBasicMetaData;
    }

    public String getDraftContentType() {
        return mDraftContentType;
    }

    /**
     * Delegates to the basic metadata; the draft itself stores no item IDs.
     */
    public WorkflowItemId getLeadingItemId() {
        return mBasicMetaData.getLeadingItemId();
    }

    public Set<WorkflowItemId> getLinkedItemIds() {
        return mBasicMetaData.getLinkedItems();
    }

    @Override
    public String toString() {
        return "DraftMetaData [MetaData=" + mBasicMetaData + ", ContentType=" + mDraftContentType + "]";
    }

    /**
     * Properties rejects null values, so a null content type makes setProperty throw
     * NullPointerException.
     */
    public static void convertToProperties(Properties properties, DraftMetaData metaData) {
        MetaDataStoreUtils.insertBasicMetaData(properties, metaData.getBasicMetaData());

        properties.setProperty(KEY_DRAFT_CONTENT_TYPE, metaData.getDraftContentType());
    }

    /**
     * A missing content-type key yields a null content type. A ParseException from reading the
     * basic metadata propagates unchanged.
     */
    public static DraftMetaData convert(Properties properties) throws ParseException {
        BasicMetaData basicMetaData = MetaDataStoreUtils.createBasicMetaData(properties);
        return new DraftMetaData(basicMetaData, properties.getProperty(KEY_DRAFT_CONTENT_TYPE));
    }
}
