// Stand-in for dcm4che2 (not served by Maven Central): a reference to an instance, read from its
// item.
package org.dcm4che2.iod.module.macro;

import org.dcm4che2.data.DicomObject;

public class SOPInstanceReference {

    private final DicomObject mItem;

    public SOPInstanceReference(DicomObject item) {
        mItem = item;
    }

    public String getReferencedSOPClassUID() {
        return mItem.getString(0x00081150);
    }

    public String getReferencedSOPInstanceUID() {
        return mItem.getString(0x00081155);
    }
}
