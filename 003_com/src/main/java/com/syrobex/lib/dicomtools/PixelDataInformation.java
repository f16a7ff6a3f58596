/*
 * Reads a DICOM object's image attributes once, in the constructor, into final fields, then
 * answers where its pixel data lives. Every integer attribute goes through getBoundedInt, which
 * logs a debug message and uses a floor when the value is absent, and raises values below the
 * floor up to it. Rescale slope and intercept come from the two-element array returned by
 * Image.getRescaleValues, in that order. The has... methods combine these: image data needs
 * positive rows and columns and a positive pixel data size, and whether the pixel file is null
 * decides between the DICOM file and a separate pixel file.
 */
package com.syrobex.lib.dicomtools;

import com.archimed.dicom.DDict;
import com.archimed.dicom.DicomObject;
import com.syrobex.lib.logging.DebugManager;

import java.io.File;
import java.text.MessageFormat;

public class PixelDataInformation {

    /*
     * There are two possible states of PixelData - present or absent.
     */

    private final String mSopInstanceUid;
    private final int mRows;
    private final int mColumns;
    private final int mNumberOfFrames;
    private final int mBitsStored;
    private final int mBitsAllocated;
    private final int mSamplesPerPixel;
    private final int mPixelRepresentation;
    private final double mRescaleSlope;
    private final double mRescaleIntercept;
    private final long mPixelDataSize;
    private final File mPxlFile;

    public PixelDataInformation(DicomObject metaData, long pixelDataSize, File pxlFile) {

        // The numbers are the dictionary identifiers of the attributes being read.
        mSopInstanceUid = Image.getSopInstanceUid(metaData);
        // Rows and columns have a floor of 0, so a missing or negative value makes
        // hasRowsAndColumns false instead of failing.
        mRows = getBoundedInt(metaData, 466, 0);
        mColumns = getBoundedInt(metaData, 467, 0);
        // The frame count has a floor of 1, so a missing value, 0 or -3 all become 1 frame.
        mNumberOfFrames = getBoundedInt(metaData, 464, 1);
        mBitsStored = getBoundedInt(metaData, 476, 0);
        mBitsAllocated = getBoundedInt(metaData, 475, 0);
        mSamplesPerPixel = getBoundedInt(metaData, 461, 0);
        mPixelRepresentation = getBoundedInt(metaData, 478, 0);

        final double[] rescaleValues = Image.getRescaleValues(metaData);

        mRescaleSlope = rescaleValues[0];
        mRescaleIntercept = rescaleValues[1];

        mPixelDataSize = pixelDataSize;
        mPxlFile = pxlFile;
    }

    /**
     * With lowerBound 0: an absent value gives 0 plus a debug message, -5 gives 0, and 12 gives
     * 12. The cast throws ClassCastException if the stored value is not an Integer.
     */
    protected static int getBoundedInt(final DicomObject dcmObj, final int tag, final int lowerBound) {
        final Integer i = (Integer) dcmObj.get(tag);

        if (i == null) {
            DebugManager.getDefault().printDebug(
                    MessageFormat.format("Value for {0} is not available. Using {1,number} as default",
                            DDict.getDescription(tag), new Integer(lowerBound)));
            return lowerBound;
        }
        return Math.max(i.intValue(), lowerBound);
    }

    public String getSopInstanceUid() {
        return mSopInstanceUid;
    }

    public int getBitsAllocated() {
        return mBitsAllocated;
    }

    public int getBitsStored() {
        return mBitsStored;
    }

    public int getColumns() {
        return mColumns;
    }

    public int getNumberOfFrames() {
        return mNumberOfFrames;
    }

    public int getSamplesPerPixel() {
        return mSamplesPerPixel;
    }

    public int getPixelRepresentation() {
        return mPixelRepresentation;
    }

    /**
     * Only a pixel representation of 0 counts as unsigned; any other value makes this false.
     */
    public boolean hasUnsignedRepresentation() {
        return mPixelRepresentation == 0;
    }

    public double getRescaleIntercept() {
        return mRescaleIntercept;
    }

    public double getRescaleSlope() {
        return mRescaleSlope;
    }

    public int getRows() {
        return mRows;
    }

    public long getPixelDataSize() {
        return mPixelDataSize;
    }

    /**
     * A size of 0 or less is treated as absent pixel data.
     */
    public boolean hasPixelData() {
        return mPixelDataSize > 0;
    }

    public boolean hasRowsAndColumns() {
        return mRows > 0 && mColumns > 0;
    }

    public boolean hasImageData() {
        return hasRowsAndColumns() && hasPixelData();
    }

    public File getPxlFile() {
        return mPxlFile;
    }

    /**
     * A null pixel file means the data is inside the DICOM file itself; both this check and the
     * next still require hasImageData.
     */
    public boolean hasImageDataInDicomFile() {
        return hasImageData() && mPxlFile == null;
    }

    public boolean hasImageDataInPxlFile() {
        return hasImageData() && mPxlFile != null;
    }

}
