/*
 * Turns a model's list of modalities into one display string, with the entries joined by ", ".
 */
package com.syrobex.viewer.dicomsearch;

import StringUtilities.StringJoin;

import com.syrobex.datamodels.DataModel;
import com.syrobex.datamodels.dicom.DicomAttribute;

import java.util.List;

final class ModalitiesValueFetcher implements ValueExtractor {
	public Object extract(final DataModel model) {
		final List modalities = (List) model.getProperty(DicomAttribute.ModalitiesInStudy);
		// A missing list gives null, which the table shows as an empty cell. An empty list gives
		// "" and never reaches the join.
		if (modalities == null) {
			return null;
		}

		if (modalities.isEmpty()) {
			return "";
		}

		return StringJoin.collectionJoin(modalities, ", ");
	}
}// end class ModalitiesValueFetcher
