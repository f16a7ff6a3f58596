/*
 * Converts SpineLabelAnnotation tools to and from annotation items under the type name
 * SpineLabelAnnotation. The label is stored as a single text line holding its name, which read
 * turns back into a SpineLabel with SpineLabelingScheme.findLabel before checking all values
 * through validate and building a SpineLabelCreator.
 */
package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.SpineLabel;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingScheme;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.transform.Coordinate4D;

public class SpineLabelHandler implements MeasurementReader, MeasurementWriter {
	private static final String TYPE_NAME = "SpineLabelAnnotation";


  @Override
  public MeasurementCreator read(final AnnotationItem ITEM) throws DicomException {
		// Read items from the AnnotationItem
		final Coordinate4D POSITION = ITEM.readPosition();
		final String[] LABEL_TEXT = ITEM.readText();
		final Coordinate4D TEXT_OFFSET = ITEM.readTextOffset();
		final Coordinate4D SAG_TEXT_OFFSET = ITEM.readSagittalTextOffset();
		final Coordinate4D DEFAULT_TEXT_OFFSET = ITEM.readDefaultTextOffset();
		// Convert text label to object
		final SpineLabel LABEL = SpineLabelingScheme.findLabel(LABEL_TEXT[0]);

		// Check for required values.
		validate(ITEM.getIndex(), POSITION, LABEL_TEXT, TEXT_OFFSET, SAG_TEXT_OFFSET, DEFAULT_TEXT_OFFSET, LABEL);

		return new SpineLabelCreator(this, SAG_TEXT_OFFSET, POSITION, LABEL, TEXT_OFFSET, DEFAULT_TEXT_OFFSET);
	}

	/**
	 * Position and text offset are required, and the sagittal and default offsets must be both
	 * present or both absent, so a sagittal offset with no default throws. The text must be
	 * exactly one line naming a known label; a two-line text fails even if each line is a label
	 * name.
	 */
	private void validate(
			final int INDEX,
			final Coordinate4D POSITION,
			final String[] LABEL_TEXT,
			final Coordinate4D TEXT_OFFSET,
			final Coordinate4D SAG_TEXT_OFFSET,
			final Coordinate4D DEFAULT_TEXT_OFFSET,
			final SpineLabel LABEL)
		throws DicomException
	{
		if ((POSITION == null) || (TEXT_OFFSET == null) || (SAG_TEXT_OFFSET == null && DEFAULT_TEXT_OFFSET != null) || (SAG_TEXT_OFFSET != null && DEFAULT_TEXT_OFFSET == null)) {
			throw new DicomException("DICOM missing position or label offset " + INDEX);
		}
		
		if(LABEL_TEXT.length != 1 || LABEL == SpineLabelingScheme.unknownLabel) {
			throw new DicomException("DICOM spine annotation text label is not a recognized spine label: "+ StringUtilities.StringJoin.arrayJoin(LABEL_TEXT, ", ") + " "+ INDEX);
		}
	}

	/**
	 * getDefaultLabelPosition goes into the plain text offset element; null sagittal or default
	 * offsets are skipped by their writers, so an annotation with neither reads back through the
	 * creator's text-offset-only branch.
	 */
	@Override
	public void write(final AnnotationItem ITEM, final MeasurementTool TOOL) throws DicomException {
		final SpineLabelAnnotation LABEL_ANNOTATION = (SpineLabelAnnotation)TOOL;
		ITEM.writeHeader(TYPE_NAME, TOOL);
		ITEM.writeText(new String[] { LABEL_ANNOTATION.getLabel().getName() });
		ITEM.writeTextOffset(LABEL_ANNOTATION.getDefaultLabelPosition());
		ITEM.writeSagittalTextOffset(LABEL_ANNOTATION.getSagittalOffset());
		ITEM.writeDefaultTextOffset(LABEL_ANNOTATION.getDefaultOffset());
	}
	
	public static MeasurementToolDescriptor createDescriptor() {
		return new SpineLabelDescriptor();
	}
	
}
