/*
 * Keeps one image's still-encoded pixel bytes in a direct memory block that the image memory
 * manager can account for and release. The constructor copies the source bytes in at once. Once
 * release frees them, decodeInto returns false and the pixels must be obtained another way.
 * decodeInto copies the bytes out under this object's monitor, then decodes outside it into the
 * target buffer's sample sink, starting at the stored offset.
 */
package Viewer.Imaging.Dataset;

import com.archimed.dicom.DicomException;
import com.google.common.base.Preconditions;
import com.syrobex.lib.dicomtools.PixelDataDecoding;
import com.syrobex.lib.dicomtools.UncompressedEncapsulatedPixelDataReadHandler;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.SampleSink;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicLong;

import Viewer.Util.Log;

/**
 * Holds the still-encoded pixel bytes of one image in direct memory and decodes them into an
 * VolumeImageBuffer on demand.
 */
public class PixelDataBuffer implements CachedImage {
    /**
     * Taken from the source buffer's remaining bytes at construction; this is both the block size
     * and the size reported to the memory manager.
     */
    private final int size;
    private final ByteSizeProvider handle;
    private final ImageId imageId;
    private boolean allocated = false;
    private DirectMemoryBlock memory;
    private final PixelDataDecoding.PixelDataDecoder decoder;
    private final int bitsStored;
    private final long offset;
    private final int columns;
    private final boolean signed;
    private final boolean littleEndian;
    /**
     * Running total of bytes held by all direct blocks, raised and lowered by DirectMemoryBlock.
     */
    static AtomicLong allocatedBytes = new AtomicLong();

    public PixelDataBuffer(ByteSizeProvider handle, ImageId imageId, ByteBuffer buffer, PixelDataDecoding.PixelDataDecoder decoder, int bitsStored, long offset, int columns, boolean signed, boolean littleEndian) {
        this.size = buffer.remaining();
        this.handle = handle;
        this.imageId = imageId;
        this.decoder = decoder;
        this.bitsStored = bitsStored;
        this.offset = offset;
        this.columns = columns;
        this.signed = signed;
        this.littleEndian = littleEndian;
        // Filling the block before registering means the manager never sees this buffer without
        // its data.
        this.storeData(buffer);
        ImageMemoryManager.getInstance().register(this, ImageMemoryManagerState.MemoryPoolType.MAIN_POOL);
    }

    @Override
    public long getSize() {
        return (long)this.size;
    }

    @Override
    public void allocate() {
        // Callers must hold this object's monitor; storeData and the synchronized release take it,
        // so allocation and freeing cannot interleave.
        Preconditions.checkState(Thread.holdsLock(this), "The buffer lock should be hold while allocating memory");
        // A second call keeps the existing block, so its bytes are never counted twice.
        if (this.allocated) {
            return;
        }
        this.memory = new DirectMemoryBlock(this.size);
        this.allocated = true;
    }

    private synchronized void storeData(ByteBuffer buffer) {
        this.allocate();
        this.memory.copyFrom(buffer);
    }

    @Override
    public boolean isLockedByCurrentThread() {
        return Thread.holdsLock(this);
    }

    @Override
    public synchronized void release(boolean bufferAlreadyLocked) {
        // Releasing twice is harmless: the flag stops a second free and a second unregister.
        if (!this.allocated) {
            return;
        }
        this.memory.free();
        this.allocated = false;
        ImageMemoryManager.getInstance().unregister(this);
    }

    @Override
    public ByteSizeProvider getOwner() {
        return this.handle;
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    boolean decodeInto(VolumeImageBuffer entry) {
        // Rejects decoding into a buffer that belongs to a different image.
        Preconditions.checkArgument(this.imageId.equals(entry.getImageId()));
        byte[] bytes = null;
        // Only the copy happens under the monitor, so a concurrent release waits for the copy but
        // not for the decoding.
        synchronized (this) {
            if (!this.allocated) {
                return false;
            }

            bytes = this.memory.toByteArray();
            // Re-registering marks this buffer as recently used
            ImageMemoryManager.getInstance().register(this, ImageMemoryManagerState.MemoryPoolType.MAIN_POOL);
        }
        if(bytes == null) return false;
        // The target must be held and allocated; either failure throws IllegalStateException
        // rather than returning false.
        checkLocked(entry, false);
        checkAllocated(entry);
        SampleSink sink = entry.getSampleSink(this.offset);

        // I/O and DICOM decoding errors are logged and reported as false.
        try {
            UncompressedEncapsulatedPixelDataReadHandler.decode(bytes, sink, this.decoder, this.bitsStored, this.columns, this.signed, this.littleEndian);
            return true;
        } catch (IOException e) {
            Log.exception("Error during data decoding", e);
            return false;
        } catch (DicomException e) {
            Log.exception("Error during data decoding", e);
            return false;
        }
    }

    private static void checkLocked(VolumeImageBuffer entry, boolean doNotCheck) {
        if (!entry.isHeld(doNotCheck)) {
            throw new IllegalStateException("VolumeImageBuffer is not locked during cache I/O");
        }
    }

    private static void checkAllocated(VolumeImageBuffer entry) {
        if (!entry.isAllocated()) {
            throw new IllegalStateException("VolumeImageBuffer memory is not allocated");
        }
    }
}
