/*
 * A content item whose value is a coded concept: on top of the fields kept by ContentItem it holds
 * one CodeSequence, which it writes as a nested object during serialization and appends to the
 * text form.
 */
package com.syrobex.datamodels.dicom.sr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.List;

public class CodeContentItem
    extends ContentItem
{
    private final CodeSequence mCode;

    public CodeContentItem(CodeSequence conceptName, RelationshipType type, CodeSequence code, List content)
    {
        super(ValueType.CODE, conceptName, type, content);
        mCode = code;
    }

    public CodeSequence getCode()
    {
        return mCode;
    }

    protected void addDicomAttributes(DicomObject dicomObject) throws DicomException
    {
        // concept code sequence
        dicomObject.set(1328, mCode.asDicomObject());
    }

    public String toString()
    {
        return super.toString() + " = " + getCode();
    }
}
