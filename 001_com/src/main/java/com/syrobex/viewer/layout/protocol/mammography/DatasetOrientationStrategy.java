/*
 * Checks whether the protocol item's dataset type carries a mammography view. If that view equals
 * the default view ignoring modifiers, the item's stored orientation wins. In every other case the
 * orientation is derived from the default view alone, exactly as the default strategy does.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import com.google.common.base.Optional;
import com.syrobex.datamodels.dicom.PatientViewOrientation;
import com.syrobex.datamodels.dicom.mammography.MammographyView;
import com.syrobex.datamodels.dicom.mammography.MammographyViewUtils;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.datasettype.DatasetType;

// Strategy for using the protocol item's orientation if the views match
class DatasetOrientationStrategy implements OrientationStrategy
{
	@Override
	public PatientViewOrientation resolve(MammographyViewState state, MammographyView defaultView)
	{
		ProtocolItem2 item = state.getProtocol();

		Optional<MammographyView> mgView = viewFromDataset(item.getDatasetType());

		if (mgView.isPresent() && MammographyViewUtils.equalsIgnoreModifiers(mgView.get(), defaultView))
		{
			return item.getOrientation();
		}
		else
		{
			return MammographyOrientations.orientationFor(defaultView);
		}
	}

	private static Optional<MammographyView> viewFromDataset(DatasetType datasetType)
	{
		// Any dataset type that is not a mammography-view type yields absent, which sends resolve
		// down the fallback branch.
		if (!(datasetType instanceof MammographyViewDataSetType))
			return Optional.absent();

		return Optional.of(((MammographyViewDataSetType)datasetType).getView());
	}
}
