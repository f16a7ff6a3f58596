/*
 * Stores fully streamed JPEG images in compressed form. handle copies the image bytes into a heap
 * buffer and gives them to the dataset's volume buffer as encapsulated data, with a decoder chosen
 * by a fixed code. It then records quality and transfer counters in the slice state and dispatches
 * a cached quality-reached event. Incomplete streams are ignored.
 */
package Viewer.Imaging.Dataset;

import Viewer.Util.Log;
import com.google.common.base.Preconditions;
import com.syrobex.lib.dicomtools.PixelDataDecoding;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.j2cprotocol.ImageFormat;
import com.syrobex.lib.waveletclient.IncomingStreamingImage;
import com.syrobex.lib.waveletclient.StreamingImageException;

import java.nio.ByteBuffer;

class StreamingImageSerializer
implements StreamingImageHandler {
    private static final int BITS_PER_BYTE = 8;
    private final SeriesReader dataset;

    StreamingImageSerializer(SeriesReader dataset) {
        this.dataset = dataset;
    }

    @Override
    public boolean handle(IncomingStreamingImage image) {
        // A non-JPEG image throws IllegalArgumentException before anything else is checked.
        Preconditions.checkArgument(image.getImageFormat() == ImageFormat.JPEG);
        // Returns false while streaming is incomplete or the image has no dataset. Once handled it
        // returns true, including when serialization fails and only a log entry is written.
        if (!image.isStreamingComplete()) {
            return false;
        }
        ImageId imageId = image.getImageId();
        ImageDataset imageDataset = this.dataset.getDatasetForImage(imageId);
        if (imageDataset == null) {
            return false;
        }
        VolumeImageBuffer volImageBuffer = imageDataset.getImageBuffer(imageId);
        ByteBuffer byteBuffer = ByteBuffer.allocate((int)image.getImageCompressedSize());
        try {
            image.serializeImage(byteBuffer);
            // rewind moves the position back to 0, so the store reads the bytes from the start.
            byteBuffer.rewind();
        }
        catch (StreamingImageException e) {
            Log.exception("Unable to serialize the image into an ByteBuffer", e);
            return true;
        }
        int inMemory = 8196;
        // Bytes per sample is the bit depth rounded up to whole bytes. For example, 12-bit data
        // gives 2.
        volImageBuffer.storeEncapsulatedData2(byteBuffer, PixelDataDecoding.getPixelDataDecoder(inMemory), inMemory, StreamingImageSerializer.getImageSampleCount(image), (image.getImageBitDepth() + BITS_PER_BYTE - 1) / BITS_PER_BYTE, true, false);
        StreamingImageSerializer.recordTransferStats(image, volImageBuffer);
        ImageUpdateEvent event = new ImageUpdateEvent(imageId, ImageUpdateCause.IMAGE_QUALITY_REACHED, ImageUpdateEvent.ImageCacheState.CACHED);
        imageDataset.getEventDispatcher().dispatch(event);
        return true;
    }

    private static long getImageSampleCount(IncomingStreamingImage image) {
        // Width times height times components, for example 512 * 512 * 3 = 786432 samples.
        return image.getImageWidth() * image.getImageHeight() * image.getImageNumberOfComponents();
    }

    private static void recordTransferStats(IncomingStreamingImage image, VolumeImageBuffer volumeBuffer) {
        // Fills the slice state from the image's quality, compression fraction, completion flag
        // and byte counters.
        SliceState stats = volumeBuffer.getStatistics();
        stats.setOffset(image.getImageQuality(), image.getCompressionFraction());
        stats.setEnabled(image.isStreamingComplete());
        stats.setTimestamp(image.getBytesTransferred());
        stats.setThreshold(image.getBytesRequested());
    }
}
