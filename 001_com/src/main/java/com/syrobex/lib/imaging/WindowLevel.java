/*
 * Immutable window width and centre with an optional explanation, plus static conversions between
 * width/centre, lower/upper ranges and an offset form used with VoiLutFunction. Instances come
 * from factory methods that take either width and centre or a range, and getLower, getUpper and
 * toRange turn them back into range form. Equality, hashing and ordering use only width and
 * centre, never the explanation.
 */
package com.syrobex.lib.imaging;

import StringUtilities.PrintfFormat;

import com.google.common.base.Optional;
import com.syrobex.tools.lib.math.DoubleRange;

/*
 * Represents a Window Width/Level pair and (optionally) an explanatory text string.
 *
 */
public class WindowLevel implements Comparable
{
    /**
     * Shared formatter whose "%.0f" pattern shows width and centre with no fractional digits.
     */
    private static final PrintfFormat PRINTF_FORMAT = new PrintfFormat("%.0f");
    private final double mWidth;
    private final double mCentre;
    private final Optional mExplanation;

    private WindowLevel(double windowWidth, double windowCentre)
    {
        this(windowWidth, windowCentre, Optional.absent());
    }

    private WindowLevel(double windowWidth, double windowCentre, Optional explanation)
    {
        mWidth = windowWidth;
        mCentre = windowCentre;
        mExplanation = explanation;
    }

    /**
     * The explanation Optional is shared with the source rather than copied; Guava's Optional is
     * immutable.
     */
    public WindowLevel(WindowLevel windowLevel)
    {
        mWidth = windowLevel.mWidth;
        mCentre = windowLevel.mCentre;
        mExplanation = windowLevel.mExplanation;
    }

    public static WindowLevel createWindowLevelFromWidthCentre(double width, double centre)
    {
        return createWindowLevelFromWidthCentre(width, centre, Optional.absent());
    }

    public static WindowLevel createWindowLevelFromWidthCentre(double width, double centre, Optional explanation)
    {
        return new WindowLevel(width, centre, explanation);
    }

    public static WindowLevel createWindowLevelFromRange(double rangeLower, double rangeUpper, Optional explanation)
    {
        double centre = convertRangeToWindowCentre(rangeLower, rangeUpper);
        double width = convertRangeToWindowWidth(rangeLower, rangeUpper);
        // A reversed range gives a negative difference, which abs makes positive: both 100..300
        // and 300..100 give width 200 and centre 200.
        return new WindowLevel(Math.abs(width), centre, explanation);
    }

    public static WindowLevel createWindowLevelFromRange(double rangeLower, double rangeUpper)
    {
        return createWindowLevelFromRange(rangeLower, rangeUpper, Optional.absent());
    }

    public Optional getExplanation()
    {
        return mExplanation;
    }

    public double getWidth()
    {
        return mWidth;
    }

    public double getCentre()
    {
        return mCentre;
    }

    public double getLower()
    {
        // Example: width 400 and centre 40 give lower -160 and upper 240.
        return mCentre - mWidth / 2;
    }

    public double getUpper()
    {
        return mCentre + mWidth / 2;
    }

    public DoubleRange toRange()
    {
        // Gives the same bounds as getLower and getUpper, computed through the static helpers.
        return new DoubleRange(convertLevelToRangeLower(getCentre(), getWidth()), convertLevelToRangeUpper(getCentre(), getWidth()));
    }

    public String getUiString()
    {
        return "W: " + PRINTF_FORMAT.sprintf(getWidth()) + " L: " + PRINTF_FORMAT.sprintf(getCentre());
    }

    @Override
    public String toString()
    {
        return "[" + getUiString() + "]";
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof WindowLevel)) {
            return false;
        }
        WindowLevel wl = (WindowLevel)obj;
        // The explanation is ignored, so two levels that differ only in explanation are equal;
        // hashCode agrees by hashing the same two fields.
        return mWidth == wl.getWidth() && mCentre == wl.getCentre();
    }

    @Override
    public int compareTo(Object other)
    {
        WindowLevel wl = (WindowLevel)other;
        // Orders by centre first and uses width only to break ties.
        if (mCentre != wl.mCentre) {
            return Double.compare(mCentre, wl.mCentre);
        }
        return Double.compare(mWidth, wl.mWidth);
    }

    @Override
    public int hashCode()
    {
        int result = 17;
        result = 37 * result + hashDouble(mWidth);
        result = 37 * result + hashDouble(mCentre);
        return result;
    }

    private int hashDouble(double doubleValue)
    {
        long doubleAsLong = Double.doubleToLongBits(doubleValue);
        // Folds the 64 bits of the double into 32 by XOR of the high and low halves, as
        // Double.hashCode does.
        return (int)(doubleAsLong ^ (doubleAsLong >>> 32));
    }

    //******************* Conversion methods ************************
    public static double convertToDicomWindowWidth(double wwiImageJ)
    {
        // The "to" conversions take no function and always add 1 to the width and 0.5 to the
        // centre.
        return wwiImageJ + 1;
    }

    public static double convertToDicomWindowCentre(double wciImageJ)
    {
        return wciImageJ + 0.5;
    }

    public static double convertFromDicomWindowWidth(double wwiDicom, VoiLutFunction voiLutFunction)
    {
        // The "from" conversions undo those offsets except for SIGMOID: a width of 400 and a
        // centre of 40 become 399 and 39.5 under LINEAR but stay 400 and 40 under SIGMOID.
        return voiLutFunction == VoiLutFunction.SIGMOID ? wwiDicom : wwiDicom - 1;
    }

    public static double convertFromDicomWindowCentre(double wciDicom, VoiLutFunction voiLutFunction)
    {
        return voiLutFunction == VoiLutFunction.SIGMOID ? wciDicom : wciDicom - 0.5;
    }

    public static double convertLevelToRangeLower(double wciDicom, double wwiDicom)
    {
        return wciDicom - wwiDicom / 2.0;
    }

    public static double convertLevelToRangeUpper(double wciDicom, double wwiDicom)
    {
        // Upper is lower plus width, e.g. centre 40 and width 400 give lower -160 and upper 240.
        return convertLevelToRangeLower(wciDicom, wwiDicom) + wwiDicom;
    }

    public static double convertRangeToWindowWidth(double rangeLower, double rangeUpper)
    {
        return rangeUpper - rangeLower;
    }

    public static double convertRangeToWindowCentre(double rangeLower, double rangeUpper)
    {
        // Example: the range 100..300 gives centre 200, and convertRangeToWindowWidth gives width
        // 200.
        return (rangeLower + rangeUpper) / 2.0;
    }
}
