package Viewer.Imaging.Dataset;

import com.syrobex.lib.dicomtools.PixelDataDecoding;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.SampleSink;
import com.syrobex.lib.imaging.SampleSource;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.waveletclient.WritableImageBuffer;
import com.syrobex.tools.lib.math.DoubleRange;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Base for one image's pixel buffer. Every pixel access goes through execute() as a task, so
 * subclasses decide how locking and storage work.
 */
public abstract class VolumeImageBuffer implements PixelDataBlock, WritableImageBuffer {

    /**
     * Shared placeholder buffer. Its execute() always throws, so it can stand in for an image but
     * never be read or written.
     */
    public static final VolumeImageBuffer NULL_BUFFER;

    static {
        // A one-sample buffer with no data source, so class loading does not reach into any
        // dataset; its id is image index 0 of no series.
        NULL_BUFFER = new NullVolumeImageBuffer(new ImageId(0));
    }

    /**
     * The number of bytes in each sample.
     */
    private static final int BYTES_PER_SAMPLE = 2;
    /**
     * The source of all our images.
     */
    private final ImageDataSource manager;
    private final int width;
    private final int height;
    /**
     * The ID of the image within the group.
     */
    private ImageId imageId;

    PixelStorage pixels;
    private SliceState statistics = new SliceState();
    private ImageFlags flags = new ImageFlags();

    protected static final boolean USE_LOCKS = true;
    protected static final boolean CHECK_RANGES = false;

    private final ReentrantReadWriteLock pixelLock = new ReentrantReadWriteLock();

    /**
     * The width and height are only multiplied into the pixel count, so any pair with the same
     * product gives the same storage size.
     */
    protected VolumeImageBuffer(ImageDataSource manager, ImageId imageId, int width, int height) {
        this.manager = manager;
        this.width = width;
        this.height = height;
        this.imageId = imageId;

        // Storage is created here but not allocated. isAllocated() stays false until allocate() is
        // called.
        pixels = createPixelArray(width, height);
    }

    public VolumeImageBuffer(VolumeImageManager volumeImageManager, ImageId imageId) {
        // This passes the pixel count as width and the component count as height. The storage then
        // holds width*height*components samples; for example 512x512 RGB gives 786432 samples.
        this(volumeImageManager, imageId, pixelCount(volumeImageManager, imageId), componentCount(volumeImageManager, imageId));
    }

    protected final ReentrantReadWriteLock.ReadLock getReadLock() {
        return pixelLock.readLock();
    }

    protected final ReentrantReadWriteLock.WriteLock getWriteLock() {
        return pixelLock.writeLock();
    }

    @SuppressWarnings("WeakerAccess")
    protected PixelArray createPixelArray(int width, int height) {
        // int multiplication, so width*height above Integer.MAX_VALUE overflows before reaching
        // PixelArray.
        return new PixelArray(width * height);
    }

    protected static int pixelCount(VolumeImageManager volumeImageManager, ImageId imageId) {
        ImageParameters imageParameters = volumeImageManager.getSeries().getImageParameters(imageId);
        return imageParameters.getWidth() * imageParameters.getHeight();
    }

    protected static int componentCount(VolumeImageManager volumeImageManager, ImageId imageId) {
        return volumeImageManager.getSeries().getImageParameters(imageId).getNumberOfComponents();
    }

    public ImageDataSource getManager() {
        return manager;
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public int size() {
        return width * height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * @return The number of samples expected when reading or writing this buffer, the same as {@code size()}.
     */
    public int getSampleCount() {
        return size();
    }

    @Override
    public long getSize() {
        // Two bytes per sample, for example 786432 samples report 1572864 bytes. The product is
        // done in int before it widens to long.
        return size() * BYTES_PER_SAMPLE;
    }

    /** Bytes stored per sample (2: samples are shorts). */
    public int getBytesPerSample() {
        return BYTES_PER_SAMPLE;
    }

    /**
     * The progress mark SliceState keeps as its timestamp, which counts loaded bytes (see
     * CompressionAwareCalculator): for a whole buffer this is its byte size.
     */
    public long getTimestamp() {
        return getSize();
    }

    public ImageId getImageId() {
        return imageId;
    }

    void setImageId(ImageId imageId) {
        this.imageId = imageId;
    }

    public SliceState getStatistics() {
        return statistics;
    }

    /** Same as {@link #getStatistics()}. */
    public SliceState getSliceState() {
        return getStatistics();
    }

    /** Same as {@link #getSize()}: the bytes the pixels take. */
    public long getBufferSize() {
        return getSize();
    }

    public ImageFlags getFlags() {
        return flags;
    }

    public boolean isLoaded() {
        // An image counts as loaded only once the statistics offsetX is strictly positive. A
        // freshly reset SliceState is treated as not loaded.
        return getStatistics().getOffsetX() > 0;
    }

    /** Same as {@link #isLoaded()}. */
    public boolean isReady() {
        return isLoaded();
    }

    /** Brings the pixels back in from the cache if they were let go, without forcing a load. */
    public void touch() {
        checkReady(false);
    }

    public boolean checkReady(boolean isRequested) {
        return true;
    }

    /**
     * Passes an empty task through {@link #execute(Runnable, boolean)}.
     */
    public void flush() {
        Runnable noopTask = new NoOpTask(this);
        // The empty task goes through execute() as a write, so it returns only after the write
        // path has run it. This lets callers wait for earlier queued work, depending on the
        // subclass.
        execute(noopTask, false);
    }

    @Override
    public void setImagePixels(short[] pixelValues, int start, int length, int repeatCount) {
        // repeatCount above 1 expands each source value into repeatCount destination samples.
        // length must be a multiple of repeatCount or the task throws.
        Runnable task = new SetPixelValuesTask(this, repeatCount, pixelValues, start, length);
        execute(task, false);
    }

    protected void onPixelsChanged() {
        // nothing by default
    }

    public final void readPixelValues(short[] buffer, int start, int length) {
        Runnable task = new GetPixelValuesTask(this, start, buffer, length);
        execute(task, true);
    }

    /** Same as {@link #readPixelValues(short[], int, int)}. */
    public final void readPixels(short[] buffer, int start, int length) {
        readPixelValues(buffer, start, length);
    }

    public final void readAllPixelValues(short[] pixelValues) {
        // Reads the whole buffer, so pixelValues must hold at least size() entries.
        readPixelValues(pixelValues, 0, size());
    }

    protected final void copyPixelsTo(final int srcX, final int srcY, final VolumeImageBuffer destinationBuffer, final int destX, final int destY, final int width, final int height) {
        // Lock order is global lock first, then the destination's write lock. The destination must
        // also already hold memory, because the task writes straight into its storage.
        if (!ImageMemoryManager.getInstance().isHeldByCurrentThread()) {
            throw new IllegalStateException("Not holding global lock");
        }
        if (!destinationBuffer.isHeld(false)) {
            throw new IllegalStateException("Destination is not locked");
        }
        if (!destinationBuffer.isAllocated()) {
            throw new IllegalStateException("Destination does not have memory");
        }
        Runnable task = new CopyPixelsTask(this, srcX, srcY, destinationBuffer, destX, destY, width, height);
        execute(task, true);
    }

    public final void copyPixelsToInt(final int srcX, final int srcY, final int[] destination, final int destX, final int destY, final int width, final int height) {
        Runnable task = new CopyPixelsToIntTask(this, srcX, srcY, destination, destX, destY, width, height);
        execute(task, true);
    }

    /**
     * Copy a rectangle of pixels from this VolumeImageBuffer to a rectangle of a short array.
     */
    public final void copyPixelsToShort(final int srcX, final int srcY, final short[] destination, final int destX, final int destY, final int width, final int height) {
        Runnable task = new CopyPixelsToShortTask(this, srcX, srcY, destination, destX, destY, width, height);
        execute(task, true);
    }

    public final void copyPixelsToShortWithIndex(final int srcX, final int srcY, final short[] destination, final int destX, final int destY, final int width, final int height, final int[] currentImageRowIndex) {
        Runnable task = new CopyPixelsToShortUsingTask(this, srcX, srcY, destination, destX, destY, width, height, currentImageRowIndex);
        execute(task, true);
    }

    public final void copyToPointer(final long destinationPointer) {
        // 0 is treated as a null native address and rejected before any task is queued.
        if (destinationPointer == 0) {
            throw new NullPointerException("destinationPointer is null");
        }
        Runnable task = new CopyToPointerTask(this, destinationPointer);
        execute(task, true);
    }

    public final void copyFromPointer(final long sourcePointer) {
        if (sourcePointer == 0) {
            throw new NullPointerException("sourcePointer is null");
        }
        Runnable task = new CopyFromPointerTask(this, sourcePointer);
        // This is a write, so it goes through execute() with isReadOnly false.
        execute(task, false);
    }

    public final int getPixel(final int offset) {
        // A one-element array lets the task hand its result back out of the Runnable.
        final int[] result = {0};
        Runnable task = new GetPixelTask(this, result, offset);
        execute(task, true);
        return result[0];
    }

    public final boolean hasPixelStore() {
        return getPixelStore() != null;
    }

    public PixelDataStore getPixelStore() {
        return null;
    }

    @Override
    public void allocate() {
        try {
            // The lock is taken inside try, so if lock() itself throws, finally calls unlock() on
            // a lock that is not held.
            getWriteLock().lock();
            // Allocating twice is a no-op. The check and pixels.allocate() both run under the
            // write lock, so concurrent callers allocate only once.
            if (isAllocated()) {
                return;
            }
            pixels.allocate();
        } finally {
            getWriteLock().unlock();
        }
    }

    public void release() {
        release(true);
    }

    @Override
    public final void release(boolean checkRelease) {
        try {
            getWriteLock().lock();
            if (!isAllocated()) {
                return;
            }
            if (checkRelease) {
                // A subclass stops the release by returning false from canRelease().
                if (!canRelease()) {
                    return;
                }
            }
            pixels.release();
            // onReleased runs while the write lock is still held.
            onReleased();
        } finally {
            getWriteLock().unlock();
        }
    }

    @SuppressWarnings("WeakerAccess")
    protected void onReleased() {
        // nothing by default
    }

    public void releaseQuietly() {
        release(false);
    }

    public boolean isAllocated() {
        return pixels.isAllocated();
    }

    /**
     * Computes the range of pixel values in this buffer, reading the pixels in chunks.
     *
     * @return the minimum and maximum pixel value
     */
    public DoubleRange computeRange() {
        // Pixels are read in 8192-sample chunks, so the task runs once per chunk instead of once
        // per pixel.
        short[] chunk = new short[8192];
        // getPixel(0) seeds min and max, so an empty buffer still reads offset 0 and the range is
        // just that one value.
        int min = getPixel(0);
        int max = min;
        int size = size();
        // start far enough back that the first pixel triggers a read
        int chunkStart = -chunk.length * 2;
        for (int i = 0; i < size; i++) {
            int chunkIndex = i - chunkStart;
            if (chunkIndex >= chunk.length) {
                chunkStart = i;
                chunkIndex = 0;
                int chunkLength = size - chunkStart;
                if (chunkLength > chunk.length) {
                    chunkLength = chunk.length;
                }
                readPixelValues(chunk, chunkStart, chunkLength);
            }
            short value = chunk[chunkIndex];
            if (value < min) {
                min = value;
            }
            if (value > max) {
                max = value;
            }
        }
        return new DoubleRange(min, max);
    }

    public void onAllocated() {
        // nothing by default
    }

    public void resetStatistics() {
        try {
            getWriteLock().lock();
            getStatistics().reset();
        } finally {
            getWriteLock().unlock();
        }
    }

    public boolean isSupported() {
        return true;
    }

    @SuppressWarnings("WeakerAccess")
    protected PixelStorage getPixelArray() {
        if (!isAllocated()) {
            throw new IllegalStateException("Buffer not allocated");
        }
        return pixels;
    }

    public boolean canRelease() {
        return true;
    }

    @Override
    public String toString() {
        return "VolumeImageBuffer: " + manager + ", image " + imageId;
    }

    /**
     * Produces a {@link SampleSink} for dealing with sample data from a source with {@code sampleCount} samples.
     *
     * @param sampleCount the number of samples contained in the source.
     * @return A {@code SampleSink} that will map source samples to this buffer.
     */
    public SampleSink getSampleSink(long sampleCount) {
        // Three cases map sizes: equal sizes copy one to one; a source a third the size triples
        // each sample; a source three times the size keeps every third sample.
        long bufferSize = size();
        if (bufferSize == sampleCount) {
            // copy directly
            return createSink(1);
        }
        if (bufferSize == sampleCount * 3) {
            // replicate to 3 destination samples
            return createSink(3);
        }
        if (bufferSize * 3 == sampleCount) {
            // use 1 of every triple
            return createDecimatingSink(3);
        }
        throw new IllegalArgumentException("Cannot copy from source with " + sampleCount + " samples to one with " + bufferSize + " samples");
    }

    private SampleSink createSink(int repeatCount) {
        return new BufferSampleSink(this, repeatCount);
    }

    private SampleSink createDecimatingSink(int repeatCount) {
        return new DecimatingSampleSink(this, repeatCount);
    }

    /**
     * Retrieves a source of image data that can be used to determine the expected source of information we expect to
     * map to this buffer.
     * @param sampleCount The number of samples expected.
     * @return A source that can retrieve the corresponding information.
     */
    public SampleSource getSampleSource(long sampleCount) {
        long bufferSize = size();
        // Only the equal and three-times cases are supported. The exception message swaps the two
        // sizes compared with the one in getSampleSink.
        if (bufferSize == sampleCount) {
            return createSource();
        }
        if (bufferSize == 3 * sampleCount) {
            return createRepeatingSource(3);
        }
        throw new IllegalArgumentException("Cannot copy from source with " + bufferSize + " samples to one with " + sampleCount + " samples");
    }

    private SampleSource createSource() {
        return new BufferSampleSource(this);
    }

    private SampleSource createRepeatingSource(int repeatCount) {
        // getSampleSource only calls this when size() equals 3*sampleCount, so the check always
        // passes there.
        if (size() % repeatCount != 0) {
            throw new IllegalArgumentException("Repeat count " + repeatCount + " does not divide buffer size " + size());
        }
        return new RepeatingSampleSource(this, repeatCount);
    }

    public static boolean hasSufficientData(VolumeImageBuffer buffer, double threshold) {
        final SliceState state = buffer.getStatistics();
        // A buffer has enough data if it is loaded, meaning offsetX is at least 1, or if offsetY
        // has reached the threshold.
        if (state.getOffsetX() >= 1) {
            return true;
        }
        if (state.getOffsetY() >= threshold) {
            return true;
        }
        return false;
    }

    /**
     * Creates a lock token that can be passed to {@link #setLockToken(Object)}.
     *
     * @return a new {@code Object}.
     */
    public Object createLockToken() {
        return new Object();
    }

    /**
     * Sets a lock token created by {@link #createLockToken()}.  Ignored by default.
     *
     * @param token any {@code Object} value.
     */
    public void setLockToken(Object token) {
    }

    /**
     * Runs {@code task} against the pixel data; {@code isReadOnly} tells whether the task only reads it.
     */
    protected abstract void execute(Runnable task, boolean isReadOnly);

    protected final void executeWithGlobalLock(Runnable task) {
        ImageMemoryManager memoryManager = ImageMemoryManager.getInstance();

        // a thread holding an image lock may only go on if it already holds the global lock
        if (isLockedByCurrentThread() && !memoryManager.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot acquire global lock while holding image lock");
        }
        memoryManager.execute(task);
    }

    @Override
    public boolean isLockedByCurrentThread() {
        // A read hold counts for the current thread only, because getReadHoldCount is per thread.
        // Write ownership is checked the same way.
        return isHeld(true) || isHeld(false);
    }

    /** Same as {@link #isLockedByCurrentThread()}. */
    public boolean isLocked() {
        return isLockedByCurrentThread();
    }

    public boolean isHeld(boolean isReadHeld) {
        if (isReadHeld) {
            return pixelLock.getReadHoldCount() > 0;
        } else {
            return pixelLock.isWriteLockedByCurrentThread();
        }
    }

    public void storeEncapsulatedData2(ByteBuffer encoded, PixelDataDecoding.PixelDataDecoder pixelDataDecoder, int color, long estimatedExpandedSize, int numberOfFrames, boolean skipWaiting, boolean isLastOfFrame) {
        throw new UnsupportedOperationException("No support for storeEncapsulatedData() in " + getClass());
    }

    @Override
    public ByteSizeProvider getOwner() {
        return getManager();
    }
}
