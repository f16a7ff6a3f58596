/*
 * Converts EllipticalAnnotation tools to and from annotation items under the type name
 * EllipseAnnotation, the same name its descriptor registers, so the registry's name lookup finds
 * this reader. read gathers the stored values into an EllipseAnnotationCreator; write stores the
 * header, both vectors, minimum length, text lines and text offset.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class EllipseAnnotationHandler implements MeasurementReader, MeasurementWriter {
	private static final String TYPE_NAME = "EllipseAnnotation";

	@Override
	public MeasurementCreator read(final AnnotationItem ITEM) throws DicomException {
		final Coordinate4D POSITION = ITEM.readPosition();
		final Coordinate4D VECTOR1 = ITEM.readVector1();
		final Coordinate4D VECTOR2 = ITEM.readVector2();
		final String[] TEXT = ITEM.readText();
		final Coordinate4D TEXT_OFFSET = ITEM.readTextOffset();
		final double MIN_LENGTH = ITEM.readMinimumLength();
		
		// Position, both vectors and text are required; a missing text offset is passed on as
		// null, and the minimum length falls back to readMinimumLength's default.
		if ((POSITION == null) || (VECTOR1 == null) || (VECTOR2 == null) || (TEXT == null)) {
			throw new DicomException("DICOM missing position, vector 1, vector 2, "
					+ "text for item " + ITEM.getIndex());
		}
		
		return new EllipseAnnotationCreator(this, POSITION, VECTOR1, VECTOR2, TEXT, TEXT_OFFSET, MIN_LENGTH);
	}

	@Override
	public void write(final AnnotationItem ITEM, final MeasurementTool TOOL) throws DicomException {
		final EllipticalAnnotation ellipse = (EllipticalAnnotation) TOOL;
		ITEM.writeHeader(TYPE_NAME, TOOL);
		ITEM.writeVector1(ellipse.getVector1());
		ITEM.writeVector2(ellipse.getVector2());
		ITEM.writeMinimumLength(ellipse.getMinLength());
		ITEM.writeText(ellipse.getTextLines());
		if (ellipse.getTextOffset() != null) {
			ITEM.writeTextOffset(ellipse.getTextOffset());
		}
	}
	
	public static MeasurementToolDescriptor createDescriptor() {
		return new EllipseAnnotationDescriptor();
	}
	
}
