/*
 * Completion listener that turns a finished polygon into a VolumeRegionTool and registers both the
 * tool and its volume with the tool manager. It carries the dataset, image, volume and slice
 * separation captured when the factory started drawing.
 */
package Viewer.Imaging.MeasurementTools;

import MelvaVo.VolumeOfInterestMeasurement;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

import java.util.List;

class VolumeRegionCreator implements PolygonCompletionListener {
	final ImageDataset dataset;
	final ImageId imageId;
	final VolumeOfInterestMeasurement region;
	final double sliceSeparation;
	final VolumeToolFactory factory;

	VolumeRegionCreator(VolumeToolFactory factory, ImageDataset dataset, ImageId imageId, VolumeOfInterestMeasurement region, double sliceSeparation) {
		this.factory = factory;
		this.dataset = dataset;
		this.imageId = imageId;
		this.region = region;
		this.sliceSeparation = sliceSeparation;
	}

	@Override
	public void onComplete(List transformPoints, MeasurementTool editing, ToolManager manager) {
		// A polygon with fewer than three points can't enclose an area, so it is dropped and
		// nothing is added.
		if (transformPoints.size() >= 3) {
			VolumeRegionTool tool = new VolumeRegionTool(this.dataset, imageId, region, sliceSeparation, transformPoints);
			manager.addTool(tool);
			manager.getToolStore().addGlobal(this.region);
		}
	}
}
