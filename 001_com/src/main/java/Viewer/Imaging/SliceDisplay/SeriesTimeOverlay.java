/*
 * Shows only the time part of the current dataset's series date, as "Se: <time>". With no date it
 * shows "Se: -". It has no affinity behaviour of its own.
 */
package Viewer.Imaging.SliceDisplay;

import MelvaVo.Series2;

import Viewer.Imaging.Dataset.ImageDataset;
import com.syrobex.lib.imaging.ImageId;

final class SeriesTimeOverlay extends OverlayTextElement {
	
	SeriesTimeOverlay(String name, int tag) {
		super(name, tag);
	}

	@Override
	public String getText(Overlay element, ImageDataset imageDataset, ImageId imageId,
	                      ImageDataset currentDataset, ImageId currentImageId) {
		Series2 series = currentDataset.getSeries();
		if (series.getSeriesDate() == null)
			return "Se: -";
	    return "Se: " + element.formatTime(series.getSeriesDate());
	}


}
