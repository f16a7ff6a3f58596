/*
 * Reads audio from a TargetDataLine and passes each chunk to an AudioProcessor before returning
 * it; closing the stream also closes the processor.
 */
package com.syrobex.lib.desktoputilities.audio;

import com.syrobex.lib.desktoputilities.audio.processor.AudioProcessor;

import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.TargetDataLine;

public class ProcessingAudioInputStream extends AudioInputStream {
    private final AudioProcessor mAudioProcessor;

    public ProcessingAudioInputStream(final TargetDataLine targetDataLine,
            final AudioProcessor audioProcessor) {
        super(targetDataLine);
        mAudioProcessor = audioProcessor;
    }

    @Override
    public int read(final byte[] buffer, final int position, final int amountToRead)
            throws IOException {
        int bytesRead = super.read(buffer, position, amountToRead);
        // The processor gets the raw count from this read, including -1 at end of stream.
        mAudioProcessor.processAudio(buffer, bytesRead);
        return bytesRead;
    }

    @Override
    public void close() throws IOException {
        super.close();
        mAudioProcessor.close();
    }
}
