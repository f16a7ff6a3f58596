/*
 * Returns a DataModel's series instance UID property without a String cast. createKeyMap uses it
 * as the map key.
 */
package com.syrobex.viewer.mainframe.load;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import org.apache.commons.collections.Transformer;

final class SeriesUidTransformer implements Transformer {
	@Override
	public Object transform(Object object) {
		return ((DataModel) object).getProperty(DicomAttribute.SeriesInstanceUID);
	}
}
