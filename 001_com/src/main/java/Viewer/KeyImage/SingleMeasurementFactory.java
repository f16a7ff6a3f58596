/*
 * MeasurementCreator that builds one RenderableLayer when constructed, at the zero coordinate and
 * with the given snapshot flag and items.
 */
package Viewer.KeyImage;

import MelvaVo.MeasurementCreator;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.RenderableLayer;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.List;

class SingleMeasurementFactory implements MeasurementCreator
{
	private final RenderableLayer measurement;

	public SingleMeasurementFactory(List items, boolean isSnapshot) {
		measurement = new RenderableLayer(Coordinate4D.ZERO_COORD, isSnapshot);
		measurement.addAll(items);
	}

	/**
	 * Returns the same single measurement for every request.
	 */
	@Override
	public MeasurementTool create(ImageDataset imageSet, ImageId representativeImage) {
		// Both arguments are ignored, so every caller, such as each key image in KeyImageApplier,
		// gets the same instance.
		return measurement;
	}
}
