/*
 * Decodes one annotation item into a MeasurementCreator, or throws DicomException.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;

public interface MeasurementReader {
	
	MeasurementCreator read(AnnotationItem item) throws DicomException;
	
}
