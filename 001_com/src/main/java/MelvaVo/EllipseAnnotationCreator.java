/*
 * Keeps the position, two vectors, text, text offset and minimum length read by
 * EllipseAnnotationHandler until create turns them into an EllipticalAnnotation.
 */
package MelvaVo;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;

class EllipseAnnotationCreator implements MeasurementCreator {
	
	final Coordinate4D position;
	final Coordinate4D vector1;
	final Coordinate4D vector2;
	final String[] text;
	final Coordinate4D textOffset;
	final double minimumLength;
	final EllipseAnnotationHandler owner;

	EllipseAnnotationCreator(EllipseAnnotationHandler owner, Coordinate4D position, Coordinate4D vector1, Coordinate4D vector2, String[] text, Coordinate4D textOffset, double minimumLength) {
		this.owner = owner;
		this.position = position;
		this.vector1 = vector1;
		this.vector2 = vector2;
		this.text = text;
		this.textOffset = textOffset;
		this.minimumLength = minimumLength;
	}

	@Override
	public MeasurementTool create(ImageDataset dataset, ImageId imageId) {
		// The dataset and image id are not passed on; the annotation is built from the stored
		// values alone, with null and true as its last two arguments.
		return new EllipticalAnnotation(position, vector1, vector2, text, textOffset, minimumLength, null, true);
	}
}
