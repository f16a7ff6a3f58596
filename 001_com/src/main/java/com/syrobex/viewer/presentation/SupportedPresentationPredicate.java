/*
 * Predicate accepting a presentation state whose DICOM object has a reference according to
 * DicomResliceUtil. A DicomException counts as unsupported.
 */
package com.syrobex.viewer.presentation;

import MelvaVo.DicomResliceUtil;

import com.archimed.dicom.DicomException;
import com.google.common.base.Predicate;

final class SupportedPresentationPredicate implements Predicate {
    public boolean isSupportedPresentation(PresentationState state) {
        try {
            return DicomResliceUtil.hasReference(state.getDicomObject());
        } catch (DicomException e) {
            return false;
        }
    }

    @Override
    public boolean apply(Object arg0) {
        return isSupportedPresentation((PresentationState) arg0);
    }
}
