/*
 * Adapts a BlockingCommunicationChannel to a stream object owned by native code. The constructor
 * creates the native stream and keeps its pointer, and native code then calls back into the
 * private read, flush, peek and signalOrphaned methods. A pointer of 0 marks the stream as
 * deleted; afterwards reads return -1, peeks return false and flushes throw. Deletion happens
 * once, either on request or when native code reports the stream orphaned.
 */
package com.syrobex.volumerendering.service.protocol;

import com.syrobex.lib.logging.DebugUtilities;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

public class CustomSimpleStream {
    private final BlockingCommunicationChannel mCommunicationChannel;
    private NativeCustomSimpleStreamListener mListener;

    private final AtomicLong mSimpleStreamPtr = new AtomicLong(0);
    
    private native static void initializeNative();
    static {
        initializeNative();
    }
    
    private native static long newISimpleStream(CustomSimpleStream streamForNative, int readBuffer, int writeBuffer);
    private native static boolean deleteISimpleStream(long simpleStreamPtr);

    /**
     * Constructor which wraps a BlockingCommunicationChannel into a SimpleStream
     * @param canal client or server BlockingCommunicationChannel for accessing the service stream data
     * @param readBufferSize: maximum read buffer size
     * @param writeBufferSize: maximum write buffer size
     */
    public CustomSimpleStream(BlockingCommunicationChannel canal, int readBufferSize, int writeBufferSize){
        mCommunicationChannel = canal;
        mSimpleStreamPtr.set(newISimpleStream(this, readBufferSize, writeBufferSize));
        DebugUtilities.printTrace("Created CustomSimpleStream: " + mSimpleStreamPtr);
    }

    public void setListener(NativeCustomSimpleStreamListener listener) {
        mListener = listener;
    }

    long getSimpleStreamPtr() {
        return mSimpleStreamPtr.get();
    }

    boolean deleteCustomSimpleStream() {
        long streamPtr = mSimpleStreamPtr.get();
        // The compare-and-set lets only one caller swap the pointer to 0, so the native delete
        // runs at most once; callers that lose the race, or find it already deleted, get true.
        if (streamPtr == 0 || !mSimpleStreamPtr.compareAndSet(streamPtr, 0)) {
            return true;
        } else {
            boolean result = deleteISimpleStream(streamPtr);
            if (result) {
                DebugUtilities.printTrace("Deleted CustomSimpleStream: " + streamPtr);
            }
            return result;
        }
    }

    private boolean isValid() {
        return mSimpleStreamPtr.get() != 0;
    }

    // called from native code
    private int read(ByteBuffer buffer) throws IOException {
        if (!isValid()) {
            return -1;
        }
        // The buffer is cleared first, so the channel's returned position is the number of bytes
        // read.
        buffer.clear();
        return mCommunicationChannel.read(buffer);
    }

    // called from native code
    private void flush(ByteBuffer buffer, int count) throws IOException {
        if (!isValid()) {
            throw new IOException("CustomSimpleStream is closed");
        }
        // Native code has filled the first count bytes, so exactly positions 0 to count-1 are
        // sent.
        buffer.rewind();
        buffer.limit(count);
        if (!mCommunicationChannel.write(buffer)) {
            throw new IOException("Unsuccessfull write.");
        }
    }

    // called from native code
    private boolean peek() throws IOException {
        if (!isValid()) {
            return false;
        }
        return mCommunicationChannel.peek();
    }

    // called from native code
    private void signalOrphaned() {
        DebugUtilities.printTrace("CustomSimpleStream: stream has been orphaned by Fovia.");
        if (!isValid()) {
            return;
        } else if (mListener != null && mCommunicationChannel.isConnected()) {
            mListener.handleOrphaned();
        }
        deleteCustomSimpleStream();
    }

    public interface NativeCustomSimpleStreamListener {

        void handleOrphaned();
    }

}
