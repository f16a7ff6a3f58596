package com.syrobex.lib.j2cprotocol.seriesheaderparser;

/**
 * This class represents a VOI LUT with its associated Explanation
 **/

public class VoiLut {
    private final String mLutExplantion;
    /**
     * The arrays are stored and returned as given, so changes made by the caller show through.
     */
    private final int [] mLutData;
    private final int [] mLutDescriptor;

    /**
     * Constructs a VoiLut with the given descriptor, data and explanation.
     * @param lutDescriptor  A 3 element array where    [0] - number of entries in the LUT
                                                        [1] - first stored pixel value mapped
                                                        [2] - Number of bits in the LUT entries
     * @param lutExplanation - a description of what the LUT represents
     * @param lutData - The LUT table as tag values
     **/
    public VoiLut(int [] lutDescriptor, String lutExplanation, int [] lutData) {
        mLutDescriptor = lutDescriptor;
        mLutExplantion = lutExplanation;
        mLutData = lutData;
    }

    /**
     * @return mLutDescriptor - A 3 element array where [0] - number of entries in the LUT
     *                                                  [1] - first stored pixel value mapped
     *                                                  [2] - Number of bits in the LUT entries
     **/
    public int[] getLutDescriptor() {
        // Both branches return the same field, so null is returned only when the descriptor was
        // null.
        if (mLutDescriptor == null) {
            return null;
        } else {
            return mLutDescriptor;
        }
    }

    /**
     * @return the explanation of the LUT
     **/
    public String getLutExplanation() {
        return mLutExplantion;
    }

    /**
     * @return an array containing the data for the lut
     **/
    public int[] getLutData() {
        return mLutData;
    }
}
