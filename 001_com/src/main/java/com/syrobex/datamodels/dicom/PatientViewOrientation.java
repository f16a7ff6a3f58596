package com.syrobex.datamodels.dicom;

import com.archimed.dicom.DDict;
import com.syrobex.lib.dicomtools.DicomValueAccessor;

/**
 * Which patient directions an image's rows and columns run toward: DICOM Patient Orientation
 * (0020,0020), such as A\F for rows toward anterior and columns toward the feet.
 */
public class PatientViewOrientation {
    /**
     * Stands for an orientation that was stored by a release whose directions this one lacks.
     */
    public static final PatientViewOrientation UNSUPPORTED_PATIENT_VIEW_ORIENTATION = new PatientViewOrientation(null, null);

    private static final int PATIENT_ORIENTATION = DDict.lookupDDict(0x0020, 0x0020);

    private final ImageDirection mRowDirection;
    private final ImageDirection mColumnDirection;

    public PatientViewOrientation(ImageDirection rowDirection, ImageDirection columnDirection) {
        mRowDirection = rowDirection;
        mColumnDirection = columnDirection;
    }

    /**
     * @return the orientation of the image, or null when it has no Patient Orientation with both
     * directions
     */
    public static PatientViewOrientation getPatientViewOrientation(DicomValueAccessor accessor) {
        Object value = accessor.getElementValue(PATIENT_ORIENTATION);
        Object[] values = value instanceof Object[] ? (Object[]) value
                : value == null ? new Object[0] : value.toString().split("\\\\");
        if (values.length < 2) {
            return null;
        }
        ImageDirection row = ImageDirection.lookup(String.valueOf(values[0]));
        ImageDirection column = ImageDirection.lookup(String.valueOf(values[1]));
        return row == null || column == null ? null : new PatientViewOrientation(row, column);
    }

    public ImageDirection getRowDirection() {
        return mRowDirection;
    }

    public ImageDirection getColumnDirection() {
        return mColumnDirection;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof PatientViewOrientation)) {
            return false;
        }
        PatientViewOrientation other = (PatientViewOrientation) obj;
        return mRowDirection == other.mRowDirection && mColumnDirection == other.mColumnDirection;
    }

    public int hashCode() {
        return (mRowDirection == null ? 0 : mRowDirection.hashCode() * 31)
                + (mColumnDirection == null ? 0 : mColumnDirection.hashCode());
    }

    public String toString() {
        return mRowDirection + "\\" + mColumnDirection;
    }
}
