/*
 * A content item whose value is a time held as a java.util.Date, stored as given and returned by
 * getTimeValue; the remaining fields and the children are handled by ContentItem.
 */
package com.syrobex.datamodels.dicom.sr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.Date;
import java.util.List;

public class TimeContentItem
    extends ContentItem
{
    private final Date mTimeValue;

    public TimeContentItem(CodeSequence conceptName, RelationshipType type, Date timeValue, List content)
    {
        super(ValueType.TIME, conceptName, type, content);
        mTimeValue = timeValue;
    }

    public Date getTimeValue()
    {
        return mTimeValue;
    }

    protected void addDicomAttributes(DicomObject dicomObject) throws DicomException
    {
        throw new UnsupportedOperationException();
    }
}
