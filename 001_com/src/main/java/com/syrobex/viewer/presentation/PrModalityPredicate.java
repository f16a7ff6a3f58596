/*
 * Accepts DicomObjects whose value stored under key 81 equals the PR modality string. Any other
 * input type throws ClassCastException.
 */
package com.syrobex.viewer.presentation;

import com.archimed.dicom.DicomObject;
import com.syrobex.lib.dicomtools.Modality;

import org.apache.commons.collections.Predicate;

final class PrModalityPredicate implements Predicate {
	@Override
	public boolean evaluate(Object object) {
		DicomObject dicomObject = (DicomObject) object;
		Object modality = dicomObject.get(81);
		return Modality.PR.getModalityString().equals(modality);
	}
}
