/*
 * Guava function that returns a presentation state's DICOM object, used to turn merged states into
 * DICOM objects; apply delegates to toDicomObject.
 */
package com.syrobex.viewer.presentation;

import com.archimed.dicom.DicomObject;
import com.google.common.base.Function;

final class PresentationToDicomFunction implements Function<PresentationState,DicomObject> {

	public DicomObject toDicomObject(PresentationState state) {
		return state.getDicomObject();
	}

	@Override
	public DicomObject apply(PresentationState state) {
		return toDicomObject(state);
	}
}
