/*
 * A content item whose value is a single java.util.Date, stored as given and returned by
 * getDateValue; the concept name, relationship and children are handled by ContentItem.
 */
package com.syrobex.datamodels.dicom.sr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.Date;
import java.util.List;

public class DateContentItem
    extends ContentItem
{
    private final Date mDateValue;

    public DateContentItem(CodeSequence conceptName, RelationshipType type, Date date, List content)
    {
        super(ValueType.DATE, conceptName, type, content);
        mDateValue = date;
    }

    public Date getDateValue()
    {
        return mDateValue;
    }

    protected void addDicomAttributes(DicomObject dicomObject) throws DicomException
    {
        throw new UnsupportedOperationException();
    }
}
