/*
 * Shows the series date as "Se: <date>", or "Se: -" when there is none. The element also takes
 * part in viewport affinity: its active state, icon, menu text and selection handling are all
 * delegated to ViewportAffinityState, with this element as the key.
 */
package Viewer.Imaging.SliceDisplay;

import MelvaVo.Series2;

import Viewer.Imaging.Dataset.ImageDataset;
import com.syrobex.lib.imaging.ImageId;

import java.awt.Point;

final class SeriesDateOverlay extends OverlayTextElement {
	
	SeriesDateOverlay(String name, int tag) {
		super(name, tag);
	}

	@Override
	public boolean isActive(Overlay overlay) {
		return ViewportAffinityState.isAffinityActive(overlay, this);
	}

	@Override
	public String getTextForMode(Overlay overlay, boolean verbose) {
	    // When the element is inactive there is no icon; when active, the verbose flag is passed
	    // through to choose the icon.
	    return isActive(overlay) ? ViewportAffinityState.getAffinityIcon(overlay, this, verbose) : null;
	}
	
	@Override
	public void onSelect(Overlay overlay) {
	    // Selecting the element registers the overlay's viewer for affinity, which in turn drives
	    // isActive and the icon.
	    ViewportAffinityState.registerAffinityViewer(overlay, this);
	}

	@Override
	public String getText(Overlay element, ImageDataset imageDataset, ImageId imageId,
	                      ImageDataset currentDataset, ImageId currentImageId) {
		Series2 series = currentDataset.getSeries();
		if (series.getSeriesDate() == null)
			return "Se: -";
	    // The series is taken from currentDataset, not imageDataset.
	    return "Se: " + element.formatDate(series.getSeriesDate());
	}

	@Override
	public String getTextAtPoint(Overlay overlay, Point point) {
	    return ViewportAffinityState.getAffinityMenuText(overlay, this);
	}
}
