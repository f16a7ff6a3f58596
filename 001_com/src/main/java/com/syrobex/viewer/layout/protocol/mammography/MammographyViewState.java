/*
 * Wraps one viewing grid element, optionally with a protocol item, and gives access to its
 * context, series view, displayed stack and an optimized flag. The flag is stored as a property on
 * the grid element itself, so every state object wrapping the same element sees the same value.
 */
package com.syrobex.viewer.layout.protocol.mammography;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingGridElement;
import Viewer.Gui.ViewingArea.ViewingGridElementContext;
import Viewer.Imaging.SliceDisplay.ViewerStack;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;

class MammographyViewState {

    /**
     * Property key under which the optimized flag is kept on the grid element.
     */
    private static final Object OPTIMIZED_FLAG_KEY = "optimized";

    private final ViewingGridElement           gridElement;
    private final Optional<ProtocolItem2> optionalProtocol;

    MammographyViewState(ViewingGridElement gridElement ) {
        this(gridElement, Optional.<com.syrobex.viewer.layout.protocol.ProtocolItem2> absent());
    }

    MammographyViewState(ViewingGridElement gridElement, ProtocolItem2 protocol) {
        this(gridElement, Optional.<com.syrobex.viewer.layout.protocol.ProtocolItem2> of(protocol));
    }

    private MammographyViewState(ViewingGridElement gridElement,
                                 Optional<ProtocolItem2> optionalProtocol) {
        // Both values must be non-null; a null grid element throws NullPointerException here
        // rather than at first use.
        this.gridElement = Preconditions.checkNotNull(gridElement);
        this.optionalProtocol = Preconditions.checkNotNull(optionalProtocol);
    }

    ViewingGridElementContext getContext() {
        return gridElement.getContext();
    }

    ProtocolItem2 getProtocol() {
        // Valid only for states built with a protocol; Guava's Optional.get throws
        // IllegalStateException when the value is absent.
        return optionalProtocol.get();
    }

    SeriesView getDisplayState() {
        return gridElement.getSeriesView();
    }

    ViewerStack getSliceDisplay() {
        return getDisplayState().getDisplayedDataset();
    }

    boolean isOptimized() {
        // An unset property reads as null and maps to false; a stored value that is not a Boolean
        // would throw ClassCastException.
        Boolean isOptimized = (Boolean) (gridElement.getProperty(OPTIMIZED_FLAG_KEY));

        return isOptimized == null ? false : isOptimized;
    }

    void markOptimized() {
        gridElement.setProperty(OPTIMIZED_FLAG_KEY, true);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("View: ");
        builder.append("index=").append(gridElement.getSeriesView().getPosition());
        builder.append(" context=").append(gridElement.getContext());
        builder.append(" optimized=").append(isOptimized());
        return builder.toString();
    }
}
