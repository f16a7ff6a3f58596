/*
 * Viewing-area listener that, on attach, pushes the slabbing panel's filter type and thickness
 * onto the view and fires a filter event. On refresh, and only for a reformat view, it asks the
 * panel to rebuild for the controller.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Event.VolumeFilterEvent;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.View3D.Fovia.FoviaReconstruction;

import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
final class ApplyFilterTypeAction extends NoOpViewingAreaListener {

    private final SlabbingPanel owner;

    private final ImageView view;

    private final ThreeDViewController action;

    @Override
    public void onAttach() {
        VolumeRenderParameters.FilterType filterType = owner.getFilterType();
        FoviaReconstruction.setFilterType(filterType, view);
        // The panel's thickness is passed to setZoom as a double.
        FoviaReconstruction.setZoom(owner.getThickness().doubleValue(), view);
        view.getMainframe().fireEvent(new VolumeFilterEvent(view, filterType));
    }

    @Override
    public void onRefresh() {
        if (!FoviaReconstruction.isReformatView(view)) {
            return;
        }
        owner.rebuildFor(action);
    }
}
