/*
 * Creates the automatic gain controller with default thresholds and a 300 ms window, taking the
 * audio format and buffered-byte count from the capture line.
 */
package com.syrobex.lib.desktoputilities.audio.processor;

import com.syrobex.lib.desktoputilities.audio.gaincontrol.GainControl;

import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;

public class AudioProcessors {
    // Default values
    public static final double HIGH_SOUND_LEVEL = 0.85;
    public static final double LOW_SOUND_LEVEL = 0.25;
    public static final double SILENCE_SOUND_LEVEL = 0.125;
    public static final int MILLISECONDS_TO_ANALYZE = 300;

    private AudioProcessors() {
    }

    /**
     * Throws IllegalArgumentException for the no-op gain control, so this must not be called with
     * a control built from a fixed provider.
     */
    public static AudioProcessor createAutomaticGainController(GainControl gainControl, TargetDataLine dataLine) {
        return AutomaticGainController.buildAutomaticGainController(
                HIGH_SOUND_LEVEL,
                LOW_SOUND_LEVEL,
                SILENCE_SOUND_LEVEL,
                gainControl,
                dataLine.getFormat(),
                MILLISECONDS_TO_ANALYZE,
                new DataLineAvailableBytesProvider(dataLine));
    }

    static class DataLineAvailableBytesProvider implements AvailableBytesProvider {
        private final DataLine mDataLine;

        DataLineAvailableBytesProvider(DataLine dataLine) {
            this.mDataLine = dataLine;
        }

        @Override
        public int available() {
            // A null line reports no buffered bytes, so nothing is skipped after an adjustment.
            if (mDataLine == null) {
                return 0;
            }
            return mDataLine.available();
        }
    }
}
