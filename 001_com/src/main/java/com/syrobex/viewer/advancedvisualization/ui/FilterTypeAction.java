/*
 * Viewing-area listener that builds an oblique reformat of its view with a fixed filter type when
 * applied. It accepts a focus change only while the view is a reformat view.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.View3D.Fovia.FoviaReconstruction;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
final class FilterTypeAction extends NoOpViewingAreaListener {

    private final ImageView view;

    private final FilterType filterType;

    @Override
    public void onApply() {
        ThreeDViewController.createObliqueReformat(view, filterType);
    }

    @Override
    public boolean acceptFocus(boolean gained) {
        return FoviaReconstruction.isReformatView(view);
    }
}
