// Stand-in for the Kakadu JNI binding (kdu_jni), which is not served: a client's region of
// interest (image components, discarded resolution levels and region), with its own byte layout
// of seven big-endian ints for serialization.
package kdu_jni;

public class Kds_client_roi {

    private static final int SERIALIZED_LENGTH = 7 * 4;

    private int mMinComponent;
    private int mNumComponents;
    private int mDiscardLevels;
    private int[] mRegion = new int[4];

    public Kds_client_roi() {
    }

    public Kds_client_roi(int minComponent, int numComponents, int discardLevels, Kdu_dims region) throws KduException {
        mMinComponent = minComponent;
        mNumComponents = numComponents;
        mDiscardLevels = discardLevels;
        mRegion = new int[] {region.Access_pos().Get_x(), region.Access_pos().Get_y(), region.Access_size().Get_x(),
            region.Access_size().Get_y()};
    }

    public int Get_min_component() throws KduException {
        return mMinComponent;
    }

    public int Get_num_components() throws KduException {
        return mNumComponents;
    }

    public int Get_discard_levels() throws KduException {
        return mDiscardLevels;
    }

    public void Get_region(Kdu_dims region) throws KduException {
        region.Access_pos().Set_x(mRegion[0]);
        region.Access_pos().Set_y(mRegion[1]);
        region.Access_size().Set_x(mRegion[2]);
        region.Access_size().Set_y(mRegion[3]);
    }

    /**
     * Whether this roi covers the other: its components include the other's, it keeps at least as
     * many resolution levels, and its region encloses the other's.
     */
    public boolean Contains(Kds_client_roi other) throws KduException {
        return mMinComponent <= other.mMinComponent
                && mMinComponent + mNumComponents >= other.mMinComponent + other.mNumComponents
                && mDiscardLevels <= other.mDiscardLevels && mRegion[0] <= other.mRegion[0] && mRegion[1] <= other.mRegion[1]
                && mRegion[0] + mRegion[2] >= other.mRegion[0] + other.mRegion[2]
                && mRegion[1] + mRegion[3] >= other.mRegion[1] + other.mRegion[3];
    }

    /** Writes the roi at the start of the buffer, within limit bytes; returns its length, or 0 if it does not fit. */
    public int Serialize(byte[] buffer, int limit) throws KduException {
        if (limit < SERIALIZED_LENGTH || buffer.length < SERIALIZED_LENGTH) {
            return 0;
        }
        int[] values = {mMinComponent, mNumComponents, mDiscardLevels, mRegion[0], mRegion[1], mRegion[2], mRegion[3]};
        for (int i = 0; i < values.length; i++) {
            for (int b = 0; b < 4; b++) {
                buffer[i * 4 + b] = (byte) (values[i] >>> (24 - 8 * b));
            }
        }
        return SERIALIZED_LENGTH;
    }

    /** Reads a roi written by Serialize; returns the offset just past it. */
    public int Deserialize(byte[] buffer, int length) throws KduException {
        if (length < SERIALIZED_LENGTH) {
            throw new KduException("Serialized region of interest is too short: " + length);
        }
        int[] values = new int[7];
        for (int i = 0; i < values.length; i++) {
            for (int b = 0; b < 4; b++) {
                values[i] = (values[i] << 8) | (buffer[i * 4 + b] & 0xff);
            }
        }
        mMinComponent = values[0];
        mNumComponents = values[1];
        mDiscardLevels = values[2];
        mRegion = new int[] {values[3], values[4], values[5], values[6]};
        return SERIALIZED_LENGTH;
    }
}
