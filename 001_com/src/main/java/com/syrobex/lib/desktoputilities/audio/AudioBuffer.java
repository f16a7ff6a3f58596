/*
 * Contract for a positioned audio byte store with stream access for reading and writing, bulk
 * copy-out and reset.
 */
package com.syrobex.lib.desktoputilities.audio;

import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;

public interface AudioBuffer {

    void setPosition(long position);

    long getPosition();

    long getLength();

    AudioFormat getAudioFormat();

    InputStream getInputStream();

    OutputStream getOutputStream();

    void copy(byte[] bytes, int start, int length);

    void clear();
}
