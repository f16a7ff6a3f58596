/*
 * Viewing-area listener that, on attach, chooses a transfer function for the view, applies it and
 * fires a VIEW3D_PARALLEL filter event. On refresh it rebuilds the toolbar, but only when the view
 * is a reformat view.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import Viewer.Event.VolumeFilterEvent;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.View3D.Fovia.FoviaReconstruction;

import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.View3DTransferFunctions;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
final class ApplyTransferFunctionAction extends NoOpViewingAreaListener {

    private final ImageView view;

    private final ToolbarPanel owner;

    private final ThreeDViewController action;

    @Override
    public void onAttach() {
        // The controller's per-view function wins, then the toolbar's, and the library default is
        // used only when both are null. For example, with no per-view function but a toolbar
        // choice, the toolbar choice is applied.
        View3DTransferFunction tf = View3DTransferFunctions.getDefaultTransferFunction();
        View3DTransferFunction actionFunction = ThreeDViewController.getViewTransferFunction(view);
        View3DTransferFunction toolbarFunction = owner.getTransferFunction();
        if (actionFunction != null) {
            tf = actionFunction;
        } else if (toolbarFunction != null) {
            tf = toolbarFunction;
        }

        FoviaReconstruction.setTransferFunction(tf, view);
        view.getMainframe().fireEvent(new VolumeFilterEvent(view, VolumeRenderParameters.FilterType.VIEW3D_PARALLEL));
    }

    @Override
    public void onRefresh() {
        if (!FoviaReconstruction.isReformatView(view)) {
            return;
        }
        owner.rebuildWith(action);
    }

}
