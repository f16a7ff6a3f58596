/*
 * Drives a VolumeControl using fractions of its range, where 0 is the minimum and 1 is the
 * maximum. Every target is clamped between the minimum plus a tenth of the range and the maximum.
 * A write is skipped when it would move the level by less than about nine tenths of the control's
 * precision. ensureMinimumRecordingVolume only ever raises the level, while adjustVolumeBy moves
 * it relative to its current value.
 */
package com.syrobex.lib.desktoputilities.audio;

import com.syrobex.lib.logging.DebugUtilities;

public class VolumeController {

    private final VolumeControl mVolumeControl;

    public VolumeController(final VolumeControl control) {
        mVolumeControl = control;
    }

    public VolumeControl getVolumeControl() {
        return mVolumeControl;
    }

    /**
     * Example with range 0 to 1 and level 0.05: even a request of 0 yields a target of 0.1 after
     * clamping, which exceeds 0.05, so the level is raised to 0.1, subject to the precision check.
     */
    public void ensureMinimumRecordingVolume(final float requestedVolumePercentage) throws VolumeControlException {

        if (shouldAdjustVolume(requestedVolumePercentage)) {
            DebugUtilities.printDebug("Ensuring that microphone volume is at least at "
                    + requestedVolumePercentage + ".");
            setVolumeByPercent(requestedVolumePercentage);
        } else {
            DebugUtilities
                    .printDebug(String
                            .format("Requested volume adjustment to: %1.2f was ignored. Please check that the volume is both a legal value (not negative) and not less than the current microphone"
                                    + "volume.", requestedVolumePercentage));
        }

    }

    public void setVolumeByPercent(final float percentage) throws VolumeControlException {
        final float computedVolume = computeVolumeForPercent(percentage);
        setVolume(computedVolume);
    }

    /**
     * Returns the volume as a percentage of the maximum and the minimum.
     */
    public float getVolumeByPercent() throws VolumeControlException {
        final float max = mVolumeControl.getMaximum();
        final float min = mVolumeControl.getMinimum();

        // If the maximum equals the minimum, this float division yields NaN or Infinity rather
        // than throwing.
        return (mVolumeControl.getValue() - min) / (max - min);
    }

    private void setVolume(final float value) throws VolumeControlException {

        // Only change the volume if the modification to the level is above the
        // control's precision (with a tolerance of a tenth of the precision). This
        // avoids setting the volume unnecessarily if the difference is below the
        // resolution of the control.
        if (Math.abs(mVolumeControl.getValue() - value) + mVolumeControl.getPrecision() * 0.1f < mVolumeControl
                .getPrecision()) {
            // Example with precision 0.01 and level 0.50: a target of 0.505 gives 0.005 + 0.001 <
            // 0.01 and is skipped; a target of 0.51 gives 0.011 and is written.
            return;
        } else {
            DebugUtilities.printDebug(String.format("Volume was at value: %1.2f changing it to: %1.2f", mVolumeControl
                    .getValue(), value));
        }

        mVolumeControl.setValue(value);
    }

    /**
     * Returns the clamped target even when setVolume skipped the write; with range 0 to 100 and
     * level 50, an adjustment of 0.2 gives 70 and -0.5 gives 10.
     */
    public float adjustVolumeBy(final float percentAdjustment) throws VolumeControlException {

        final float newVolume = computeVolumeForPercentAdjustment(percentAdjustment);
        setVolume(newVolume);
        return newVolume;
    }

    /**
     * Negative requests are refused; otherwise this is true only if the clamped target is above
     * the current level.
     */
    boolean shouldAdjustVolume(final float percentageVolume) throws VolumeControlException {

        if (percentageVolume < 0) {
            return false;
        }
        return computeVolumeForPercent(percentageVolume) > mVolumeControl.getValue();
    }

    float computeVolumeForPercent(final float percentageVolume) {
        final float max = mVolumeControl.getMaximum();
        final float min = mVolumeControl.getMinimum();
        final float requestedVolume = min + percentageVolume * (max - min);

        return computeVolumeWithinBound(max, min, requestedVolume);
    }

    float computeVolumeForPercentAdjustment(final float percentageVolume) throws VolumeControlException {
        final float max = mVolumeControl.getMaximum();
        final float min = mVolumeControl.getMinimum();
        final float requestedVolume = mVolumeControl.getValue() + percentageVolume * (max - min);

        return computeVolumeWithinBound(max, min, requestedVolume);
    }

    /**
     * Example: bounds 0 to 1 clamp 0.05 up to 0.1 and 1.5 down to 1.
     */
    private static float computeVolumeWithinBound(final float upperBound, final float lowerBound,
            final float volume) {
        final float minVol = calculateControlMinimum(lowerBound, upperBound - lowerBound);
        return Math.min(Math.max(volume, minVol), upperBound);
    }

    private static float calculateControlMinimum(final float minimum, final float range) {
        return minimum + 0.1f * range;
    }
}
