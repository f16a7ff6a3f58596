/*
 * Shows the series date and time as "Se: <date> <time>", or "Se: -" when there is no series or no
 * date. It takes part in viewport affinity the same way the date-only element does: activity,
 * icon, menu text and selection registration all go through ViewportAffinityState, keyed by this
 * element.
 */
package Viewer.Imaging.SliceDisplay;

import MelvaVo.Series2;

import Viewer.Imaging.Dataset.ImageDataset;
import com.syrobex.lib.imaging.ImageId;

import java.awt.Point;

final class SeriesDateTimeOverlay extends OverlayDescriptor {
	
	SeriesDateTimeOverlay(String name, String displayString) {
		super(name, displayString);
	}

	@Override
	public boolean isActive(Overlay overlay) {
		return ViewportAffinityState.isAffinityActive(overlay, this);
	}

	@Override
	public String getTextForMode(Overlay overlay, boolean verbose) {
	    // Returns null when inactive, so no icon is drawn.
	    return isActive(overlay) ? ViewportAffinityState.getAffinityIcon(overlay, this, verbose) : null;
	}
	
	@Override
	public void onSelect(Overlay overlay) {
	    ViewportAffinityState.registerAffinityViewer(overlay, this);
	}

	@Override
	public String getText(Overlay element, ImageDataset imageDataset, ImageId imageId,
	                      ImageDataset currentDataset, ImageId currentImageId) {
		Series2 series = currentDataset.getSeries();
		// A missing series is handled here as well as a missing date, and both give the "-"
		// placeholder.
		if (series == null || series.getSeriesDate() == null)
			return "Se: -";
	    // Date and time are formatted separately from the same getSeriesDate value.
	    return "Se: " + element.formatDate(series.getSeriesDate()) + " " + element.formatTime(series.getSeriesDate());
	}

	@Override
	public String getTextAtPoint(Overlay overlay, Point point) {
	    return ViewportAffinityState.getAffinityMenuText(overlay, this);
	}
}
