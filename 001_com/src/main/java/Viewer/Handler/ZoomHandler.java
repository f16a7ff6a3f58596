/*
 * Handles zoom commands for the frame. These start the zoom mouse tool, set fixed or preset zoom
 * levels, apply true size, match scale across series views, and step in or out on the active image
 * view. The preset level comes from the constructor and stays 0 with the one-argument form.
 */
package Viewer.Handler;

import MelvaVo.ImageZoomEvent;
import MelvaVo.MultipleSelectionHandler;
import MelvaVo.TrueSizeScaler;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.MouseHandler.MouseToolSet;
import Viewer.MouseHandler.ZoomMouseHandler;

import com.syrobex.viewer.layout.protocol.ViewLayoutUtils;
import com.syrobex.viewer.synchronizedtool.SynchronizedToolFeature;

import java.awt.event.ActionEvent;
import java.util.Collection;

/**
 * Sets zoom
 */
public class ZoomHandler extends ToolHandler {

    private double zoomPreset = 0;

    public ZoomHandler(BaseViewerFrame frame) {
        super(frame);
    }

    public ZoomHandler(BaseViewerFrame frame, double zoomPreset) {
        super(frame);
        this.frame = frame;
        this.zoomPreset = zoomPreset;
    }

    @Override
    public void executeAction(ActionEvent e) {

        if (e.getActionCommand().equals("ZOOM")) {
            start();
        } else if (e.getActionCommand().equals("ZOOM-PRESETS")) {
            applyZoom(zoomPreset);
        } else if (e.getActionCommand().equals("ZOOM-100")) {
            applyZoom(1.0);
        } else if (e.getActionCommand().equals("ZOOM-TRUE-SIZE")) {
            zoomTrueSize();
        } else if (e.getActionCommand().equals("ZOOM-SAME-SIZE")) {
            matchSameSize();
        } else if (e.getActionCommand().equals("ZOOM-IN")) {
            // The in and out factors are reciprocals (1.25 × 0.8 = 1).
            ZoomMouseHandler.zoomBy(frame.getActiveImageView(), 1.25);
        } else if (e.getActionCommand().equals("ZOOM-OUT")) {
            ZoomMouseHandler.zoomBy(frame.getActiveImageView(), 0.8);
        }
    }

    @Override
    public void activate() {
        MouseToolSet zoomHandler = selectTool("ZOOM");
        zoomHandler.configureZoom(frame);
        // Passing false makes applyMode disable the viewing area, and ZOOM is stored as the last
        // tool.
        applyCursor(false, zoomHandler.getCursor(), "ZOOM");
    }

    private void applyZoom(double zoomLevel) {
        SeriesView seriesView = this.frame.getViewingArea().getSelectedSeriesView();
        ImageView view = seriesView.getSelectedView();
        // Captured before the change so the ImageZoomEvent carries the previous zoom.
        double oldZoom = view.getSliceDisplay().getPixelRelativeZoom();
        view.setRotation(zoomLevel);
        frame.fireEvent(new ImageZoomEvent(view, oldZoom));
        view.getContext().getViewingArea().repaintPanel();
    }

    private void matchSameSize() {
        final SeriesView currentSeries = frame.getViewingArea().getSelectedSeriesView();
        Collection<SeriesView> seriesToSync = frame.getViewingArea().getSeriesViews();
        // By default every series view is matched; with a multiple selection only the selected
        // ones are.
        MultipleSelectionHandler selectionHandler = SynchronizedToolFeature.getLinkedModeController(frame);
        if (selectionHandler.hasMultipleSelection()) {
            seriesToSync = selectionHandler.getSelectedSeriesViews();
        }

        // Needs at least two series views; with one or none, nothing is rescaled or repainted.
        if (seriesToSync.size() > 1) {
            ViewLayoutUtils.applyScaleFrom(currentSeries, seriesToSync);
            frame.getViewingArea().repaintPanel();
        }
    }

    private void zoomTrueSize() {
        // Works only on a ViewingFrame; any other frame makes the cast throw ClassCastException.
        TrueSizeScaler.applyTrueSize((ViewingFrame) frame);
    }

}
