/*
 * Writes a FoviaDataset's state into visualization data, or fails with DicomException.
 */
package MelvaVo;

import com.archimed.dicom.DicomException;

import Viewer.View3D.Fovia.FoviaDataset;

public interface PresentationWriter
{
    void write(final AdvancedVisualizationData p0, final FoviaDataset p1) throws DicomException;
}
