/*
 * Shows only the time part of the study date, read through the current dataset's series, as "St:
 * <time>". With no study date it shows "St: -". It has no affinity behaviour.
 */
package Viewer.Imaging.SliceDisplay;

import MelvaVo.Series2;

import Viewer.Imaging.Dataset.ImageDataset;
import com.syrobex.lib.imaging.ImageId;

final class StudyTimeOverlay extends OverlayTextElement {
	
	StudyTimeOverlay(String name, int tag) {
		super(name, tag);
	}

	@Override
	public String getText(Overlay element, ImageDataset imageDataset, ImageId imageId,
	                      ImageDataset currentDataset, ImageId currentImageId) {
		Series2 series = currentDataset.getSeries();
		if (series.getStudy().getStudyDate() == null)
			return "St: -";
	    return "St: " + element.formatTime(series.getStudy().getStudyDate());
	}


}
