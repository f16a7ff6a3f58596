package com.syrobex.lib.imaging;

import StringUtilities.PrintfFormat;

import com.google.common.base.Optional;
import com.syrobex.tools.lib.math.DoubleRange;

/**
 * <p>Window level objects represent a window width/level range for an image.
 * Such an object has a width and a centre level.</p>
 * <p>Window levels are immutable.</p>
 */
public class WindowLevel implements Comparable {

    /**
     * Rounds to whole numbers, so the UI string can show equal text for levels that equals treats
     * as different.
     */
    private static final PrintfFormat PRINTF_FORMAT = new PrintfFormat("%.0f");

    private final double mWidth;
    private final double mCentre;
    /**
     * The explanation is ignored by equals, hashCode and compareTo.
     */
    private final Optional<String> mExplanation;

    private WindowLevel(double width, double centre) {
        this(width, centre, Optional.<String>absent());
    }

    private WindowLevel(double width, double centre, Optional<String> explanation) {
        this.mWidth = width;
        this.mCentre = centre;
        this.mExplanation = explanation;
    }

    public WindowLevel(WindowLevel other) {
        mWidth = other.mWidth;
        mCentre = other.mCentre;
        mExplanation = other.mExplanation;
    }

    public static WindowLevel createWindowLevelFromWidthCentre(double width, double centre) {
        return createWindowLevelFromWidthCentre(width, centre, Optional.<String>absent());
    }

    public static WindowLevel createWindowLevelFromWidthCentre(final double width,
                                                               final double centre,
                                                               final Optional<String> explanation) {
        return new WindowLevel(width, centre, explanation);
    }

    public static WindowLevel createWindowLevelFromRange(double lower, double upper, Optional<String> explanation) {
        final double centre = convertRangeToWindowCentre(lower, upper);
        final double width = convertRangeToWindowWidth(lower, upper);
        // abs makes a reversed range give a positive width. For example, lower 200 and upper 100
        // give centre 150 and width 100.
        return new WindowLevel(Math.abs(width), centre, explanation);
    }

    public static WindowLevel createWindowLevelFromRange(double lower, double upper) {
        return createWindowLevelFromRange(lower, upper, Optional.<String>absent());
    }

    /**
     * Return an {@link Optional} explanation for the origin of this window/level value
     * @return An {@link Optional} explanation for the origin of this window/level value
     */
    public Optional<String> getExplanation() {
        return mExplanation;
    }

    public double getWidth() {
        return mWidth;
    }

    public double getCentre() {
        return mCentre;
    }

    public double getLower() {
        return mCentre - (mWidth / 2);
    }

    public double getUpper() {
        return mCentre + (mWidth / 2);
    }

    public DoubleRange toRange() {
        return new DoubleRange(convertLevelToRangeLower(getCentre(), getWidth()),
                convertLevelToRangeUpper(getCentre(), getWidth()));
    }

    public String getUiString() {
        return "W: " + PRINTF_FORMAT.sprintf(getWidth()) + " L: " + PRINTF_FORMAT.sprintf(getCentre());
    }

    @Override
    public String toString() {
        return "[" + getUiString() + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof WindowLevel)) {
            return false;
        }

        WindowLevel wl = (WindowLevel) obj;
        // Exact double comparison; this matches hashCode, which hashes the raw bits. It differs
        // for NaN, where == is false even for the same object.
        return (mWidth == wl.getWidth()) && (mCentre == wl.getCentre());
    }

    /**
     * <p>Compare WindowLevels on their centre values, then sort on their width values if their centres are equal.</p>
     * @param obj
     * @return  returns -1 if this WindowLevel's centre is less than the compared WindowLevel's centre, or if the centre
     * is equal and the this WindowLevel's width is less.
     */
    public int compareTo(Object obj) {
        // Throws ClassCastException for non-WindowLevel arguments.
        final WindowLevel windowLevel = (WindowLevel) obj;

        // Double.compare gives -0.0 < 0.0 and NaN ordering, which == does not.
        if (this.mCentre != windowLevel.mCentre) {
            return Double.compare(mCentre, windowLevel.mCentre);
        }

        return Double.compare(mWidth, windowLevel.mWidth);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 37 * result + hashDouble(this.mWidth);
        result = 37 * result + hashDouble(this.mCentre);
        return result;
    }

    private int hashDouble(double value) {
        long bits = Double.doubleToLongBits(value);
        return (int)(bits ^ (bits >>> 32));
    }

    /*
     * General Static Methods
     */

    public static double convertToDicomWindowWidth(double width) {
        // Inverse of convertFromDicomWindowWidth only for non-SIGMOID functions. For example,
        // internal 255 becomes DICOM 256.
        return width + 1.0;
    }

    public static double convertToDicomWindowCentre(double centre) {
        return centre + 0.5;
    }

    /**
     * Convert DICOM window width value to the correct value to use internally for calculations.
     * @param dicomWidth value from DICOM image
     * @param voiLutFunction VOI LUT function to be used.
     * @return width to use for calculations
     */
    public static double convertFromDicomWindowWidth(double dicomWidth, VoiLutFunction voiLutFunction) {
        // SIGMOID widths are used as stored, with no 1.0 offset. For example, a linear DICOM width
        // of 256 becomes 255 internally.
        if (voiLutFunction == VoiLutFunction.SIGMOID) {
            return dicomWidth;
        }
        return dicomWidth - 1.0;
    }

    /**
     * Convert DICOM window centre value to the correct value to use internally for calculations.
     * @param dicomCentre value from DICOM image
     * @param voiLutFunction VOI LUT function to be used.
     * @return centre to use for calculations
     */
    public static double convertFromDicomWindowCentre(double dicomCentre, VoiLutFunction voiLutFunction) {
        // SIGMOID centres are used as stored; other functions shift by 0.5, so DICOM 128 becomes
        // 127.5.
        if (voiLutFunction == VoiLutFunction.SIGMOID) {
            return dicomCentre;
        }
        return dicomCentre - 0.5;
    }

    public static double convertLevelToRangeLower(double centre, double width) {
        return centre - (width / 2);
    }

    public static double convertLevelToRangeUpper(double centre, double width) {
        // Upper is derived from lower plus width, so upper - lower always reproduces the width.
        return convertLevelToRangeLower(centre, width) + width;
    }

    public static double convertRangeToWindowWidth(final double lower, final double upper) {
        return upper - lower;
    }

    public static double convertRangeToWindowCentre(final double lower, final double upper) {
        return (lower + upper) / 2;
    }
}
