package Viewer.KeyImage;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;

/**
 * Factory for a DICOM object. 
 */
public interface DicomObjectBuilder
{
   /**
    * Build a complete DICOM object.
    */
   DicomObject buildDicomObject() throws DicomException;
}
