/*
 * Turns a DicomSearchField into a single-operator search criterion definition, using the operator
 * the panel assigns to the field's attribute and the field's description. Fields whose attribute
 * is not in DicomSearchPanel.searchAttributes yield null.
 */
package com.syrobex.viewer.dicomsearch;

import DataModels.SearchFramework.Operator;

import GuiUtilities.Util.SearchCriterionDefinition;

import com.syrobex.datamodels.dicom.DicomAttribute;

import org.apache.commons.collections.Transformer;

class SearchCriterionTransformer implements Transformer {

	final DicomSearchPanel pane;

	SearchCriterionTransformer(final DicomSearchPanel pane) {
		this.pane = pane;
	}

	public Object transform(final Object source) {
		final DicomSearchField field = (DicomSearchField) source;
		final DicomAttribute attribute = field.getAttribute();

		// Returning null rather than throwing leaves it to the caller to skip fields that are not
		// searchable.
		if (!DicomSearchPanel.searchAttributes.contains(attribute)) {
			return null;
		}

		return new SearchCriterionDefinition(attribute, new Operator[] { pane.getOperatorFor(attribute) }, field
				.getDescription());
	}
}
