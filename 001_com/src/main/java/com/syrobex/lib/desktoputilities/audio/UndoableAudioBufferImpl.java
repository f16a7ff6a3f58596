/*
 * Presents an audio buffer whose reads, writes, position and format all go to the current working
 * buffer, while earlier working buffers sit on a stack for undo. Pushing a buffer saves the
 * working one and replaces it; popping discards the working buffer and restores the most recently
 * saved one. Every method locks the instance, so delegation and swaps cannot interleave.
 */
package com.syrobex.lib.desktoputilities.audio;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Deque;
import java.util.LinkedList;

import javax.sound.sampled.AudioFormat;

/**
 * this audio buffer can be "undone". The undo is performed using the audio buffer, not the
 * contents of the buffer itself.
 * 
 * this class is thread-safe.
 * 
 */
public class UndoableAudioBufferImpl implements AudioBuffer, Undoable {

    /**
     * Undo stack, most recent first; it never holds null or the working buffer.
     */
    private final Deque mUndoBuffers;
    private AudioBuffer mWorkingBuffer;

    public UndoableAudioBufferImpl(final AudioBuffer initialBuffer) {
        if (initialBuffer == null) {
            throw new IllegalArgumentException("Initial audio buffer can not be null");
        }
        mUndoBuffers = new LinkedList();
        mWorkingBuffer = initialBuffer;
    }

    public synchronized AudioBuffer getWorkingBuffer() {
        return mWorkingBuffer;
    }

    public synchronized void push(final AudioBuffer workingBuffer) {
        if (this == workingBuffer) {
            throw new IllegalArgumentException("Can't push self.");
        }

        if (workingBuffer == null) {
            throw new IllegalArgumentException("Can't push null.");
        }

        // The identity checks and the contains check keep each buffer in at most one place, either
        // the working slot or the stack; contains compares with equals.
        if (mWorkingBuffer == workingBuffer) {
            throw new IllegalArgumentException(
                    "Can't push an new buffer which is already the workingBuffer");
        }

        if (mUndoBuffers.contains(workingBuffer)) {
            throw new IllegalArgumentException(
                    "Can't push new workingBuffer which is already in the stack of undo buffers");
        }

        mUndoBuffers.push(mWorkingBuffer);
        mWorkingBuffer = workingBuffer;
    }

    @Override
    public synchronized AudioBuffer pop() {
        if (mUndoBuffers.isEmpty()) {
            return null;
        }
        // Example: start with A, push(B), push(C), so the stack holds B then A. pop returns C and
        // makes B working, a second pop returns B and leaves A working, and a third returns null.
        final AudioBuffer oldWorkingBuffer = mWorkingBuffer;
        mWorkingBuffer = (AudioBuffer) mUndoBuffers.pop();

        return oldWorkingBuffer;
    }

    @Override
    public synchronized int getUndoCount() {
        return mUndoBuffers.size();
    }

    /**
     * Each saved buffer is cleared before the stack is emptied; the working buffer is untouched.
     */
    @Override
    public synchronized void clearUndo() {

        for (AudioBuffer buffer : (Deque<AudioBuffer>) mUndoBuffers) {
            buffer.clear();
        }

        mUndoBuffers.clear();
    }

    @Override
    public synchronized void clear() {
        clearUndo();
        mWorkingBuffer.clear();
    }

    @Override
    public synchronized void copy(final byte[] bytes, final int offset, final int length) {
        mWorkingBuffer.copy(bytes, offset, length);
    }

    @Override
    public synchronized AudioFormat getAudioFormat() {
        return mWorkingBuffer.getAudioFormat();
    }

    @Override
    public synchronized long getLength() {
        return mWorkingBuffer.getLength();
    }

    @Override
    public synchronized long getPosition() {
        return mWorkingBuffer.getPosition();
    }

    @Override
    public synchronized void setPosition(final long position) {
        mWorkingBuffer.setPosition(position);
    }

    @Override
    public synchronized InputStream getInputStream() {
        return mWorkingBuffer.getInputStream();
    }

    @Override
    public synchronized OutputStream getOutputStream() {
        return mWorkingBuffer.getOutputStream();
    }

    /**
     * Untyped Undoable entry point; an argument that is not an AudioBuffer throws
     * ClassCastException before any check runs.
     */
    @Override
    public void push(final Object workingBuffer) {
        push((AudioBuffer) workingBuffer);
    }
}
