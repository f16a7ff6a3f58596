/*
 * Shows the study date of the current dataset's series as "St: <date>", or "St: -" when the study
 * has no date. Its active state, icon, selection registration and menu text are delegated to
 * ViewportAffinityState, keyed by this element.
 */
package Viewer.Imaging.SliceDisplay;

import MelvaVo.Series2;

import Viewer.Imaging.Dataset.ImageDataset;
import com.syrobex.lib.imaging.ImageId;

import java.awt.Point;

final class StudyDateOverlay extends OverlayTextElement {
	
	StudyDateOverlay(String name, int tag) {
		super(name, tag);
	}

	@Override
	public boolean isActive(Overlay overlay) {
		return ViewportAffinityState.isAffinityActive(overlay, this);
	}

	@Override
	public String getTextForMode(Overlay overlay, boolean verbose) {
	    // Returns null when inactive, so the icon appears only while affinity is active.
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
		// The date is read through series.getStudy(), so it is the date of the study that owns the
		// series.
		if (series.getStudy().getStudyDate() == null)
			return "St: -";
	    return "St: " + element.formatDate(series.getStudy().getStudyDate());
	}

	@Override
	public String getTextAtPoint(Overlay overlay, Point point) {
	    return ViewportAffinityState.getAffinityMenuText(overlay, this);
	}

}
