/*
 * Derives a slice normal from a DICOM header; SeriesUtils.isAxialSeries uses the first non-null
 * result.
 */
package com.syrobex.viewer.convergent;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.imaging.transform.Coordinate4D;

interface SliceNormalComputation {

    Coordinate4D computeSliceNormal(DicomObject dicomObject);
}
