/*
 * Builds a measurement tool from values a reader already decoded, bound to the dataset and image
 * given at create time.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.syrobex.lib.imaging.ImageId;

public interface MeasurementCreator {
	
	public MeasurementTool create(final ImageDataset dataset, final ImageId imageId);
}
