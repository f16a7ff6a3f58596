/*
 * Implements a blocking duplex channel over two ByteBuffers obtained from an RWByteBuffer: the
 * channel writes into one buffer and reads from the other. Each buffer starts with a 16-byte
 * header of int flags and a chunk size, followed by payload. A writer copies one chunk, publishes
 * its size, and waits for the reader to count that size down to zero before sending the next
 * chunk. A single static watchdog thread sets a heartbeat flag in each channel's write buffer and
 * watches for the one in its read buffer. It disconnects a channel whose read-side heartbeat stays
 * clear for a second, which makes any blocked read or write throw IOException.
 */
package com.syrobex.volumerendering.service.protocol;

import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

public class ByteBufferCommunicationChannel implements BlockingCommunicationChannel {
    /**
     * One watchdog is shared by every channel in the process, and it starts its thread on the
     * first registration.
     */
    private static final WatchDogManager mWatchDogThread = new WatchDogManager();
    /**
     * Header offsets shared by both buffers: the connected flag is at byte 0, the heartbeat flag
     * at 4, the pending chunk size at 8, and payload starts at byte 16.
     */
    private static final int CONNECTED = 0;
    private static final int WATCHDOG = 4;
    private static final int CHUNK_SIZE = 8;
    private static final int DATA_START = 16;

    volatile boolean mIsConnected;
    private final RWByteBuffer mRWByteBuffer;
    private ByteBuffer mSrcReadBuffer;
    private ByteBuffer mDstWriteBuffer;
    /**
     * Offset within the current incoming chunk already handed out by earlier partial reads; it
     * returns to 0 once the chunk is drained.
     */
    private int mSrcReadPos;
    /**
     * Nanoseconds left before the watchdog disconnects; each 250 ms tick without a heartbeat
     * subtracts 250,000,000.
     */
    private int mWatchDogTimeout;
    /**
     * These flags make a second concurrent read or write fail fast with IllegalStateException
     * instead of interleaving chunk bookkeeping.
     */
    private AtomicBoolean mIsReading;
    private AtomicBoolean mIsWriting;

    /**
     * One second in nanoseconds, so a channel survives four missed watchdog ticks (4 ×
     * 250,000,000).
     */
    private static final int ONE_SECOND = 1000000000;
    private static final int PARK_NANOS = 100;

    public ByteBufferCommunicationChannel(int readBufferCapacity, int writeBufferCapacity, RWByteBuffer rwByteBuffer)
            throws IOException {

        mIsConnected = false;
        mSrcReadPos = 0;
        mWatchDogTimeout = ONE_SECOND;
        mIsReading = new AtomicBoolean(false);
        mIsWriting = new AtomicBoolean(false);

        mRWByteBuffer = rwByteBuffer;

        // Both buffers get DATA_START extra bytes, so the requested capacities are pure payload
        // sizes after the header.
        mSrcReadBuffer = mRWByteBuffer.createReadBuffer(readBufferCapacity + DATA_START);
        mDstWriteBuffer = mRWByteBuffer.createtWriteBuffer(writeBufferCapacity + DATA_START);

        // A connected flag already set in the write buffer means another channel on this side
        // holds it, so construction is refused.
        if (mDstWriteBuffer.getInt(CONNECTED) == 1) {
            throw new IllegalStateException("Multiple " + (rwByteBuffer.isServer() ? "server" : "client")
                    + "ByteBufferCommunicationChannels in the same process "
                    + "cannot connect to the same RWByteBuffer.");
        }

        mIsConnected = true;
        mDstWriteBuffer.putInt(CONNECTED, 1);
        // Registration happens only after the flag is set, so the watchdog starts heartbeating a
        // fully connected channel.
        mWatchDogThread.add(this);
    }

    @Override
    public void disconnect() {
        if (mIsConnected) {
            DebugUtilities.printDebug("ByteBufferCommunicationChannel.disconnect");
            mIsConnected = false;
            // Both header flags are cleared while the write buffer is still open, before
            // RWByteBuffer closes the two buffers.
            mDstWriteBuffer.putInt(WATCHDOG, 0);
            mDstWriteBuffer.putInt(CONNECTED, 0);
            mRWByteBuffer.closeReadBuffer();
            mRWByteBuffer.closeWriteBuffer();
        }
    }

    @Override
    public int read(ByteBuffer buffer) throws IOException {
        if (!mIsReading.compareAndSet(false, true)) {
            throw new IllegalStateException("A read operation is already in progress!");
        }
        try {
            // Spins until the incoming chunk size is non-zero; that value is the number of chunk
            // bytes not yet consumed.
            int remaining = getValueFromReadBuffer(CHUNK_SIZE);
            // Example: a 100-byte chunk read into a 40-byte destination copies bytes 16–55, stores
            // 60 and sets the position to 40; the next read copies 56–95 and stores 20; the final
            // read stores 0 and resets the position to 0.
            int length = (remaining > buffer.remaining()) ? buffer.remaining() : remaining;

            int pos = DATA_START + mSrcReadPos;
            mSrcReadBuffer.limit(pos + length);
            mSrcReadBuffer.position(pos);
            buffer.put(mSrcReadBuffer);

            remaining -= length;
            // Writing the decremented count back is what lets the peer's waitForZero proceed once
            // it reaches 0.
            mSrcReadBuffer.putInt(CHUNK_SIZE, remaining);
            mSrcReadPos = (remaining != 0) ? mSrcReadPos + length : 0;

            // Returns the destination's position after the copy, which equals the bytes copied
            // only when the buffer started at position 0.
            return buffer.position();

        } catch (RuntimeException ex) {
            DebugUtilities.printException("ByteBufferCommunicationChannel.read algorithm problem", ex);
            throw ex;
        } finally {
            mIsReading.set(false);
        }
    }

    @Override
    public boolean write(ByteBuffer buffer) throws IOException {
        if (!mIsWriting.compareAndSet(false, true)) {
            throw new IllegalStateException("A write operation is already in progress!");
        }

        try {
            // The whole source buffer is sent as consecutive chunks, each waiting for the peer to
            // drain the previous one.
            int chunkSize = computeChunkSize(buffer);
            while (buffer.remaining() > 0) {
                writeChunk(buffer, chunkSize);
            }
            return true;

        } catch (RuntimeException ex) {
            DebugUtilities.printException("ByteBufferCommunicationChannel.write algorithm problem", ex);
            throw ex;
        } finally {
            mIsWriting.set(false);
        }
    }

    @Override
    public boolean isConnected() {
        return mIsConnected;
    }

    @Override
    public boolean peek() throws IOException {
        // Non-blocking check for unread incoming chunk bytes; it returns false once disconnected.
        return mIsConnected  && (getReaderChunkSize() != 0);
    }

    int computeChunkSize(ByteBuffer buffer) {
        // The chunk size is the write buffer's payload area, its capacity minus the 16 header
        // bytes.
        return mDstWriteBuffer.capacity() - DATA_START;
    }

    void writeChunk(ByteBuffer buffer, int chunkSize) throws IOException {
        // Blocks until the peer has consumed the previous chunk, or throws IOException on
        // disconnect.
        waitForZero(CHUNK_SIZE);

        int oldLimit = buffer.limit();
        // Example: with a 1000-byte chunk size and 2500 bytes remaining, successive calls send
        // 1000, 1000 and 500 bytes.
        int size = (chunkSize < buffer.remaining()) ? chunkSize : buffer.remaining();
        mDstWriteBuffer.position(DATA_START);
        mDstWriteBuffer.limit(DATA_START + size);
        // The source limit is narrowed temporarily so put copies exactly size bytes, and it is
        // restored afterwards.
        buffer.limit(buffer.position() + size);
        mDstWriteBuffer.put(buffer);
        // The size is published after the payload is copied, so the non-zero value the reader
        // waits for appears only once data is in place.
        mDstWriteBuffer.putInt(CHUNK_SIZE, size);
        buffer.limit(oldLimit);
    }

    /**
     * @return  chunk size currently announced in the read buffer header
     */
    int getReaderChunkSize() {
        return mSrcReadBuffer.getInt(CHUNK_SIZE);
    }

    /**
     * Polls the header every 100 ns until the value is non-zero; disconnection, including by the
     * watchdog, ends the wait with IOException.
     */
    private int getValueFromReadBuffer(int offset) throws IOException {
        while (true) {
            if (!mIsConnected) {
                DebugUtilities.printDebug("getValueFromReadBuffer ByteBufferCommunicationChannel disconnected");
                throw new IOException("getValueFromReadBuffer ByteBufferCommunicationChannel disconnected");
            }
            int value = mSrcReadBuffer.getInt(offset);
            if (value != 0) {
                return value;
            }
            LockSupport.parkNanos(PARK_NANOS);
        }
    }

    /**
     * Mirror of getValueFromReadBuffer for the write side: it waits until the peer has reset the
     * header int to 0.
     */
    private void waitForZero(int offset) throws IOException {
        while (true)  {
            if (!mIsConnected) {
                DebugUtilities.printDebug("waitForZero ByteBufferCommunicationChannel disconnected");
                throw new IOException("waitForZero ByteBufferCommunicationChannel disconnected");
            }
            if (mDstWriteBuffer.getInt(offset) == 0) {
                return;
            }
            LockSupport.parkNanos(PARK_NANOS);
        }
    }

    final void checkWatchDog(final long interval) {
        // Runs every tick on the watchdog thread: it announces this side's heartbeat, then
        // consumes the peer's.
        mDstWriteBuffer.putInt(WATCHDOG, 1);
        if (mSrcReadBuffer.getInt(WATCHDOG) == 0) {
            mWatchDogTimeout -= interval;
        } else {
            mWatchDogTimeout = ONE_SECOND;
            mSrcReadBuffer.putInt(WATCHDOG, 0);
        }
        // After four consecutive ticks with no heartbeat, the timeout reaches 0 and the channel
        // disconnects itself.
        if (mWatchDogTimeout <= 0) {
            disconnect();
        }
    }

    public interface RWByteBuffer {
        ByteBuffer createReadBuffer(int readBufferSize) throws IOException;

        ByteBuffer createtWriteBuffer(int writeBufferSize) throws IOException;

        void closeReadBuffer();

        void closeWriteBuffer();

        boolean isServer();
    }

    /**
     * Owns the thread that ticks every registered channel every 250 ms; the thread exits once no
     * connected channels remain.
     */
    static class WatchDogManager implements Runnable {
        LinkedBlockingQueue mChannels;
        boolean mRunning;

        WatchDogManager() {
            mChannels = new LinkedBlockingQueue();
        }

        /**
         * Synchronized with stillRunning, so a channel added while the thread is exiting either is
         * seen by it or starts a new thread.
         */
        synchronized void add(ByteBufferCommunicationChannel channel) {
            mChannels.add(channel);
            if (!mRunning) {
                mRunning = true;
                startThread();
            }
        }

        /**
         * Clearing mRunning under the same lock as add lets the next registration restart the
         * thread.
         */
        private synchronized boolean stillRunning() {
            if (mChannels.size() > 0) return true;
            mRunning = false;
            return false;
        }

        void startThread() {
            new Thread(this, "ByteBufferCommunicationChannelWatchDog").start();
        }

        @Override
        public void run() {
            // a quarter of a second, in nanoseconds
            final long interval = 250000000L;
            while (stillRunning()) {
                // The LinkedBlockingQueue iterator tolerates concurrent adds, so channels
                // registered during a pass are safe to iterate.
                Iterator iter = mChannels.iterator();
                while (iter.hasNext()) {
                    ByteBufferCommunicationChannel channel = (ByteBufferCommunicationChannel)iter.next();
                    // Disconnected channels are dropped here; once all are gone, stillRunning ends
                    // the loop.
                    if (!channel.mIsConnected) iter.remove(); else channel.checkWatchDog(interval);
                }
                LockSupport.parkNanos(interval);
            }
        }
    }

}
