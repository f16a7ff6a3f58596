package MelvaVo;

import com.archimed.dicom.DicomObject;

/**
 * Implementations turn a Mammo CAD DICOM object into the result model and wrap every failure in
 * MammoCadParseException.
 */
public interface MammoCadParser
{
    /**
     * Parses the Mammo CAD result and returns a domain object graph.
     * 
     * @param mammoCadDicomObject the Mammo CAD DICOM result object
     * @return the parsed Mammo CAD result
     * @throws MammoCadParseException if any error occurs during the parse
     */
    com.syrobex.viewer.mammocad.model.ImageCadResult parse(DicomObject mammoCadDicomObject)
            throws MammoCadParseException;
}
