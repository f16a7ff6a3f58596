package com.syrobex.viewer.presentation;

import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.View3D.Fovia.FoviaReconstruction;

import com.google.common.base.Predicate;

final class FoviaSlicePredicate implements Predicate {
    public boolean isFoviaSlice(SliceViewport view) {
        return FoviaReconstruction.isReformatted(view.getDatasetView());
    }

    /**
     * Accepts only SliceViewport. Any other object throws ClassCastException.
     */
    @Override
    public boolean apply(Object obj) {
        return isFoviaSlice((SliceViewport) obj);
    }
}
