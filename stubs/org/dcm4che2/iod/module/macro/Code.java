// Stand-in for dcm4che2 (not served by Maven Central): a coded entry, read from its item.
package org.dcm4che2.iod.module.macro;

import org.dcm4che2.data.DicomObject;

public class Code {

    private final DicomObject mItem;

    public Code(DicomObject item) {
        mItem = item;
    }

    public String getCodeValue() {
        return mItem.getString(0x00080100);
    }

    public String getCodingSchemeDesignator() {
        return mItem.getString(0x00080102);
    }

    public String getCodingSchemeVersion() {
        return mItem.getString(0x00080103);
    }

    public String getCodeMeaning() {
        return mItem.getString(0x00080104);
    }
}
