/*
 * Pairs a frame rate in frames per second with the FrameRateSource it was taken from, as an
 * immutable value.
 */
package com.syrobex.lib.imaging;

public class CineFrameRate {

    // The value (frames per second)
    private final double mValue;

    private final FrameRateSource mSource;

    public CineFrameRate(final double value, final FrameRateSource source) {
        this.mValue = value;
        this.mSource = source;
    }

    public double getValue() {
        return mValue;
    }

    public FrameRateSource getSource() {
        return mSource;
    }

    /**
     * Names where the rate came from; toString prints it next to the value.
     */
    public enum FrameRateSource {
        DEFAULT, FRAME_TIME, FRAME_TIME_VECTOR, RECOMMENDED_DISPLAY_FRAME_RATE, CINE_RATE;
    }

    @Override
    public String toString() {
        return "fps = " + mValue + ", source = " + mSource;
    }
}
