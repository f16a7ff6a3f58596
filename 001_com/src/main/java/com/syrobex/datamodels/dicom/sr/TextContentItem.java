/*
 * A content item whose value is a plain text string, kept as given and written directly onto the
 * item's own object next to the fields set by ContentItem.
 */
package com.syrobex.datamodels.dicom.sr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.List;

public class TextContentItem
    extends ContentItem
{
    private final String mTextValue;

    public TextContentItem(CodeSequence conceptName, RelationshipType type, String textValue, List content)
    {
        super(ValueType.TEXT, conceptName, type, content);
        mTextValue = textValue;
    }

    public String getTextValue()
    {
        return mTextValue;
    }

    protected void addDicomAttributes(DicomObject dicomObject) throws DicomException
    {
        // text value
        dicomObject.set(1327, mTextValue);
    }
}
