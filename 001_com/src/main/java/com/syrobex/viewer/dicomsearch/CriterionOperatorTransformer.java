/*
 * Maps a search criterion definition to the operator that the owning DicomSearchPanel assigns to
 * the definition's attribute, for use in collection transforms. The attribute must be a
 * DicomAttribute, or the cast fails.
 */
package com.syrobex.viewer.dicomsearch;

import GuiUtilities.Util.SearchCriterionDefinition;

import com.syrobex.datamodels.dicom.DicomAttribute;

import org.apache.commons.collections.Transformer;

class CriterionOperatorTransformer implements Transformer {

	final DicomSearchPanel pane;

	CriterionOperatorTransformer(final DicomSearchPanel pane) {
		this.pane = pane;
	}

	public Object transform(final Object source) {
		final SearchCriterionDefinition definition = (SearchCriterionDefinition) source;

		return pane.getOperatorFor((DicomAttribute) definition.getAttribute());
	}
}// end class CriterionOperatorTransformer
