// Stand-in for dcm4che2 (not served by Maven Central): the transfer syntaxes, as far as the
// encoding of a data set goes (explicit or implicit VR, byte order).
package org.dcm4che2.data;

public final class TransferSyntax {

    public static final TransferSyntax ImplicitVRLittleEndian = new TransferSyntax("1.2.840.10008.1.2", false, false);
    public static final TransferSyntax ExplicitVRLittleEndian = new TransferSyntax("1.2.840.10008.1.2.1", true, false);
    public static final TransferSyntax ExplicitVRBigEndian = new TransferSyntax("1.2.840.10008.1.2.2", true, true);

    private final String mUid;
    private final boolean mExplicitVR;
    private final boolean mBigEndian;

    private TransferSyntax(String uid, boolean explicitVR, boolean bigEndian) {
        mUid = uid;
        mExplicitVR = explicitVR;
        mBigEndian = bigEndian;
    }

    /** The transfer syntax of a UID; every other (compressed) syntax encodes its data set as explicit VR little endian. */
    public static TransferSyntax valueOf(String uid) {
        uid = uid.trim();
        if (uid.equals(ImplicitVRLittleEndian.mUid)) {
            return ImplicitVRLittleEndian;
        }
        if (uid.equals(ExplicitVRBigEndian.mUid)) {
            return ExplicitVRBigEndian;
        }
        return uid.equals(ExplicitVRLittleEndian.mUid) ? ExplicitVRLittleEndian : new TransferSyntax(uid, true, false);
    }

    public String uid() {
        return mUid;
    }

    public boolean explicitVR() {
        return mExplicitVR;
    }

    public boolean bigEndian() {
        return mBigEndian;
    }

    @Override
    public String toString() {
        return mUid;
    }
}
