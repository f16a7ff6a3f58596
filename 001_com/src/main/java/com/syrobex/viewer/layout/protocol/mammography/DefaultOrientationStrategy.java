/*
 * Ignores the state and derives the orientation from the given view through the shared
 * view-to-orientation mapping.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.datamodels.dicom.mammography.MammographyView;

final class DefaultOrientationStrategy implements OrientationStrategy
{
	@Override
	public PatientViewOrientation resolve(MammographyViewState state, MammographyView view)
	{
		return MammographyOrientations.orientationFor(view);
	}
}
