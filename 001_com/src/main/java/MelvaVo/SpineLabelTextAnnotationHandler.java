/*
 * Reads and writes spine label annotations. Reading turns an annotation item's position and single
 * text entry into a builder for a label-only annotation. Writing stores the header under the same
 * name the descriptor reports, plus the label name as the only text.
 */
package MelvaVo;

import Viewer.Imaging.Annotation.SpineLabeling.SpineLabel;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingScheme;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.archimed.dicom.DicomException;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.Arrays;

public class SpineLabelTextAnnotationHandler
    implements MeasurementReader, MeasurementWriter
{
    private static final String annotationName = "SpineLabelTextAnnotation";

    @Override
    public MeasurementCreator read(AnnotationItem measurement) throws DicomException
    {
        final Coordinate4D position = measurement.readPosition();
        final String[] text = measurement.readText();
        // The label is looked up before validation; validateLabel rejects the result when it is
        // SpineLabelingScheme.unknownLabel.
        final SpineLabel label = SpineLabelingScheme.findLabel(text[0]);

        validateLabel(measurement.getIndex(), position, text, label);

        return new SpineLabelMeasurementBuilder(this, position, label);
    }

    private void validateLabel(int index, Coordinate4D position, String[] text, SpineLabel label) throws DicomException
    {
        if(position == null)
        {
            throw new DicomException("DICOM missing label position " + index);
        }

        // Example: text with two entries fails on the count even if the first is a known label;
        // the item index is appended to the message.
        if(text.length != 1 || label == SpineLabelingScheme.unknownLabel)
        {
            throw new DicomException("DICOM spine annotation text label is not a " +
            		"recognized spine label: " + 
                    Arrays.toString(text) + " " 
                + index);
        }
    }

    @Override
    public void write(AnnotationItem item, MeasurementTool measurement) throws DicomException
    {
        // Any other tool type fails this cast with ClassCastException.
        LabelOnlySpineAnnotation spineLabel = (LabelOnlySpineAnnotation) measurement;
        item.writeHeader(annotationName, measurement);
        // Writes exactly one string, matching the single entry that read requires.
        item.writeText(new String[] {spineLabel.getLabel().getName()});
    }

    public static MeasurementToolDescriptor createDescriptor()
    {
        return new SpineLabelAnnotationType();
    }
    
    

}
