/*
 * Produces the display form of a model's patient name through formatPatientName, and returns null
 * when the model has no name. A stored name must be a String.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;
import com.syrobex.lib.dicomtools.DicomTagFormatterUtilities;

final class PatientNameValueFetcher implements ValueExtractor {
	public Object extract(final DataModel model) {
		final Object rawName = model.getProperty(DicomAttribute.PatientName);

		if (rawName == null) {
			return null;
		}

		final String name = (String) rawName;

		return DicomTagFormatterUtilities.formatPatientName(name);
	}
}// end class PatientNameValueFetcher
