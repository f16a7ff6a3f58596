/*
 * Builds ReferencedImageIdentifier values from image IDs, reading the SOP instance UID, SOP class
 * and frame from each image's series header.
 */
package Viewer.KeyImage;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.ImageDataset;

import com.archimed.dicom.DicomException;
import com.syrobex.datamodels.dicom.ReferencedImageIdentifier;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.util.ArrayList;
import java.util.List;

public class ReferencedImageFactory
{
	private static String defaultModality(Modality modality) throws DicomException {
		String modalitySOP = modality.getDefaultSopClassUid();
		if (modalitySOP == null) {
			throw new IllegalArgumentException("No default SOP class for modality " + modality);
		}
		return modalitySOP;
	}

	public static List toReferencedImages(ImageDataset block, List imageIds) throws DicomException {

		List referencedImages = new ArrayList(imageIds.size());
		for (Object element : imageIds) {

			ImageId imageId = (ImageId)element;
			// Each ID is looked up in its own dataset and normalized before conversion, and the
			// output keeps the input order.
			ImageDataset dataSet = block.getDatasetFor(imageId);
			referencedImages.add(toReferencedImage(dataSet, block.normalizeImageId(imageId)));
		}
		return referencedImages;
	}

	public static ReferencedImageIdentifier toReferencedImage(ImageDataset set, ImageId image) throws DicomException {
		SeriesHeader header = set.getSeriesHeader();

		String SOPClass = header.getElementValueString(image, 62, null);

		if (StringCheck.isStringEmpty(SOPClass)) {
			// An empty class string falls back to the modality default, which throws
			// IllegalArgumentException when the modality has none.
			SOPClass = defaultModality(set.getModality());
		}

		int frame = -1;
		int framesPerImage = header.getElementValueInt(image, 464, 1);
		// The frame stays -1 unless element 464, which defaults to 1, exceeds 1. A value of 10
		// means the image's real frame number is used.
		if (framesPerImage > 1) {
			frame = SeriesHeaderUtils.getFrameNumber(header, image);
		}
		
		return new ReferencedImageIdentifier(header.getImageSopInstanceUid(image), SOPClass, frame);
	}
}
