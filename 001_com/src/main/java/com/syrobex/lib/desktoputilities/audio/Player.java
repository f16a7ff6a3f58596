/*
 * Plays a shared AudioBuffer through a SourceDataLine opened in the buffer's format.
 * preActivateSpi must run first: it opens the line and records the start position, which the task
 * from buildActivityCallable checks before streaming bytes from the buffer's input stream into the
 * line, never more than the line can take at once. The task loops until cancelled or failing,
 * sleeps while mPauseLocker is locked, and on exit stops and closes the line and writes the played
 * position back to the buffer. getPosition derives the play position from the line's frame
 * counter, and line access is guarded by getLineLock.
 */
package com.syrobex.lib.desktoputilities.audio;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.AbstractCancellableCallable;
import com.syrobex.tools.lib.concurrent.CancellableCallable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ConcurrentModificationException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class Player extends AbstractSoundStreamer {
    /**
     * Buffer position when the line was opened; go refuses to stream if the buffer has moved
     * since.
     */
    long mStartLocation;

    /**
     * Holds the negated start position, so subtracting it in getPosition adds the start back.
     */
    private long mCurrentOffset;

    SourceDataLine mSourceDataLine;

    public Player(final AudioBuffer audioBuffer) {
        super(audioBuffer);
    }

    @Override
    public void preActivateSpi() throws LineUnavailableException {
        synchronized (getLineLock()) {
            final AudioFormat audioFormat = mSharedAudioBuffer.getAudioFormat();
            mSourceDataLine = buildSourceDataLine();
            mSourceDataLine.open(audioFormat);
        }

        mStartLocation = mSharedAudioBuffer.getPosition();
        mCurrentOffset = -mSharedAudioBuffer.getPosition();
    }

    public long getPosition() {
        synchronized (getLineLock()) {
            final DataLine dataLine = getLine();

            // Before the line is open, or once it is closed, the buffer's own position is the
            // answer.
            if (dataLine == null || !dataLine.isOpen()) {
                return mSharedAudioBuffer.getPosition();
            }

            // Frames played times bytes per frame, plus the start. Example: start 4000, 4-byte
            // frames, frame 250 gives 1000 + 4000 = 5000, then capped at the buffer length and
            // floored at 0.
            final long position = Math.max(0, dataLine.getLongFramePosition()
                    * mSharedAudioBuffer.getAudioFormat().getFrameSize()
                    - mCurrentOffset);

            return Math.min(mSharedAudioBuffer.getLength(), position);
        }
    }

    @Override
    protected DataLine getLine() {
        return getSourceDataLine();
    }

    public SoundStreamerType getType() {
        return SoundStreamerType.PLAYER;
    }

    @Override
    public String toString() {
        return "Player at " + mSharedAudioBuffer.getAudioFormat();
    }

    private SourceDataLine buildSourceDataLine() throws LineUnavailableException {
        return AudioSystem.getSourceDataLine(mSharedAudioBuffer.getAudioFormat());
    }

    final SourceDataLine getSourceDataLine() {
        synchronized (getLineLock()) {
            return mSourceDataLine;
        }
    }

    @Override
    protected CancellableCallable buildActivityCallable() {
        return new AbstractCancellableCallable() {

            @Override
            public Void callSpi() {
                try {
                    go();
                } catch (LineUnavailableException e) {
                    DebugUtilities.printException("Error in player loop", e);
                } catch (IOException e) {
                    DebugUtilities.printException("Error in player loop", e);
                } catch (InterruptedException e) {
                    DebugUtilities.printError(
                            "Someone called interrupted on the player thread. "
                                    + "This has been known to cause instability! Don't interrupt this thread.");
                } catch (CancelledException e) {
                    DebugUtilities.printTrace("Player thread was cancelled");
                } catch (Throwable t) {
                    DebugUtilities.printException("Unexpected error in player loop", t);
                }
                return null;
            }

            private void go() throws LineUnavailableException,
                    IOException, InterruptedException, CancelledException {
                // The exception is caught by callSpi's Throwable branch and only logged, so
                // playback simply does not start.
                if (mStartLocation != mSharedAudioBuffer.getPosition()) {
                    throw new ConcurrentModificationException(
                            "Someone has modified the mAudioBuffer concurrenctly.");
                }

                try {
                    // Ten frames per read keeps each chunk a whole number of frames.
                    final int bufferSize = 10 * mSharedAudioBuffer.getAudioFormat().getFrameSize();
                    InputStream inputStream = mSharedAudioBuffer.getInputStream();

                    byte[] buffer = new byte[bufferSize];

                    // Leaves only by an exception, such as CancelledException from checkCancelled;
                    // cleanUp then runs in the finally block.
                    while (true) {
                        firePositionChangedIfNeeded();
                        checkLock();
                        checkCancelled();

                        // Reads no more than the line can accept right now; zero means the line is
                        // full, so the loop waits a millisecond.
                        int allowedBytes = Math.min(getAvailable(), buffer.length);

                        if (allowedBytes == 0) {
                            Thread.sleep(1);
                        } else {
                            int bytes;

                            // The pause flag is checked again under the player's monitor, so a
                            // pause set after checkLock still stops this read; continue goes back
                            // to checkLock to wait.
                            synchronized (Player.this) {
                                if (mPauseLocker.isLocked()) {
                                    continue;
                                }

                                bytes = inputStream.read(buffer, 0, allowedBytes);
                            }

                            // -1 means the stream is exhausted; the line is left to play out and
                            // the loop keeps polling the stream afterwards.
                            if (bytes == -1) {
                                drainBuffer();
                            } else {
                                writeBytes(buffer, bytes);
                            }
                        }
                    }
                } finally {
                    cleanUp();
                }
            }

            /**
             * Checks the lock and sleeps until the lock is released or the task is cancelled.
             *
             * @throws InterruptedException
             *             if interrupted while sleeping
             */
            protected void checkLock() throws InterruptedException {
                // Polls every millisecond rather than waiting on the lock's monitor; cancellation
                // ends the wait so checkCancelled can throw.
                while (mPauseLocker.isLocked() && !isCancelled()) {
                    Thread.sleep(1);
                }
            }

            private void drainBuffer() throws InterruptedException, CancelledException {
                drain();

                firePositionChanged();
                // At the very end a short sleep keeps the outer loop from spinning on repeated
                // end-of-stream reads.
                if (mSharedAudioBuffer.getPosition() == mSharedAudioBuffer.getLength()) {
                    Thread.sleep(1);
                }
            }

            private void drain() throws InterruptedException, CancelledException {
                // Make sure to give the line a chance to empty
                while (bytesLeft()) {
                    // getPosition counts frames the line has played, so it reaches the length only
                    // after every written byte has been heard.
                    Thread.sleep(10);
                    checkCancelled();
                    firePositionChangedIfNeeded();
                }
            }

            private boolean bytesLeft() {
                return getPosition() != mSharedAudioBuffer.getLength();
            }

            private int writeBytes(final byte[] buffer, final int totalBytes)
                    throws InterruptedException, CancelledException {
                int bytesWritten = 0;

                while (bytesWritten != totalBytes) {
                    checkLock();
                    checkCancelled();

                    // Writing no more than available keeps SourceDataLine.write from blocking
                    // while the line lock is held; the loop repeats until the whole chunk is
                    // written.
                    int allowedBytes = Math.min(getAvailable(), totalBytes - bytesWritten);
                    if (allowedBytes == 0) {
                        Thread.sleep(10);
                    } else {
                        synchronized (getLineLock()) {
                            bytesWritten += getSourceDataLine().write(
                                    buffer, bytesWritten, allowedBytes);
                        }
                    }

                }
                return bytesWritten;
            }

            private int getAvailable() {
                int allowedBytes;
                synchronized (getLineLock()) {
                    allowedBytes = getSourceDataLine().available();
                }
                return allowedBytes;
            }

            private void cleanUp() {
                synchronized (getLineLock()) {
                    // Stopping first fixes the frame counter before getPosition reads it below.
                    mSourceDataLine.stop();
                }

                // Stores how far playback actually got, not how far the stream was read.
                mSharedAudioBuffer.setPosition(getPosition());

                firePositionChangedIfNeeded();

                try {
                    // Close errors are ignored so cleanUp always finishes.
                    getLine().close();
                } catch (Exception e) { }
            }
        };
    }
}
