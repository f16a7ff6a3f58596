// Stand-in for dcm4che2 (not served by Maven Central): the number of a NUM content item and its
// units.
package org.dcm4che2.iod.module.sr;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.iod.module.macro.Code;

public class MeasuredValue {

    private final DicomObject mItem;

    public MeasuredValue(DicomObject item) {
        mItem = item;
    }

    public double getNumericValue() {
        return mItem.getDoubles(0x0040A30A)[0];
    }

    public Code getMeasurementUnitsCode() {
        return SRDocumentContent.code(mItem, 0x004008EA);
    }
}
