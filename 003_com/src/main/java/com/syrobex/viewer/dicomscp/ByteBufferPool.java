package com.syrobex.viewer.dicomscp;

import java.nio.ByteBuffer;
import java.util.Deque;
import java.util.LinkedList;

/**
 * This <code>ByteBufferPool</code> can be used to save CPU and garbage collection cycles by reusing
 * <code>ByteBuffer</code> objects.
 * 
 */
public class ByteBufferPool {

    private final Deque<ByteBuffer> mPool = new LinkedList<ByteBuffer>();

    /**
     * Retrieves a <code>ByteBuffer</code> from the pool that has a capacity that is greater than or equal to the
     * provided size. If the pooled <code>ByteBuffer</code> is missing or too small then a new one is
     * allocated to supply the required size.
     * <p>
     * The <code>ByteBuffer</code>'s <code>limit()</code> and <code>position()</code> are set to the input size and zero
     * respectively.
     * 
     * @param size
     *            Size of ByteBuffer needed.
     * @return Pooled ByteBuffer object.
     */
    public synchronized ByteBuffer getBuffer(int size) {
        // Only the most recently recycled buffer is checked; a too-small one is dropped, not put
        // back.
        ByteBuffer buffer = mPool.isEmpty() ? null : mPool.pop();

        // Requesting 100 bytes allocates 110, so slightly larger later requests can reuse the
        // buffer.
        if (buffer == null || size > buffer.capacity()) {
            // Allocate a buffer which is 10% bigger than the requested size.
            buffer = ByteBuffer.wrap(new byte[size + size / 10]);
        }

        // The limit is the requested size, not the capacity, so a reused larger buffer shows only
        // size bytes.
        buffer.position(0).limit(size);
        return buffer;
    }

    /**
     * Returns the <code>ByteBuffer</code> to the pool for later reuse. The <code>ByteBuffer</code> should not be
     * used further.
     * 
     * @param buffer
     *            Buffer to return to pool.
     */
    public synchronized void recycleBuffer(ByteBuffer buffer) {
        // Nothing stops the same buffer being pushed twice, which would hand it to two callers.
        if (buffer != null)
            mPool.push(buffer);
    }
}
