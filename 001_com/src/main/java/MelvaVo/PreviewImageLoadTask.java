/*
 * Background task that reads a preview file, checks it against the expected id and converts it
 * into a PixelBuffer of shorts for the image buffer. When the buffer accepts the preview, an
 * image-loaded event is fired for that image; otherwise the new pixel buffer is released. Preview
 * and I/O errors are logged and end the task without throwing.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.CachingImageBuffer;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.ImageMemoryManager;
import Viewer.Imaging.Dataset.PixelArray;
import Viewer.Imaging.Dataset.PixelBuffer;
import Viewer.Imaging.Dataset.PixelStorage;
import Viewer.Util.Log;

import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.awt.image.Raster;
import java.io.File;
import java.io.IOException;

class PreviewImageLoadTask implements Runnable
{
    private final String sopInstanceUid;
    private final File file;
    private final String expectedPreviewId;
    private final CachingImageBuffer buffer;
    private final ImageDataset dataset;
    private static final String loadFailedMessage = "Failed to load preview image of SOP instance: %s.";
    
    public PreviewImageLoadTask(String sopInstanceUid, File file,
            String expectedPreviewId, CachingImageBuffer buffer,
            ImageDataset dataset)
    {
        this.sopInstanceUid = sopInstanceUid;
        this.file = file;
        this.expectedPreviewId = expectedPreviewId;
        this.buffer = buffer;
        this.dataset = dataset;
    }
    
    @Override
    public void run()
    {
        // Gives up without logging when the memory manager reports that the buffer's size cannot
        // be allocated.
        if (!ImageMemoryManager.getInstance().canAllocate(buffer.getBufferSize()))
        {
            return;
        }
        try
        {
            Log.trace("Loading preview image for SOP instance: " + this.sopInstanceUid);
            PreviewImage image = PreviewFiles.readPreview(file);
            if(!expectedPreviewId.equals(image.getId()))
            {
                Log.error(formatError(String.format("Expected preview id: %s, but was %s.",expectedPreviewId, image.getId())));
                return;
            }
            // convertPreview passes only the X factor to PixelBuffer, so unequal X and Y factors
            // are rejected here.
            if(image.getUpsamplingFactorX() != image.getUpsamplingFactorY())
            {
                Log.error(formatError("Require equal upsampling factors for the X and Y axes."));
                return;
            }
            // The series pixel value shift for this image is added to each sample's intensity
            // offset and is also stored in the pixel buffer.
            PixelBuffer previewBuffer = convertPreview(image, SeriesHeaderUtils.getPixelValueShift(dataset.getSeriesHeader(), buffer.getImageId()));
            if(buffer.setPreviewImage(previewBuffer))
            {
                dataset.getEventDispatcher().fireImageLoaded(buffer.getImageId());
            }
            else
            {
                previewBuffer.releaseWhenUnused();
            }
        }
        catch(PreviewException g)
        {
            Log.exception(formatError("Error reading preview metadata."), g);
        }
        catch (IOException ex)
        {
           Log.exception(formatError("Error reading preview file from disk."), ex);
        }
    }

    private String formatError(String details)
    {
        return String.format(loadFailedMessage, sopInstanceUid) + " " + details;
    }

	/**
	 * Converts the image one row at a time: each row of raster samples is scaled and rounded into
	 * a short row, then copied into storage at index row times width.
	 */
	public static PixelBuffer convertPreview(PreviewImage image, int offset) 
	{
		Raster raster = image.getImage().getData();
		int width = raster.getWidth();
		int height = raster.getHeight();
		int[] buffer = new int[width];
		short[] pixelRow = new short[width];
		PixelStorage storage = new PixelArray(width * height);
		storage.allocate();
		storage.fill((short)0);
		for (int row = 0; row < height; row++)
		{
			raster.getPixels(0, row, width, 1, buffer);
			scaleSamples(buffer, pixelRow, image.getIntensityScale(), image.getIntensityOffset() + offset);
			storage.setPixelValues(pixelRow, 0, row * width, width);
		}
		return new PixelBuffer(width, height, storage, offset, image.getUpsamplingFactorX());
	}

	private static void scaleSamples(int[] buffer, short[] s, double scale, double shift) 
	{
		for (int i = 0; i < buffer.length; i++)
		{
			// Adding .5 before the cast rounds half up for non-negative results. Example: sample
			// 7, scale 0.5 and shift 10 give 3.5 + 10 + .5 = 14.0, stored as 14. The narrowing
			// cast does not clamp results outside the short range.
			s[i] = (short) (buffer[i] * scale + shift + .5);
		}
	}

}
