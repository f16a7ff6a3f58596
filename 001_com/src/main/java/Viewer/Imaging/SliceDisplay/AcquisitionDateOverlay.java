/*
 * Builds the acquisition-date text for one overlay slot. The date comes from the series header of
 * currentDataset for currentImageId, and the overlay formats it; imageDataset and imageId are not
 * read.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;

import java.util.Date;

final class AcquisitionDateOverlay extends OverlayTextElement {
	
	AcquisitionDateOverlay(String name, int tag) {
		super(name, tag);
	}

	@Override
	public String getText(
	    Overlay element, ImageDataset imageDataset, ImageId imageId,
	    ImageDataset currentDataset, ImageId currentImageId) {

			SeriesHeader header = currentDataset.getSeriesHeader();
			Date acquisitionDateTime = SeriesHeaderUtils.getAcquisitionDateTime(header,  currentImageId);

			if (acquisitionDateTime != null) {
			    return "Acq: " + element.formatDate(acquisitionDateTime);
			}

			// When there is no date, an enabled logical modality blanks the slot instead of
			// showing the "Acq: -" placeholder.
			if (element.isLogicalModalityEnabled()) {
			    return "";
			}

			return "Acq: -";
	}

}
