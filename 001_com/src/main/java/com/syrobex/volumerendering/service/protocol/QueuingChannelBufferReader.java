package com.syrobex.volumerendering.service.protocol;

import com.syrobex.lib.logging.DebugManager;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class QueuingChannelBufferReader implements BufferReader {

    private static final int MAX_OFFER_WAIT_TIME_SEC = 30;
    /**
     * Queue of received message copies. On close, EMPTY_BUFFER (size 0) is offered
     * in the {@link QueuingChannelBufferReader#close()} method to wake up a blocked reader.
     */
    private final BlockingQueue<ChannelBuffer> mMessages;
    private final MessageConsumer mMessageConsumer;
    private ChannelBuffer mUnconsumedBuffer;
    private AtomicBoolean mIsClosed = new AtomicBoolean(false);

    public QueuingChannelBufferReader(final int queueCapacity) {
        this.mMessages = new ArrayBlockingQueue<ChannelBuffer>(queueCapacity);
        this.mMessageConsumer = createMessageConsumer();
    }

    @Override
    public int read(final ByteBuffer byteBuffer) {
        if (mIsClosed.get()) {
            return -1;
        }
        final int maxCapacity = byteBuffer.remaining();
        final int originalLimit = byteBuffer.limit();
        int bytesRead = 0;
        ChannelBuffer buffer;
        while (bytesRead < maxCapacity) {
            try {
                // there is leftover buffer from previous read, we need to read from it first
                buffer = mUnconsumedBuffer != null? mUnconsumedBuffer : mMessages.take();
            } catch (InterruptedException e) {
                // interrupted while waiting for a buffer
                return -1;
            }
            if (mIsClosed.get()) {
                return -1;
            }
            // read the minimal amount that can be read
            final int size = Math.min(buffer.readableBytes(), byteBuffer.remaining());
            byteBuffer.limit(size + byteBuffer.position());
            buffer.readBytes(byteBuffer);
            bytesRead += size;
            byteBuffer.limit(originalLimit);

            // this is the case where the size of byteBuffer is not big enough to accommodate all the bytes from buffer
            if (buffer.readableBytes() > 0) {
                // store this buffer and continue reading from it in the next read
                mUnconsumedBuffer = buffer;
            } else {
                mUnconsumedBuffer = null;
            }

            // do not block; return what has been read so far
            if (mMessages.isEmpty()) {
                break;
            }
        }
        return bytesRead;
    }

    final void offer(final ChannelBuffer buffer) {
        try {
            if (!this.mMessages.offer(buffer.copy(), MAX_OFFER_WAIT_TIME_SEC, TimeUnit.SECONDS)) {
                final String errorMessage = "Unable to add new message to a bounded message queue.";
                DebugManager.getDefault().printError(errorMessage);
                throw new IllegalStateException(errorMessage);
            }
        } catch (InterruptedException e) {
            DebugManager.getDefault().printException("Unable to queue new message.", e);
        }
    }

    @Override
    public void close() {
        // change state atomically so that only the first call proceeds
        if (!mIsClosed.compareAndSet(false, true)) {
            return;
        }

        // wake up a reader blocked on take()
        mMessages.offer(ChannelBuffers.EMPTY_BUFFER);
    }

    @Override
    public boolean peek() throws IOException {
        if (mIsClosed.get()) {
            throw new IOException("The channel is closed.");
        }
        return !mMessages.isEmpty();
    }

    public MessageConsumer getMessageConsumer() {
        return mMessageConsumer;
    }

    private MessageConsumer createMessageConsumer() {
        return new MessageConsumer() {

            @Override
            public void destroy() {
                close();
            }

            @Override
            public void consume(final ChannelBuffer buffer) {
                offer(buffer);
            }
        };
    }
}
