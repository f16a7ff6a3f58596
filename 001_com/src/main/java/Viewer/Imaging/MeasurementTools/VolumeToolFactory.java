/*
 * Chooses the tool that a click starts, based on the volume control panel's state. The result is
 * either a dismissable message naming what is missing or a polygon drawing tool. A new region is
 * finished by a VolumeRegionCreator that carries the selected volume and slice spacing; otherwise
 * the drawing edits the panel's current markup.
 */
package Viewer.Imaging.MeasurementTools;

import MelvaVo.DismissableTextAnnotation;
import MelvaVo.VolumeOfInterestMeasurement;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

public class VolumeToolFactory implements MeasurementToolFactory {
	private static final String NO_REGION_MESSAGE = "Please select or create a volume region";
	private static final String NO_VOLUME_MESSAGE = "Please select or create a volume";
	private static final String NO_SEPARATION_MESSAGE = "Cannot determine slice separation";
	private static final String NO_KEY_SEPARATION_MESSAGE = "Cannot determine slice separation for key image series";

	@Override
	public MeasurementTool createTool(MeasurementSource src) {
		// The markup must be a VolumeToolControlPanel, or the cast throws ClassCastException.
		VolumeToolControlPanel panel = (VolumeToolControlPanel) src.getMarkup();
		// When hasVolumeData is true, only the key-image separation message is returned and no
		// tool is built.
		if (panel.hasVolumeData()) {
			return new DismissableTextAnnotation(src.getCoordinate(), NO_KEY_SEPARATION_MESSAGE);
		} else {
			VolumeOfInterestMeasurement volume = panel.getSelectedVolume();
			if (panel.needsNewMarkup()) {
				Double separation = panel.getSliceSpacing();
				// Spacing is checked before the volume, so when both are missing the separation
				// message wins.
				if (separation == null) {
					return new DismissableTextAnnotation(src.getCoordinate(), NO_SEPARATION_MESSAGE);
				} else if (volume == null) {
					return new DismissableTextAnnotation(src.getCoordinate(), NO_VOLUME_MESSAGE);
				} else {
					return new PolygonalCreationTool(src.getCoordinate(), this.newRegionCreator(src.getDataset(), src.getImageId(), volume, separation), null);
				}
			} else {
				if (panel.findCurrentMarkup() == null) {
					return new DismissableTextAnnotation(src.getCoordinate(), NO_REGION_MESSAGE);
				} else {
					// The handler gets the negation of isSubtracting, so subtract mode passes
					// false.
					PolygonCompletionListener listener = FreehandToolFactory.createEditingHandler(!panel.isSubtracting());
					return new PolygonalCreationTool(src.getCoordinate(), listener, panel.findCurrentMarkup());
				}
			}
		}
	}

	private PolygonCompletionListener newRegionCreator(ImageDataset data, ImageId imageId, VolumeOfInterestMeasurement volume, double separation) {
		return new VolumeRegionCreator(this, data, imageId, volume, separation);
	}

	@Override
	public int getResultIndex(MeasurementSource src) {
		VolumeToolControlPanel markupHandler = (VolumeToolControlPanel) src.getMarkup();
		// Returns 1 (MEASUREMENT_COUNT) while a new volume is being made, else 0 (RESULT_INDEX).
		return markupHandler.isNewVolume() ? VolumeRegionTool.MEASUREMENT_COUNT : VolumeRegionTool.RESULT_INDEX;
	}
}
