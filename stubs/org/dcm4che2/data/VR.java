// Stand-in for dcm4che2 (not served by Maven Central): the DICOM value representations, with how
// each is encoded in explicit VR transfer syntaxes.
package org.dcm4che2.data;

import java.util.HashMap;
import java.util.Map;

public final class VR {

    private static final Map<Integer, VR> BY_CODE = new HashMap<Integer, VR>();

    public static final VR AE = new VR("AE", false, ' ');
    public static final VR AS = new VR("AS", false, ' ');
    public static final VR AT = new VR("AT", false, 0);
    public static final VR CS = new VR("CS", false, ' ');
    public static final VR DA = new VR("DA", false, ' ');
    public static final VR DS = new VR("DS", false, ' ');
    public static final VR DT = new VR("DT", false, ' ');
    public static final VR FD = new VR("FD", false, 0);
    public static final VR FL = new VR("FL", false, 0);
    public static final VR IS = new VR("IS", false, ' ');
    public static final VR LO = new VR("LO", false, ' ');
    public static final VR LT = new VR("LT", false, ' ');
    public static final VR OB = new VR("OB", true, 0);
    public static final VR OF = new VR("OF", true, 0);
    public static final VR OW = new VR("OW", true, 0);
    public static final VR PN = new VR("PN", false, ' ');
    public static final VR SH = new VR("SH", false, ' ');
    public static final VR SL = new VR("SL", false, 0);
    public static final VR SQ = new VR("SQ", true, 0);
    public static final VR SS = new VR("SS", false, 0);
    public static final VR ST = new VR("ST", false, ' ');
    public static final VR TM = new VR("TM", false, ' ');
    public static final VR UI = new VR("UI", false, 0);
    public static final VR UL = new VR("UL", false, 0);
    public static final VR UN = new VR("UN", true, 0);
    public static final VR US = new VR("US", false, 0);
    public static final VR UT = new VR("UT", true, ' ');

    private final String mName;
    private final int mCode;
    private final boolean mLongHeader;
    private final int mPadding;

    private VR(String name, boolean longHeader, int padding) {
        mName = name;
        mCode = (name.charAt(0) << 8) | name.charAt(1);
        mLongHeader = longHeader;
        mPadding = padding;
        BY_CODE.put(mCode, this);
    }

    /** The VR of a two-letter code as read from a stream, or UN for an unknown code. */
    public static VR valueOf(int code) {
        VR vr = BY_CODE.get(code);
        return vr != null ? vr : UN;
    }

    public int code() {
        return mCode;
    }

    /** True when explicit VR headers of this VR have two reserved bytes and a 4-byte length. */
    public boolean explicitVRHeaderLength8() {
        return !mLongHeader;
    }

    public int padding() {
        return mPadding;
    }

    /** True for VRs whose values are text. */
    public boolean isText() {
        return mPadding == ' ' || this == UI;
    }

    @Override
    public String toString() {
        return mName;
    }
}
