/*
 * Holds the two points, label lines and text offset decoded from one Cobb angle item, and on each
 * create call builds a CobbAngleTool for the given dataset and image, then applies the labels as
 * its text and the offset as its control point.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.CobbAngleTool;
import Viewer.Imaging.MeasurementTools.MeasurementGraphic;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

class CobbAngleCreator implements MeasurementCreator {
	
	final Coordinate4D point1;
	final Coordinate4D point2;
	final String[] labels;
	final Coordinate4D textOffset;
	final CobbAngleCodec descriptor;

	CobbAngleCreator(final CobbAngleCodec descriptor, final Coordinate4D point1, final Coordinate4D point2, final String[] labels,
			final Coordinate4D textOffset) {
		this.descriptor = descriptor;
		this.point1 = point1;
		this.point2 = point2;
		this.labels = labels;
		this.textOffset = textOffset;
	}

	@Override
	public MeasurementTool create(ImageDataset dataset, ImageId imageId) {
		final MeasurementGraphic tool = new CobbAngleTool(dataset, imageId, this.point1, this.point2);
		tool.setText(this.labels);
		tool.setControlPoint(this.textOffset);
		return tool;
	}
}
