/*
 * Builds a ViewApplier from stored visualization data, or fails with DicomException.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;

public interface ApplierFactory
{
    ViewApplier createApplier(final AdvancedVisualizationData p0) throws DicomException;
}
