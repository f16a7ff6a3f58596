/*
 * Watches captured audio and steps the microphone gain up or down. Each chunk is converted to
 * 32-bit signed samples, and each sample's magnitude falls into a high, medium, low or silent
 * band. Chunks that are not all silent add to running counts, while a fully silent chunk restores
 * the stored gain instead. Once a window's worth of bytes has been counted, the band ratios decide
 * whether to lower the gain, raise it or leave it. The counters then restart, and the bytes
 * already buffered in the line are dropped.
 */
package com.syrobex.lib.desktoputilities.audio.processor;

import com.syrobex.lib.desktoputilities.audio.AudioUtilities;
import com.syrobex.lib.desktoputilities.audio.RecorderUtilities;
import com.syrobex.lib.desktoputilities.audio.VolumeControlException;
import com.syrobex.lib.desktoputilities.audio.gaincontrol.GainControl;
import com.syrobex.lib.logging.DebugUtilities;

import javax.sound.sampled.AudioFormat;

public class AutomaticGainController implements AudioProcessor {

    /**
     * This flag is static, so all controllers share it. Only the first failure to read the gain in
     * the process logs the full exception, and later failures log a short line.
     */
    private static boolean mVolumeControlExceptionPrinted = false;

    private final GainControl mGainControl;
    private final double mHighGainFilter;
    private final double mLowGainFilter;
    private final double mSilenceFilter;
    private final AudioFormat mAudioFormat;
	private final AvailableBytesProvider mAvailableBytesProvider;

    /**
     * Counts since the last analysis. mSampleCount counts only non-silent samples, so it equals
     * the sum of the high, medium and low counts.
     */
    int mHighCount = 0;
    int mMediumCount = 0;
    int mLowCount = 0;
    int mSampleCount = 0;

    long mBytesReadSinceLastAnalysis = 0L;
    long mBytesToReadForAnalysis = 0L;
    /**
     * Bytes still to drop after a gain change, set from the line's buffered count.
     */
    int mBytesToSkip = 0;

    private AutomaticGainController(double highGainFilter, double lowGainFilter, double silenceFilter, GainControl gainControl,
                                    AudioFormat format, int millisecondsForAnalysis, AvailableBytesProvider availableBytesProvider) {
        mHighGainFilter = highGainFilter;
        mLowGainFilter = lowGainFilter;
        mSilenceFilter = silenceFilter;
        mGainControl = gainControl;
        mAudioFormat = format;
        mBytesToReadForAnalysis = AudioUtilities.getBytesForMilliseconds(millisecondsForAnalysis, format);
        mAvailableBytesProvider = availableBytesProvider;
        DebugUtilities.printDebug("Automatic Gain Controller created with a a high gain threshold of " + mHighGainFilter + " , a low gain threshold of " + mLowGainFilter + " , and a silence threshold of " + mSilenceFilter);
    }

    @Override
    public void processAudio(byte[] audioData, int numberOfBytesRead) {
        if (mGainControl == GainControl.NULL_GAIN_CONTROL) {
            return;
        }
        if (numberOfBytesRead <= 0) {
            return;
        }
        // A chunk is dropped whole even when it is larger than what remains, e.g. 300 left and 400
        // read gives 0, and all 400 bytes are ignored.
        if (mBytesToSkip > 0) {
            mBytesToSkip = Math.max(mBytesToSkip - numberOfBytesRead, 0);
            return;
        }
        int[] audioData32Bit = AudioUtilities.convertTo32BitSigned(audioData, mAudioFormat);
        countAudio(numberOfBytesRead, audioData32Bit);
        adjustGainIfNecessary();
    }

    /**
     * Close all resources that need closing, if any.
     */
    @Override
    public void close() {
        mGainControl.close();
    }

    private void resetCounters() {
        mBytesReadSinceLastAnalysis = 0;
        mSampleCount = 0;
        mHighCount = 0;
        mMediumCount = 0;
        mLowCount = 0;
    }

    private void countAudio(int numberOfBytesRead, int[] audioData32Bit) {
        int highPercentage = 0;
        int mediumPercentage = 0;
        int lowPercentage = 0;
        int silence = 0;

        float currentGain = 0F;
        try {
            currentGain = mGainControl.getCurrentGain();
        } catch (VolumeControlException e) {
            handleVolumeControlException(e);
            return;
        }
        // The silence cutoff scales with the gain, e.g. 0.125 at gain 0.5 becomes 0.0625, so
        // quieter samples still count as sound when the gain is low.
        double adjustedSilenceThreshold = mSilenceFilter * currentGain;

        for (int audioDatum : audioData32Bit) {
            // Negative samples are divided by Integer.MIN_VALUE, so both signs give a non-negative
            // magnitude. For example, Integer.MAX_VALUE/2 gives about 0.5, which is a medium
            // sample.
            double ratio = audioDatum > 0 ? ((double) audioDatum / Integer.MAX_VALUE) : ((double) audioDatum / Integer.MIN_VALUE);

            if (ratio >= mHighGainFilter) {
                highPercentage++;
            } else if (ratio < mHighGainFilter && ratio >= mLowGainFilter) {
                mediumPercentage++;
            } else if (ratio < mLowGainFilter && ratio >= adjustedSilenceThreshold) {
                lowPercentage++;
            } else {
                silence++;
            }
        }
        // Only chunks with at least one non-silent sample advance the window. All-silent chunks
        // neither add counts nor move it.
        if (silence != audioData32Bit.length) {
            mBytesReadSinceLastAnalysis += numberOfBytesRead;
            mSampleCount += (audioData32Bit.length - silence);
            mHighCount += highPercentage;
            mMediumCount += mediumPercentage;
            mLowCount += lowPercentage;
        } else {
            DebugUtilities.printDebug("There was only silence, the last gain is being restored. The audio bytes received will not be considered in establishing a sample for gain adjustment.");
            mGainControl.restoreLastGain();
        }
    }

    private void handleVolumeControlException(VolumeControlException e) {
        if (!mVolumeControlExceptionPrinted) {
            DebugUtilities.printException("Could not get gain control.", e);
        } else {
            DebugUtilities.printDebug("Could not get gain control.");
        }
        mVolumeControlExceptionPrinted = true;
    }

    private void adjustGainIfNecessary() {
        if (mBytesReadSinceLastAnalysis >= mBytesToReadForAnalysis) {
            // With a positive window, reaching it means some non-silent chunk was counted, so
            // mSampleCount is above zero here.
            double ratioMax = mHighCount / (double) mSampleCount;
            double ratioMedium = mMediumCount / (double) mSampleCount;
            double ratioLow = mLowCount / (double) mSampleCount;

            DebugUtilities.printDebug("Looking to adjust the gain, based on " + RecorderUtilities.toPercentageString(ratioMax)
            		+ " of the audio being in the max range, " + RecorderUtilities.toPercentageString(ratioMedium)
            		+ " in the average range, and " + RecorderUtilities.toPercentageString(ratioLow) + " in the low range.");

            // The counters are cleared before acting, so the next window starts fresh whatever is
            // decided.
            resetCounters();

            // Decreasing takes priority. More than 1% high samples lowers the gain by that
            // percentage, e.g. 3% high samples gives a 3% decrease.
            if (canDecreaseGain(ratioMax)) {
                int gainCoeff = (int) Math.round(ratioMax * 100);
                DebugUtilities.printDebug("Decided to decrease the gain by " + gainCoeff + "%.");
                mGainControl.decreaseGain(gainCoeff);
                // The bytes already buffered were captured before the change, so they are skipped
                // and the next window measures audio recorded after it.
                mBytesToSkip = mAvailableBytesProvider.available();
            } else {
                if (canIncreaseGain(ratioLow, ratioMedium, ratioMax)) {
                    // The step is five times the low fraction, rounded, with a floor of 1, e.g.
                    // ratioLow 0.7 gives round(3.5) = 4, a 4% increase.
                    int gainCoeff = Math.max((int)Math.round(ratioLow*5), 1);
                    DebugUtilities.printDebug("Decided to increase the gain by " + gainCoeff + "%.");
                    mGainControl.increaseGain(gainCoeff);
                    mBytesToSkip = mAvailableBytesProvider.available();
                } else {
                    DebugUtilities.printDebug("Determined that the gain does not need to be increased or decreased. ");
                }
            }
        }
    }

    private boolean canDecreaseGain(double ratioMax) {
        boolean canDecreaseGain = ratioMax > 0.01;
        if (!canDecreaseGain) {
            DebugUtilities.printDebug("Not enough bytes in the high range to decrease gain.");
        }
        return canDecreaseGain;
    }

    /**
     * An increase needs more low than medium samples and no high samples at all, so a single high
     * sample blocks it.
     */
    private boolean canIncreaseGain(double ratioLow, double ratioMedium, double ratioMax) {
        boolean canAdjust = ratioLow > ratioMedium;
        boolean noMaxValues = ratioMax == 0;
        if(canAdjust) {
            DebugUtilities.printDebug("Enough bytes in the low range to increase gain.");
            if(!noMaxValues) {
                DebugUtilities.printDebug("There are bytes in the max range, the gain will not be increased.");
                canAdjust = false;
            }
        }
        return canAdjust;
    }

    static AudioProcessor buildAutomaticGainController(double highGainFilter, double lowGainFilter, double silenceFilter,
    		GainControl gainControl, AudioFormat format, int millisecondsForAnalysis, AvailableBytesProvider availableBytesProvider) {
        // The thresholds must be strictly ordered high > low > silence, and the no-op gain control
        // is rejected.
        if (highGainFilter <= lowGainFilter) {
            throw new IllegalArgumentException("high gain filter needs to be greater than low gain filter");
        }
        if (lowGainFilter <= silenceFilter) {
            throw new IllegalArgumentException("low gain filter needs to be greater than silence filter");
        }
        if (gainControl == GainControl.NULL_GAIN_CONTROL) {
        	throw new IllegalArgumentException("gain controller cannot be null");
        }
        return new AutomaticGainController(
                highGainFilter,
                lowGainFilter,
                silenceFilter,
                gainControl,
                format,
                millisecondsForAnalysis,
                availableBytesProvider);
    }


}
