package com.syrobex.lib.imaging;

/**
 * The DICOM Acquisition Matrix (0018,1310): frequency rows, frequency columns, phase rows and
 * phase columns, of which one frequency and one phase value are non-zero.
 */
public class ImageAcquisitionMatrix {

    private final int mFrequencyRows;
    private final int mFrequencyColumns;
    private final int mPhaseRows;
    private final int mPhaseColumns;

    public ImageAcquisitionMatrix(int frequencyRows, int frequencyColumns, int phaseRows, int phaseColumns) {
        mFrequencyRows = frequencyRows;
        mFrequencyColumns = frequencyColumns;
        mPhaseRows = phaseRows;
        mPhaseColumns = phaseColumns;
    }

    public int getFrequencyRows() {
        return mFrequencyRows;
    }

    public int getFrequencyColumns() {
        return mFrequencyColumns;
    }

    public int getPhaseRows() {
        return mPhaseRows;
    }

    public int getPhaseColumns() {
        return mPhaseColumns;
    }

    /** The matrix as shown to users, frequency by phase, for example "256x192". */
    public String getUiString() {
        return Math.max(mFrequencyRows, mFrequencyColumns) + "x" + Math.max(mPhaseRows, mPhaseColumns);
    }

    public String toString() {
        return getUiString();
    }
}
