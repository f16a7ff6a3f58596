// Stand-in for dcm4che2 (not served by Maven Central): the series and instance an object
// belongs to.
package org.dcm4che2.iod.module.general;

import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.Tag;

public class SeriesAndInstanceReference {

    private final DicomObject mObject;

    public SeriesAndInstanceReference(DicomObject object) {
        mObject = object;
    }

    public String getSeriesInstanceUID() {
        return mObject.getString(Tag.SeriesInstanceUID);
    }
}
