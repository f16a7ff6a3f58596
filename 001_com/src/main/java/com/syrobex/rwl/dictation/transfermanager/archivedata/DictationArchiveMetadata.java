/*
 * Adds an archive content type and optional report content to transfer metadata, and converts that
 * bundle to and from flat Properties. convertToProperties starts from the transfer properties and
 * adds ContentType, plus ReportText and ReportType when report content exists. convertToMetaData
 * validates the transfer keys, requires a non-blank content type and rebuilds the report content.
 * The workflow item accessors delegate to the basic metadata inside the transfer metadata.
 */
package com.syrobex.rwl.dictation.transfermanager.archivedata;

import StringUtilities.StringCheck;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.dictation.transfermanager.BasicMetaData;
import com.syrobex.rwl.dictation.transfermanager.BasicMetaDataProvider;
import com.syrobex.rwl.dictation.transfermanager.TransferMetaData;
import com.syrobex.rwl.dictation.transfermanager.TransferMetaDataUtils;

import java.text.ParseException;
import java.util.Properties;
import java.util.Set;

public class DictationArchiveMetadata implements BasicMetaDataProvider
{
    private static final String KEY_CONTENT_TYPE = "ContentType";
    private static final String REPORT_TEXT = "ReportText";
    private static final String REPORT_TYPE = "ReportType";
    private final TransferMetaData mTransferMetadata;
    private final String mContentType;
    private final Optional<ReportContent> mReportContent;

    /**
     * A blank content type fails with IllegalArgumentException. A null report content is allowed
     * and is stored as an absent Optional.
     */
    public DictationArchiveMetadata(TransferMetaData transferMetaData, String contentType, ReportContent reportContent)
    {
        Preconditions.checkArgument(!StringCheck.isStringBlank(contentType));
        mTransferMetadata = Preconditions.checkNotNull(transferMetaData);
        mContentType = contentType;
        mReportContent = Optional.fromNullable(reportContent);
    }

    @Override
    public BasicMetaData getBasicMetaData()
    {
        return mTransferMetadata.getBasicMetaData();
    }

    public String getContentType()
    {
        return mContentType;
    }

    public WorkflowItemId getLeadingItemId()
    {
        return getBasicMetaData().getLeadingItemId();
    }

    public Set<WorkflowItemId> getLinkedItemIds()
    {
        return getBasicMetaData().getLinkedItems();
    }

    public Optional<ReportContent> getReportContent()
    {
        return mReportContent;
    }

    public TransferMetaData getTransferMetadata()
    {
        return mTransferMetadata;
    }

    /**
     * Report content is left out of this text; DataTransformRunnable passes the text as extra
     * context for its notification.
     */
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append(this.getClass().getSimpleName());
        builder.append(" [");
        builder.append("MetaData=(");
        builder.append(mTransferMetadata);
        builder.append("), ");
        builder.append("ArchiveContentType=");
        builder.append(mContentType);
        builder.append("]");
        return builder.toString();
    }

    /**
     * When report content is present, its text must be non-null, since Properties rejects null
     * values. Without report content, neither ReportText nor ReportType is written.
     */
    public static Properties convertToProperties(DictationArchiveMetadata metadatas)
    {
        Properties transferMetatDataProperties = TransferMetaDataUtils.createProperties(metadatas.getTransferMetadata());
        transferMetatDataProperties.setProperty(KEY_CONTENT_TYPE, metadatas.getContentType());
        if(metadatas.getReportContent().isPresent())
        {
            ReportContent reportContent = metadatas.getReportContent().get();
            transferMetatDataProperties.setProperty(REPORT_TEXT, reportContent.getReportText());
            transferMetatDataProperties.setProperty(REPORT_TYPE, reportContent.getReportType().toString());
        }
        return transferMetatDataProperties;
    }

    /**
     * Key validation runs first in createTransferData, so a missing required transfer key fails
     * before the content type is checked.
     */
    public static DictationArchiveMetadata convertToMetaData(Properties properties) throws ParseException
    {
        TransferMetaData transferMetaData = TransferMetaDataUtils.createTransferData(properties);
        String contentType = properties.getProperty(KEY_CONTENT_TYPE);
        if(StringCheck.isStringBlank(contentType))
        {
            throw new ParseException("Content type is missing from dictation archive metadata file", 0);
        }
        ReportContent reportContent = getReportContent(properties);
        return new DictationArchiveMetadata(transferMetaData, contentType, reportContent);
    }

    /**
     * Returns null, not an exception, when the report text is blank, so blank text written out is
     * read back as no report content. Text with a blank type raises ParseException. A type that
     * ReportType.fromString rejects with IllegalArgumentException is rethrown as ParseException
     * carrying that message.
     */
    @VisibleForTesting
    static ReportContent getReportContent(Properties properties) throws ParseException
    {
        String reportText = properties.getProperty(REPORT_TEXT);
        if(StringCheck.isStringBlank(reportText))
        {
            return null;
        }
        String reportTypeString = properties.getProperty(REPORT_TYPE);
        if(StringCheck.isStringBlank(reportTypeString))
        {
            throw new ParseException("Report text is present but his type is missing", 0);
        }
        try
        {
            ReportType reportType = ReportType.fromString(reportTypeString);
            return new ReportContent(reportText, reportType);
        }
        catch(IllegalArgumentException e)
        {
            throw new ParseException("Failed to parse report type: " + e.getMessage(), 0);
        }
    }
}
