/*
 * Stores one tool's values into an annotation item; the implementations here cast the tool to
 * their own class.
 */
package MelvaVo;

import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.archimed.dicom.DicomException;

public interface MeasurementWriter {
	
	void write(AnnotationItem item, MeasurementTool tool) throws DicomException;
}
