/*
 * Immutable holder for a lookup table's entries, the first input value they apply to, and the bits
 * per entry; the array is stored and returned without copying.
 */
package MelvaVo;

public class VoiLookupTable {

    private final int[] data;
    private final int offset;
    private final int bits;

    public VoiLookupTable(int[] data, int offset, int bits) {
        this.data = data;
        this.offset = offset;
        this.bits = bits;
    }

    public int[] getData() {
        return data;
    }

    public int getOffset() {
        return offset;
    }

    public int getBits() {
        return bits;
    }

}
