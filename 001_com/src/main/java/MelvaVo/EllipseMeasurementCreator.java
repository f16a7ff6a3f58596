/*
 * Holds the values read from an ellipse measurement item and, on create, builds an
 * EllipseMeasurementTool bound to the given dataset and image from the position, axes and minimum
 * length, then sets its text and control point.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.EllipseMeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

class EllipseMeasurementCreator implements MeasurementCreator {
	final Coordinate4D position;
	final Coordinate4D vector1;
	final Coordinate4D vector2;
	final double minimumLength;
	final String[] text;
	final Coordinate4D textOffset;
	final EllipseMeasurementHandler owner;

	EllipseMeasurementCreator(EllipseMeasurementHandler owner, Coordinate4D position, Coordinate4D vector1, Coordinate4D vector2,
			double minimumLength, String[] text, Coordinate4D textOffset) {
		this.owner = owner;
		this.position = position;
		this.vector1 = vector1;
		this.vector2 = vector2;
		this.minimumLength = minimumLength;
		this.text = text;
		this.textOffset = textOffset;
	}

	@Override
	public MeasurementTool create(ImageDataset dataset, ImageId imageId) {
		final EllipseMeasurementTool ellipseTool = new EllipseMeasurementTool(dataset, imageId, this.position, this.vector1, this.vector2,
				this.minimumLength);
		// The reader does not check text or text offset, so either may be null here.
		ellipseTool.setText(text);
		ellipseTool.setControlPoint(textOffset);
		return ellipseTool;
	}
}
