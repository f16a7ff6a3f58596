/*
 * A content item that groups child items and records whether they read as separate entries or as
 * one continuous run, writing that choice as its string form when serialized.
 */
package com.syrobex.datamodels.dicom.sr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.List;

public class ContainerContentItem
    extends ContentItem
{
    private final ContinuityOfContent mContinuityOfContent;

    public ContainerContentItem(CodeSequence conceptName, RelationshipType type, ContinuityOfContent continuityOfContent, List content)
    {
        super(ValueType.CONTAINER, conceptName, type, content);
        mContinuityOfContent = continuityOfContent;
    }

    public ContinuityOfContent getContinuityOfContent()
    {
        return mContinuityOfContent;
    }

    /**
     * The continuity must be non-null here because its getter result is dereferenced; its string,
     * such as "SEPARATE", is what gets written.
     */
    protected void addDicomAttributes(DicomObject dicomObject) throws DicomException
    {
        // continuity of content
        dicomObject.set(1430, getContinuityOfContent().getContinuity());
    }
}
