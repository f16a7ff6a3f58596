/*
 * Plays a short beep through Java Sound and blocks until it has been heard. The public playTone
 * uses a fixed default tone and logs a missing audio line instead of throwing. The package-private
 * overload opens a source line for the tone's samples, writes them, then drains, stops and closes
 * the line. It is synchronized, so concurrent calls play one after another.
 */
package com.syrobex.rwl.dictationplayback;

import com.syrobex.lib.logging.DebugUtilities;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class ToneAlarm {

    /**
     * Sample rate 16000, sine at 1000 Hz, 120 cycles and amplitude 75 out of a signed byte's 127.
     * This gives 960 samples, which last 60 ms at 16 kHz.
     */
    private static final ToneData DEFAULT_TONE_DATA = new ToneData(16000f, 1000, 120, 75);

    public static void playTone() {
        try {
            playTone(DEFAULT_TONE_DATA);
        } catch (LineUnavailableException e) {
            DebugUtilities.printException("Failed to play tone.", e);
        }
    }

    static synchronized void playTone(ToneData toneData) throws LineUnavailableException {
        SourceDataLine line = null;
        try {
            // The tone's getFrequency value is the sample rate. The format is 8-bit, mono, signed,
            // little-endian, which matches the byte samples ToneData generates.
            AudioFormat format = new AudioFormat(toneData.getFrequency(), 8, 1, true, false);
            line = AudioSystem.getSourceDataLine(format);
            line.open(format);
            line.start();
            line.write(toneData.getBytes(), 0, toneData.getBytes().length);
        } finally {
            if (line != null) {
                drainLine(line);
                line.stop();
                line.close();
            }
        }
    }

    private static void drainLine(SourceDataLine line) {
        // Waits until the whole buffer of the line has been played
        final int lineBufferSize = line.getBufferSize();
        
        // available() reaches the full buffer size only once every written byte has been played.
        // The loop polls every millisecond; on interrupt it restores the flag and returns early,
        // so the tone may be cut off.
        while (line.available() < lineBufferSize) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                DebugUtilities.printException("Draining of the source line for playing the tone was interrupted", e);
                return;
            }
        }
    }
}
