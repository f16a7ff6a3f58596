/*
 * Guava predicate that matches slice viewports whose dataset is a reslice and also reformatted.
 * apply casts its argument to SliceViewport.
 */
package com.syrobex.viewer.presentation;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.View3D.Fovia.FoviaDataset;
import Viewer.View3D.Fovia.FoviaReconstruction;

import com.google.common.base.Predicate;

final class FoviaSlicePredicate implements Predicate {
    public boolean isFoviaSlice(SliceViewport view) {
        ImageDataset dataset = view.getDatasetView();
        // The && short-circuits, so the cast to FoviaDataset happens only after isReslice has
        // accepted the dataset.
        return FoviaReconstruction.isReslice(dataset) && FoviaReconstruction.isReformatted((FoviaDataset) dataset);
    }

    @Override
    public boolean apply(Object obj) {
        return isFoviaSlice((SliceViewport) obj);
    }
}
