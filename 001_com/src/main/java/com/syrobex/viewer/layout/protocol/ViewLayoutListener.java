/*
 * On each event, takes the source as a series view and clears the layout-view overlay state of
 * each of its image views by setting it to null.
 */
package com.syrobex.viewer.layout.protocol;

import GuiUtilities.Event.EventListener;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.SliceDisplay.OverlayRegistry;

import java.util.EventObject;

final class ViewLayoutListener implements EventListener {
    @Override
    public void eventReceived(EventObject eo) {
        SeriesView sv = (SeriesView)eo.getSource();
        for (ImageView view : sv.getImageViews()) {
            view.getOverlay().setOverlayState(OverlayRegistry.layoutView, null);
        }
    }
}
