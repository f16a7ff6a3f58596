// Stand-in for Java Advanced Imaging (JAI core), which is not served: a small working replacement
// that computes images with Java2D, holding the members this project calls.
package javax.media.jai;

/**
 * A byte lookup table with one or more bands, indexed from 0.
 */
public class LookupTableJAI {

    private final byte[][] mData;

    public LookupTableJAI(byte[] data) {
        this(new byte[][] {data});
    }

    public LookupTableJAI(byte[][] data) {
        mData = data;
    }

    public int getNumBands() {
        return mData.length;
    }

    public int getNumEntries() {
        return mData[0].length;
    }

    /** The entry of the band for the value, clamped to the table. */
    public int lookup(int band, int value) {
        byte[] table = mData[Math.min(band, mData.length - 1)];
        return table[Math.max(0, Math.min(table.length - 1, value))] & 0xff;
    }
}
