package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.image.DicomImage;
import com.syrobex.lib.dicomtools.DicomObjectProvider;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingUtils;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.util.BitmapOverlayUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Builds one DicomObject for a single image from a series header, plus, optionally, a dataset's
 * pixels and overlays or a provider's stored object. Each builder owns a single output object, so
 * a second build call writes into the object already returned.
 */
public class ImageObjectBuilder
{
	/**
	 * Pixel modes for build: MODE_NONE leaves pixel tags as copied, MODE_BIT_DEPTH only rewrites
	 * the depth tags, and MODE_COPY_PIXELS also writes the pixels.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_BIT_DEPTH = 1;
	public static final int MODE_COPY_PIXELS = 2;

	private final SeriesHeader header;
	private final ImageDataset dataset;
	private final ImageId imageId;
	private final DicomImage dicomObject = new DicomImage();

    /**
     * Constructs a new object.
     * 
     * @param header - The series header.
     * @param dataset - The series from which to get the pixel data.
     * @param imageId - The frame id of the image from which to get the pixel data.
     * 
     */
	private ImageObjectBuilder(final SeriesHeader header, final ImageDataset dataset, final ImageId imageId)
	{
		this.header = header;
		this.dataset = dataset;
		this.imageId = imageId;
	}
	
	/**
	 * Creates an ImageObjectBuilder that can build a header-based DicomObject.
	 * 
	 * @param header - The series header.
	 * @param imageId - The frame id of the image for which to build the DicomObject.
	 * 
	 * @return A new ImageObjectBuilder instance based on the header.
	 */
	public static ImageObjectBuilder createFromHeader(final SeriesHeader header, final ImageId imageId)
	{
		// With no dataset, overlays are skipped and MODE_COPY_PIXELS throws DicomException.
		return new ImageObjectBuilder(header, null, imageId);
	}

	/**
	 * Creates an ImageObjectBuilder that can build a dataset/header-based DicomObject.
	 * 
	 * @param header - The series header.
	 * @param dataset - The dataset from which to get the pixel data. 
	 * @param sopInstanceUid - The SOP instance UID of the frame of the image for 
	 *        which to build the DicomObject.
	 * 
	 * @return A new ImageObjectBuilder instance based on the dataset.
	 */
	public static ImageObjectBuilder createFromDataset(final SeriesHeader header, 
	                                                   final ImageDataset dataset, 
	                                                   final String sopInstanceUid)
	{
		final ImageId imageId = dataset.getDatasetGroup().getImageId(sopInstanceUid, -1);
		return new ImageObjectBuilder(header, dataset, imageId);
	}

	/**
	 * Creates an ImageObjectBuilder that can build a DataSet/header-based DicomObject.
	 * 
	 * @param series - The data set from which to get the pixel data.
	 * @param imageId - The ID of the frame for which to build the DicomObject.
	 * @return A new ImageObjectBuilder instance based on the DataSet.
	 */
	public static ImageObjectBuilder createFromSeries(final Series2 series, final ImageId imageId)
	{
		return new ImageObjectBuilder(series.getSeriesHeader(), series.getFrameById(imageId), imageId);
	}

	/**
	 * Creates an ImageObjectBuilder that can build a DataSet/header-based DicomObject.
	 * 
	 * @param series - The data set from which to get the pixel data.
	 * @param sopInstanceUid - The SOP instance UID of the frame for which to build the DicomObject.
	 * @return A new ImageObjectBuilder instance based on the DataSet.
	 */
	public static ImageObjectBuilder createFromSeriesUid(final Series2 series, final String sopInstanceUid)
	{
		return createFromSeries(series, series.getImageId(sopInstanceUid, -1));
	}
	
	/**
	 * Scans each DataSet in order and returns a builder for the first one whose header lists the
	 * UID, or null if none does. Every element must be a DataSet, or the cast throws.
	 */
	public static ImageObjectBuilder findInCollection(final Collection collection, final String sopInstanceUid)
	{
		for(Iterator it = collection.iterator(); it.hasNext(); )
		{
			final DataSet series = (DataSet)it.next();
			final SeriesHeader header = series.getSeriesHeader();
			
			for(int image = 0; image < header.getNumberOfImages(); ++image)
			{
				if (sopInstanceUid.equals(header.getImageSopInstanceUid(image)))
				{
					final ImageId imageId = series.getImageId(sopInstanceUid, -1);
					return new ImageObjectBuilder(header, series.getFrameById(imageId), imageId);
				}
			}
		}
		
		return null;
	}

	/**
	 * Order matters: step 2 reads the modality and bit tags that step 1 copied, and step 3 runs
	 * last so its depths replace what fixHighBit set. A provider lacking the image's UID throws
	 * IllegalArgumentException. Any mode other than the two handled ones leaves pixel data
	 * untouched.
	 */
	public DicomObject build(final DicomObjectProvider provider, final int pixelDataMode) throws DicomException
	{
		// Step 1: Apply "base data" to the output DICOM object.
		if (provider != null)
		{
			copyGroups(provider);
			addOverlays();
		}
		else if (header instanceof DicomObjectProvider)
		{
			// Unlike the other two paths, no overlays are added here.
			copyGroups((DicomObjectProvider)header);
		}
		else
		{
			copyHeaderTags();
			addOverlays();
		}
		
		// Step 2: Apply/overwrite any other DICOM tags, based on attributes
		// populated into the series or dataset.
		setRgbPhotometric();
		setSopClassUid();
		fixHighBit();
		
		// Step 3: Copy the pixel data, and ensure the pixel data-related
		// attributes (samples/pixel, etc) are correct.
		switch(pixelDataMode)
		{
			case MODE_BIT_DEPTH:
				setBitDepths();
				break;
				
			case MODE_COPY_PIXELS:
				copyPixelData();
				break;
		}
		
		return dicomObject;
	}
	
	private void setRgbPhotometric() throws DicomException
	{
		if (isRgb())
		{
			dicomObject.set(462, "RGB");
		}
	}
	
	/**
	 * Each high bit is one less than bits stored: RGB 8 gives 7, monochrome 16 gives 15.
	 */
	private void setBitDepths() throws DicomException
	{
		if (isRgb())
		{
			dicomObject.set(461, new Integer(3));
			dicomObject.set(475, new Integer(8));
			dicomObject.set(476, new Integer(8));
			dicomObject.set(477, new Integer(7));
		}
		else
		{
			dicomObject.set(461, new Integer(1));
			dicomObject.set(475, new Integer(16));
			dicomObject.set(476, new Integer(16));
			dicomObject.set(477, new Integer(15));
		}
	}

	private void fixHighBit() throws DicomException
	{
		final int bitsAllocated = dicomObject.getI(475);
		final int bitsStored = dicomObject.getI(476);
		final int highBit = dicomObject.getI(477);
		
		// Integer.MAX_VALUE from getI is treated as a missing tag, so nothing is changed.
		if ((bitsAllocated == Integer.MAX_VALUE) || 
		    (bitsStored == Integer.MAX_VALUE) ||
	    		(highBit == Integer.MAX_VALUE))
		{
			return;
		}
		
		// Only an out-of-range high bit with equal allocated and stored bits is lowered: 16/16/16
		// becomes high bit 15. Other mismatches are left as they are.
		if (highBit >= bitsAllocated && bitsAllocated == bitsStored)
		{
            dicomObject.set(477, new Integer(bitsStored - 1));
            DebugManager.getDefault().printWarning(
            		"Invalid DICOM: HighBit == " + highBit + ", " +
            		"BitsAllocated == " + bitsAllocated + ", " +
            		"Setting HighBit to " + (bitsStored - 1));
		}
	}
	
	/**
	 * Fills in the SOP Class UID only when absent. A missing modality, or one with no default,
	 * leaves it unset.
	 */
	private void setSopClassUid() throws DicomException
	{
		//
		// Do we already have a SOP Class UID?
		//
		if (dicomObject.getS(62) != null)
			return;
		
		//
		// Get the modality.
		//
		String modality = dicomObject.getS(81);
		if (modality == null)
			return;
		
		//
		// Determine the SOP Class UID.
		//
		String sopClassUid = Modality.getInstance(modality).getDefaultSopClassUid();
		if (sopClassUid == null)
			return;

		//
		// Set the SOP Class UID.
		//
		dicomObject.set(62, sopClassUid);
	    
	}

	public DicomObject buildObject(final boolean copyPixelData) throws DicomException
	{
		if (copyPixelData)
		{
			return build(null, MODE_COPY_PIXELS);
		}
		else
		{
			return build(null, MODE_NONE);
		}
	}
	
	private boolean isMultiFrame()
	{
		// More than one frame makes copyPixelData refuse the image.
		return SeriesHeaderUtils.getNumberOfFrames(header, imageId) > 1;
	}
	
	private void copyHeaderTags() throws DicomException
	{
		final SeriesHeaderUpdater updater = new SeriesHeaderUpdater(header, SeriesHeader.getSupportedTags());
		updater.setImageId(imageId);
		updater.update(dicomObject);
		applyProjectionTags();
	}
	
	private void addOverlays()
	{
		if (header == null || dataset == null)
			return;

		// Gathers overlays from every image id sharing this image's SOP instance UID; ids with
		// null or empty lists are skipped.
		final Set imageIds = header.findImageIds(header.getImageSopInstanceUid(imageId));
		final List overlays = new ArrayList();
		for(final Iterator it = imageIds.iterator(); it.hasNext();)
		{
			final ImageId id = (ImageId)it.next();
			
			final List currentOverlays = dataset.getDisplayModel().getOverlays(id);
			if (currentOverlays == null || currentOverlays.isEmpty())
				continue;
			
			overlays.addAll(currentOverlays);
		}

		// now write the overlays out
		if (!overlays.isEmpty())
		{
			BitmapOverlayUtils.writeOverlayInfo(dicomObject, overlays, createFrameNumberProvider(header));
		}
	}
	
    private static BitmapOverlayUtils.FrameNumberProvider createFrameNumberProvider(final SeriesHeader header)
    {
  	    return new SeriesFrameNumberProvider(header);
    }		
	
	/**
	 * For projection radiography images, copies the two values of tag 470
	 * into tag 308 when tag 308 is not yet present.
	 * 
	 * @throws DicomException
	 */
	private void applyProjectionTags() throws DicomException
	{
		if (Modality.getInstance(header.getElementValueString(81, "")).isProjectionRadiography() == false)
		{
			return;
		}
		
		if (dicomObject.get(308) != null)
		{
			return;
		}
		
		if (dicomObject.get(470) == null)
		{
			return;
		}
		
		dicomObject.set(308, dicomObject.get(470, 0), 0);
		dicomObject.set(308, dicomObject.get(470, 1), 1);
		
	}
	
	private void copyGroups(final DicomObjectProvider provider)
	{
		// The provider must hold an object for this UID, otherwise IllegalArgumentException is
		// thrown.
		final String sopInstanceUid = header.getImageSopInstanceUid(imageId);
		final DicomObject imageDicomObject = provider.getDicomObjectByUid(sopInstanceUid);
		if (imageDicomObject == null)
		{
			throw new IllegalArgumentException("Could not obtain requested SOP instance UID [" + sopInstanceUid + "] from " + provider);
		}
		
		dicomObject.addGroups(imageDicomObject);
	}
	
	private boolean isRgb()
	{
		// An absent photometric tag counts as not RGB; RGB means a photometric value with three
		// components.
		final String photometric = (String)header.getElementValue(imageId, 462);
		if (photometric == null)
			return false;
		
		return ImagingUtils.getNumberOfComponents(photometric) == 3;
	}
	
	private void copyPixelData() throws DicomException
	{
		// These checks run before any pixel tag is written, so a failure leaves the tags as steps
		// 1 and 2 set them.
		if (isMultiFrame())
			throw new DicomException("Cannot create DicomObject for a multi-frame image");
		
		if (imageId == null)
			throw new DicomException("Cannot copy pixel data if ImageId is not set");
		
		if (dataset == null)
			throw new DicomException("Cannot copy pixel data if Dataset is not set");
		
		if (isRgb())
		{
			copyRgbPixels();
		}
		else
		{
			copyMonochromePixels();
		}

	    final int pixelRepresentation = SeriesHeaderUtils.getPixelRepresentation(header, imageId);
		dicomObject.set(478, new Integer(pixelRepresentation));
	}
	
	private void copyMonochromePixels() throws DicomException
	{
		final ImageParameters imageParams = dataset.getImageParameters(imageId);
		final int height = imageParams.getHeight();
		final int width = imageParams.getWidth();
		final int pixelCount = height * width; 
		final int pixelData[] = new int[pixelCount];
		
		final int disps = imageParams.getNumberOfComponents();
		
		final VolumeImageBuffer imageBuffer = dataset.getImageBuffer(imageId);
		if (imageBuffer == null || imageBuffer.isLoaded() == false)
			throw new IllegalStateException("No valid pixel data in image buffer");

		imageBuffer.copyPixelsToInt(0, disps, pixelData, 0, 1, pixelCount, 1);
		
		// Remove shift.
		clampPixelValues(pixelData);
		
		// Written as 16 allocated, 16 stored, high bit 15, matching the monochrome depths in
		// setBitDepths.
		dicomObject.imagePixelData(height, width,
		                           16,
		                           16,
		                           15,
		                           pixelData);
	}
	
	private void copyRgbPixels() throws DicomException
	{
		final ImageParameters imageParams = dataset.getImageParameters(imageId);
		
		// Check for sanity.  RGB images have 3 disps.
		if (imageParams.getNumberOfComponents() != 3)
		{
			throw new IllegalArgumentException("RGB volume has " + imageParams.getNumberOfComponents() + " samples/pixel, not 3");
		}
		
		final int height = imageParams.getHeight();
		final int width = imageParams.getWidth();
		final int pixelCount = height * width; 
		// Three ints per pixel: a 512 x 512 image needs 786,432 entries.
		final int pixelData[] = new int[pixelCount * 3];
		Log.trace("pixelData is size " + pixelData.length);

		final VolumeImageBuffer imageBuffer = dataset.getImageBuffer(imageId);
		if (imageBuffer == null || imageBuffer.isLoaded() == false)
			throw new IllegalStateException("No valid pixel data in image buffer");

		imageBuffer.copyPixelsToInt(0, 1, pixelData, 0, 1, pixelCount, 3);
		
		clampPixelValues(pixelData);
		
		// The RGB pixel data is written as bytes.
		final byte[] shroughPixels = new byte[pixelData.length];
		for (int i = 0; i < pixelData.length; ++i)
		{
			// The cast keeps only the low eight bits of each clamped sample.
			shroughPixels[i] = (byte)pixelData[i];
		}
		
		dicomObject.imagePixelData(height, width, 0, shroughPixels);
	}
	
	private void clampPixelValues(final int[] pixelData)
	{
		final int min = getMinPixelValue();
		final int max = getMaxPixelValue();
		
		final int shift = SeriesHeaderUtils.getPixelValueShift(header, imageId);
		for (int i = 0; i < pixelData.length; ++i)
		{
			// Masking keeps the low 16 bits, so a sign-extended -1 becomes 65535 before the shift
			// is subtracted. For example, 4096 with a shift of 1024 stores 3072.
			int pixel = pixelData[i] & 0xffff; // just to insist on unsigned
			pixel -= shift;
			
			// With no min or max tag, the bound is Integer.MIN_VALUE or MAX_VALUE, so that side is
			// never clamped.
			if (pixel < min)
			{
				pixel = min;
			}
			else if (pixel > max)
			{
				pixel = max;
			}
			
			pixelData[i] = pixel;
		}
	}

	private int getMinPixelValue()
	{
		int min = header.getElementValueInt(imageId, 479, Integer.MIN_VALUE);
		if (min == Integer.MIN_VALUE)
		{
			return min;
		}
		
		if (SeriesHeaderUtils.isSignedPixelRepresentation(header, imageId))
		{
			// Signed data reinterprets the value as 16-bit: 65535 becomes -1, and 32768 becomes
			// -32768.
			min = (short)min;
		}
		
		return min;
	}
	
	private int getMaxPixelValue()
	{
		int max = header.getElementValueInt(imageId, 480, Integer.MAX_VALUE);
		if (max == Integer.MAX_VALUE)
		{
			return max;
		}
		
		if (SeriesHeaderUtils.isSignedPixelRepresentation(header, imageId))
		{
			max = (short)max;
		}
		
		return max;
	}
}
