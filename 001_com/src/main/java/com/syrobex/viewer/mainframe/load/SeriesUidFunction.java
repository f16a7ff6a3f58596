/*
 * Maps a DataModel to its series instance UID as a String. createSeriesMap keys its models by this
 * value.
 */
package com.syrobex.viewer.mainframe.load;

import com.google.common.base.Function;
import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

final class SeriesUidFunction implements Function {
	public String getSeriesUid(DataModel model) {
		return (String) model.getProperty(DicomAttribute.SeriesInstanceUID);
	}

	@Override
	public Object apply(Object o) {
		return getSeriesUid((DataModel) o);
	}
}
