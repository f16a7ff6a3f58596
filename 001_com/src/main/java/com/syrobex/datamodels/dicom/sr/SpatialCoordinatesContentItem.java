/*
 * A content item that gives a shape as a graphic type and a flat array of coordinates. Both are
 * written directly onto the item's own object rather than into a nested one.
 */
package com.syrobex.datamodels.dicom.sr;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.syrobex.datamodels.dicom.CodeSequence;

import java.util.List;

public class SpatialCoordinatesContentItem
    extends ContentItem
{
    private final GraphicType mGraphicType;
    private final double[] mGraphicData;

    public SpatialCoordinatesContentItem(CodeSequence conceptName, RelationshipType type, GraphicType graphicType, double[] graphicData, List content)
    {
        super(ValueType.SCOORD, conceptName, type, content);
        mGraphicType = graphicType;
        // The array is kept, not copied, so later changes made by the caller or through
        // getGraphicData show up at serialization.
        mGraphicData = graphicData;
    }

    protected void addDicomAttributes(DicomObject dicomObject) throws DicomException
    {
        // graphic type, then each graphic data value
        dicomObject.set(1396, mGraphicType.getType());
        for (int i = 0; i < mGraphicData.length; i++) {
            // For example, a POINT with {10.0, 20.0} writes 10.0 at index 0 and 20.0 at index 1.
            dicomObject.set(1395, new Double(mGraphicData[i]), i);
        }
    }

    public GraphicType getGraphicType()
    {
        return mGraphicType;
    }

    public double[] getGraphicData()
    {
        return mGraphicData;
    }
}
