/*
 * Produces the acquisition-time overlay label for the image under the pointer by reading its
 * date-time from the series header and formatting it through the overlay.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.util.Date;

final class AcquisitionDateOverlay2 extends OverlayTextElement
{
	AcquisitionDateOverlay2(String name, int key)
	{
		super(name, key);
	}

	@Override
	public String getText(Overlay overlay, ImageDataset defaultDataset, ImageId defaultImage,
		ImageDataset imageDataset2, ImageId imageId2)
	{
		Date acquisitionDate = SeriesHeaderUtils.getAcquisitionDateTime(
			imageDataset2.getSeriesHeader(), imageId2);
		if (acquisitionDate != null)
		{
			return "Acq: " + overlay.formatTime(acquisitionDate);
		}
		// With no date, logical-modality mode shows nothing at all; otherwise a dash placeholder
		// keeps the label visible.
		return overlay.isLogicalModalityEnabled() ? "" : "Acq: -";
	}
}
