/*
 * Contract for choosing an orientation for a view state, given a default view to compare with or
 * fall back on.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.datamodels.dicom.mammography.MammographyView;

interface OrientationStrategy
{
	public PatientViewOrientation resolve(MammographyViewState state, MammographyView defaultView);
}
