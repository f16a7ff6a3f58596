package com.syrobex.lib.imaging;

/**
 * Value object to encapsulate a cine frame rate and where it came from
 */
public class CineFrameRate
{
    /** in frames per second */
    private final double mValue;
    /** where this rate came from  */
    private final FrameRateSource mSource;

    /**
     * Describes the "source" of the frame rate.
     */
    public enum FrameRateSource
    {
        /** The "fallback" rate */
        DEFAULT,

        /** DICOM file contains Frame Time tag */
        FRAME_TIME,

        /** DICOM file contains Frame Time Vector tag  */
        FRAME_TIME_VECTOR,

        /** DICOM file contains Recommended Display Frame Rate tag */
        RECOMMENDED_DISPLAY_FRAME_RATE,

        /** User-specified rate. */
        CINE_RATE;
    }

    /**
     * Constructs a CineFrameRate with the specified rate and source.
     *
     * @param frameRate the frame rate
     * @param source the source
     */
    public CineFrameRate( double frameRate, FrameRateSource source )
    {
        mValue = frameRate;
        mSource = source;
    }

    /**
     * Returns this rate's value
     *
     * @return this rate's value
     */
    public double getValue()
    {
        return mValue;
    }

    /**
     * Returns this rate's source
     *
     * @return this rate's source
     */
    public FrameRateSource getSource()
    {
        return mSource;
    }

    @Override
    public String toString()
    {
        return "fps = " + mValue + ", source = " + mSource;
    }
}
