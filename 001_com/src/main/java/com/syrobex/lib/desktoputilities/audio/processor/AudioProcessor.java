/*
 * Receives each chunk of captured audio bytes and releases its resources on close.
 */
package com.syrobex.lib.desktoputilities.audio.processor;

public interface AudioProcessor {
    void processAudio(byte[] audioData, int numberOfBytesRead);

    void close();
}
