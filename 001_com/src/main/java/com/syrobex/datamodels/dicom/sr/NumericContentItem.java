/*
 * A content item holding a measured number together with a units code. On serialization both are
 * packed into one nested object, and the text form shows them after the concept name.
 */
package com.syrobex.datamodels.dicom.sr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.List;

public class NumericContentItem
    extends ContentItem
{
    private final double mNumericValue;
    private final CodeSequence mMeasurementUnits;

    public NumericContentItem(CodeSequence conceptName, RelationshipType type, double numericValue, CodeSequence measurementUnits, List content)
    {
        super(ValueType.NUM, conceptName, type, content);
        mNumericValue = numericValue;
        mMeasurementUnits = measurementUnits;
    }

    public double getNumericValue()
    {
        return mNumericValue;
    }

    public CodeSequence getMeasurementUnits()
    {
        return mMeasurementUnits;
    }

    protected void addDicomAttributes(DicomObject dicomObject) throws DicomException
    {
        DicomObject measuredValue = new DicomObject();
        measuredValue.set(1329, new Double(mNumericValue));
        // Units must be non-null here because their asDicomObject is called.
        measuredValue.set(1321, mMeasurementUnits.asDicomObject());
        dicomObject.set(1440, measuredValue);
    }

    public String toString()
    {
        // For example, a value of 5 gives "NUM <concept> = 5.0 <units>", since a double always
        // prints with a decimal part.
        return super.toString() + " = " + getNumericValue() + " " + getMeasurementUnits();
    }
}
