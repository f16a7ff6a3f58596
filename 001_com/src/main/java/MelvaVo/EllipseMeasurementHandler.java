/*
 * Converts EllipseMeasurementTool objects to and from annotation items under the type name
 * EllipseMeasurementTool. read requires position and both vectors before reading the optional
 * minimum length, text and text offset, and wraps them in an EllipseMeasurementCreator.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.EllipseMeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class EllipseMeasurementHandler implements MeasurementReader, MeasurementWriter {
	private static final String TYPE_NAME = "EllipseMeasurementTool";

	@Override
	public MeasurementCreator read(final AnnotationItem ITEM) throws DicomException {
		final Coordinate4D POSITION = ITEM.readPosition();
		final Coordinate4D VECTOR1 = ITEM.readVector1();
		final Coordinate4D VECTOR2 = ITEM.readVector2();
		if ((POSITION == null) || (VECTOR1 == null) || (VECTOR2 == null)) {
			throw new DicomException("DICOM missing position, vector 1, or vector 2 for item " + ITEM.getIndex());
		}
		final double MIN_LENGTH = ITEM.readMinimumLength();
		final String[] TEXT = ITEM.readText();
		final Coordinate4D TEXT_OFFSET = ITEM.readTextOffset();

		return new EllipseMeasurementCreator(this, POSITION, VECTOR1, VECTOR2, MIN_LENGTH, TEXT, TEXT_OFFSET);
	}

	/**
	 * The tool's axes go into the vector 1 and vector 2 elements that read takes back as the
	 * ellipse vectors; text and offset are written here only by writeHeader, when the tool is a
	 * MeasurementGraphic.
	 */
	@Override
	public void write(final AnnotationItem ITEM, final MeasurementTool TOOL) throws DicomException {
		final EllipseMeasurementTool ellipseTool = (EllipseMeasurementTool) TOOL;
		ITEM.writeHeader(TYPE_NAME, TOOL);
		ITEM.writeVector1(ellipseTool.getAxis1());
		ITEM.writeVector2(ellipseTool.getAxis2());
		ITEM.writeMinimumLength(ellipseTool.getMinLength());
	}
	
	public static MeasurementToolDescriptor createDescriptor() {
		return new EllipseMeasurementDescriptor();
	}
	
}
