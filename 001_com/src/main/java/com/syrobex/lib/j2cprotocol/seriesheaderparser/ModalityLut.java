/*
 * Holds a modality LUT's descriptor, explanation, type and data exactly as passed in; the getters
 * hand back the same array references without copying.
 */
package com.syrobex.lib.j2cprotocol.seriesheaderparser;

public class ModalityLut {

    private final int[] mLutDescriptor;
    private final String mLutExplantion;
    private final String mModalityLutType;
    private final int[] mLutData;

    /**
     * Any argument may be null; ModalityLutNode passes null data when DATA is blank.
     */
    public ModalityLut(int[] lutDescriptor, String lutExplantion, String modalityLutType, int[] lutData) {


        mLutDescriptor = lutDescriptor;
        mLutExplantion = lutExplantion;
        mModalityLutType = modalityLutType;
        mLutData = lutData;
    }

    public int[] getLutDescriptor() {
        if (mLutDescriptor == null) {
            return null;
        }
        return mLutDescriptor;
    }

    public String getLutExplanation() {
        return mLutExplantion;
    }

    public String getModalityLutType() {
        return mModalityLutType;
    }

    public int[] getLutData() {
        return mLutData;
    }
}
