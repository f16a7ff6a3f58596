/*
 * A DicomObjectSource whose fetch passes the DicomObject given at construction through
 * DicomObjectCopier.copy on every call, instead of returning the held object itself.
 */
package MelvaVo;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.DicomObjectCopier;

/**
 * Provides a copy of a DicomObject.
 */
final class CopyingObjectProvider extends DicomObjectSource
{
    final DicomObject dicomObject;
    
    CopyingObjectProvider(DicomObject dicomObject)
    {
        this.dicomObject = dicomObject;
    }


    protected DicomObject fetchDicomObject()
    {
        return DicomObjectCopier.copy(dicomObject);        
    }
}
