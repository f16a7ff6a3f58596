/*
 * Mutable holder whose setters store values as given, with no checks. Locations are stored per
 * frame of reference, and the key is taken from the location itself. The overlay state starts at
 * DEFAULT and every other field starts at its type's default.
 */
package Viewer.Gui.ViewingArea;

import Viewer.Layout.GridLayoutManager;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;

import java.util.HashMap;
import java.util.Map;

/**
 * Data holder for a viewing area's grid, layout, index, overlay state and the
 * last absolute location for each frame of reference.
 */
public class ViewSlotState implements ViewingAreaState {
    private ViewingGrid host;
    private GridLayoutManager layout;
    private int index;
    /**
     * Starts as DEFAULT, so getOverlayState returns it until another value is set.
     */
    private ViewingArea.OverlayState overlayState = ViewingArea.OverlayState.DEFAULT;
    /**
     * Value returned by isOverlayEnabled; starts false.
     */
    private boolean highlighted;

    private final Map locations = new HashMap();

    @Override
    public void setViewingGrid(final ViewingGrid host) {
        this.host = host;
    }

    @Override
    public ViewingGrid getViewingGrid() {
        return host;
    }

    @Override
    public void setGridLayout(final GridLayoutManager layout) {
        this.layout = layout;
    }

    @Override
    public GridLayoutManager getGridLayout() {
        return layout;
    }

    @Override
    public AbsoluteLocation toAbsoluteLocation(final FrameOfReference frameOfReference) {
        // Returns null for a frame of reference never stored; the cast is needed because the map
        // is raw.
        return (AbsoluteLocation) locations.get(frameOfReference);
    }

    @Override
    public void setAbsoluteLocation(final AbsoluteLocation location) {
        // A later location with the same frame of reference replaces the earlier one; location
        // must not be null.
        locations.put(location.getFrameOfReference(), location);
    }

    @Override
    public ViewingArea.OverlayState getOverlayState() {
        return overlayState;
    }

    @Override
    public void setOverlayState(final ViewingArea.OverlayState overlayState) {
        this.overlayState = overlayState;
    }

    @Override
    public boolean isOverlayEnabled() {
        return highlighted;
    }

    @Override
    public void setOverlayEnabled(final boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public int getCurrentIndex() {
        return index;
    }

    @Override
    public void setCurrentIndex(final int index) {
        this.index = index;
    }
}
