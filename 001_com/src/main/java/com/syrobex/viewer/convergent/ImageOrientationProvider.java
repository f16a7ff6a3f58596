/*
 * Computes a slice normal for a DICOM object. It takes the first item of sequence 630 that carries
 * element 441 and crosses the two three-value vectors that element holds.
 */
package com.syrobex.viewer.convergent;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectValueAccessor;
import com.syrobex.lib.dicomtools.DicomValueAccessor;
import com.syrobex.lib.imaging.transform.Coordinate4D;

class ImageOrientationProvider
    implements SliceNormalComputation
{
    /**
     * Computes the slice normal from the first image orientation (six direction cosines) found in the sequence items.
     */
    @Override
    public Coordinate4D computeSliceNormal(DicomObject object)
    {
        DicomObjectValueAccessor dicomValueAccessor = new DicomObjectValueAccessor(object);
        DicomValueAccessor[] functionalGroupSequence = dicomValueAccessor.getSequence(630);
        Object[] rawImageOrientation = null;

        for (DicomValueAccessor accessor : functionalGroupSequence) {
            rawImageOrientation = (Object[]) accessor.getElementValue(441);
            if (rawImageOrientation != null) {
                break;
            }
        }

        // Returns null when no item has the element or the element does not hold exactly six
        // values, so callers must handle null.
        if (rawImageOrientation == null || rawImageOrientation.length != 6) {
            return null;
        }
        // The values must be Float objects; any other number type throws ClassCastException.
        Coordinate4D rowI = new Coordinate4D(((Float) rawImageOrientation[0]).floatValue(), ((Float) rawImageOrientation[1]).floatValue(),
            ((Float) rawImageOrientation[2]).floatValue());
        Coordinate4D rowJ = new Coordinate4D(((Float) rawImageOrientation[3]).floatValue(), ((Float) rawImageOrientation[4]).floatValue(),
            ((Float) rawImageOrientation[5]).floatValue());
        // The cross product of the row and column vectors is perpendicular to the image plane: row
        // (1,0,0) and column (0,1,0) give (0,0,1).
        Coordinate4D imageNorminal = rowI.cross(rowJ);

        return imageNorminal;
    }
}
