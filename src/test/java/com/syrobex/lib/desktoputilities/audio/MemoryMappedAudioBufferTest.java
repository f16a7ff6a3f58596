/*
 * Checks that clear empties the file-backed buffer so that later writes start at its beginning.
 * Two bytes written before clear must not appear when the first three bytes are copied out.
 */
package com.syrobex.lib.desktoputilities.audio;

import static org.junit.Assert.assertArrayEquals;

import java.io.File;

import javax.sound.sampled.AudioFormat;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The file-backed audio buffer used for dictation recordings.
 */
public class MemoryMappedAudioBufferTest {

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    @Test
    public void audioRecordedAfterClearIsReadBack() throws Exception {
        File directory = new File(mFolder.getRoot(), "dictation0");
        // The format is 8 kHz, 8-bit, mono, signed and little-endian, one byte per frame, so the
        // three bytes written are three samples.
        MemoryMappedAudioBuffer buffer =
                new MemoryMappedAudioBuffer(new AudioFormat(8000, 8, 1, true, false), directory.getPath(), 16);
        buffer.getOutputStream().write(new byte[] {9, 9});
        buffer.clear();

        buffer.getOutputStream().write(new byte[] {1, 2, 3});

        byte[] recorded = new byte[3];
        buffer.copy(recorded, 0, 3);
        assertArrayEquals(new byte[] {1, 2, 3}, recorded);
    }
}
