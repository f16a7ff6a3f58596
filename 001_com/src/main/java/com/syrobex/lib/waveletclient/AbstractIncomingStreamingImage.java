/*
 * Base class for images that arrive over the connection in pieces. It keeps the image id, format,
 * sample model and compressed size fixed from construction, and answers dimension queries by
 * asking the sample model. A single owner thread is tracked under a private lock: setOwnerThread
 * claims or releases ownership, and checkThread throws ConcurrentModificationException when there
 * is no owner or the caller is not the owner. checkThread is protected and final so subclasses can
 * guard their own operations with it. The static decodeInto helper decodes a complete compressed
 * image with javax.imageio and writes rescaled rows into a WritableImageBuffer.
 */
package com.syrobex.lib.waveletclient;

import com.google.common.base.Preconditions;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImageSampleModel;
import com.syrobex.lib.j2cprotocol.ImageFormat;

import java.util.ConcurrentModificationException;

public abstract class AbstractIncomingStreamingImage implements IncomingStreamingImage
{

    /**
     * Passed as the scale to decodeInto, this leaves each sample unchanged: sample * 1.0 + 0.0.
     */
    protected static final double  DEFAULT_SCALE      = 1.0d;

    protected static final double  DEFAULT_OFFSET     = 0.0d;


    private final ImageId          mImageId;

    private final ImageFormat      mImageFormat;

    private final ImageSampleModel mImageSampleModel;

    /**
     * Always positive, because the constructor rejects zero or negative sizes.
     */
    private final long             mImageCompressedSize;


    /**
     * Private lock, so code outside this class cannot synchronize on it and block owner checks.
     */
    private final Object           mOwnerThreadLock   = new Object();

    /**
     * Null means no thread owns the image, and checkThread then throws for every caller.
     */
    private Thread                 mOwnerThread       = null;


    public AbstractIncomingStreamingImage(ImageId imageId, ImageFormat imageFormat, ImageSampleModel imageSampleModel,
                                   long imageCompressedSize)
    {
        super();
        // A size of 0 or below makes Preconditions throw IllegalArgumentException before any field
        // is set.
        Preconditions.checkArgument( imageCompressedSize > 0 );
        mImageId = imageId;
        mImageFormat = imageFormat;
        mImageSampleModel = imageSampleModel;
        mImageCompressedSize = imageCompressedSize;
    }


    @Override
    public ImageId getImageId()
    {
        return mImageId;
    }

    @Override
    public ImageFormat getImageFormat()
    {
        return mImageFormat;
    }

    @Override
    public int getImageWidth()
    {
        return mImageSampleModel.getImageWidth();
    }

    @Override
    public int getImageHeight()
    {
        return mImageSampleModel.getImageHeight();
    }

    @Override
    public int getImageNumberOfComponents()
    {
        return mImageSampleModel.getNumberOfImageComponents();
    }

    @Override
    public int getImageBitDepth()
    {
        return mImageSampleModel.getImageBitDepth();
    }

    @Override
    public long getImageCompressedSize()
    {
        return mImageCompressedSize;
    }


    /**
     * Claims ownership when the image has no owner, and releases it unconditionally when given
     * null. If another thread already owns it, ownership stays unchanged. The result is then true
     * only if the caller names the current owner. For example, with owner A: passing B returns
     * false, passing A returns true, and passing null clears the owner and returns true.
     */
    @Override
    public final boolean setOwnerThread(Thread thread)
    {
        synchronized ( mOwnerThreadLock )
        {
            if ( mOwnerThread == null || thread == null )
            {
                mOwnerThread = thread;
                return true;
            }
            else
            {
                return mOwnerThread == thread;
            }
        }
    }


    /**
     * Runs under the same lock as setOwnerThread, so it never sees a half-updated owner.
     */
    protected final void checkThread() {
	synchronized ( mOwnerThreadLock ) {
            if ( mOwnerThread == null ) {
                throw new ConcurrentModificationException("Attempted to use streaming image from outside of constructing thread"
							  + ": Owner thread " + System.identityHashCode(this) + " is null" );
	    }
	    else if ( Thread.currentThread() != mOwnerThread ) {
                throw new ConcurrentModificationException("Attempted to use streaming image from outside of constructing thread"
							  + ": current thread is not equal and owner is alive. " );
	    }
	}
    }

    /**
     * Decodes the image data with the ImageIO reader of the format and writes it to the buffer one
     * row at a time, each sample as sample * scale + offset.
     */
    protected static void decodeInto(byte[] data, String formatName, WritableImageBuffer buffer, double scale,
            double offset) throws StreamingImageException {
        java.awt.image.Raster raster;
        try {
            // Only the first reader registered for the format name is used.
            java.util.Iterator readers = javax.imageio.ImageIO.getImageReadersByFormatName(formatName);
            if (!readers.hasNext()) {
                throw new StreamingImageException("No decoder for " + formatName + " images");
            }
            javax.imageio.ImageReader reader = (javax.imageio.ImageReader) readers.next();
            try {
                reader.setInput(javax.imageio.ImageIO.createImageInputStream(new java.io.ByteArrayInputStream(data)));
                raster = reader.readRaster(0, null);
            } finally {
                // The reader is disposed in finally, so it is released even when reading the
                // raster throws.
                reader.dispose();
            }
        } catch (java.io.IOException e) {
            throw new StreamingImageException("Unable to decode " + formatName + " image", e);
        }
        // Samples are interleaved by band, so a raster 512 pixels wide with 3 bands gives 1536
        // samples per row.
        int samplesPerRow = raster.getWidth() * raster.getNumBands();
        int[] samples = new int[samplesPerRow];
        short[] row = new short[samplesPerRow];
        for (int y = 0; y < raster.getHeight(); y++) {
            // Adds the raster's minimum x and y, because a Raster need not start at coordinate 0.
            raster.getPixels(raster.getMinX(), raster.getMinY() + y, raster.getWidth(), 1, samples);
            for (int i = 0; i < samplesPerRow; i++) {
                // Rounds before narrowing to short; for example, sample 100 with scale 2 and
                // offset -50 gives 150.
                row[i] = (short) Math.round(samples[i] * scale + offset);
            }
            // Passes y * samplesPerRow as the start, so with 1536 samples per row, row 2 starts at
            // 3072.
            buffer.setImagePixels(row, y * samplesPerRow, samplesPerRow, 1);
        }
    }
}
