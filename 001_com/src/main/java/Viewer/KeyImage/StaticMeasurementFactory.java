package Viewer.KeyImage;

import MelvaVo.MeasurementCreator;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.RenderableLayer;

import com.syrobex.lib.imaging.ImageId;

/**
 * Measurement factory that does not create anything: it returns the same
 * predefined measurements for every request.
 */
class StaticMeasurementFactory implements MeasurementCreator
{
	/**
	 * The owner is held but not used by create.
	 */
	final KeyImageReference owner;
	final RenderableLayer measurements;

	StaticMeasurementFactory(KeyImageReference owner, RenderableLayer measurements) {
		this.owner = owner;
		this.measurements = measurements;
	}

	/**
	 * Both arguments are ignored, so every image shares one RenderableLayer instance and edits to
	 * it show on all of them.
	 */
	@Override
	public MeasurementTool create(ImageDataset imageSet, ImageId representativeImage) {
		return measurements;
	}
}
