/*
 * Ties a series view container to its frame's event dispatcher and answers queries about the
 * container's image views. registerListeners replaces any earlier listener with a new
 * LinkedViewSynchronizer, subscribed to link mode, 3D cursor and image source events. dispose, and
 * each later registration, removes those three subscriptions. activate registers only when
 * autoAttach was set at construction, and initialize deactivates the views.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Event.EventListener;

import Viewer.Event.Cursor3DMoveEvent;
import Viewer.Event.ImageViewSourceEvent;
import Viewer.Event.ViewLinkModeEvent;

import com.syrobex.lib.imaging.ImageId;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers a listener for view link, 3D cursor and image source events on the
 * viewing area's event bus, and answers queries about the container's image views.
 */
public class ImageListenerBinder implements ViewingAreaCallbacks {
    private final SeriesView viewContainer;
    /**
     * The subscribed listener, or null when none; null makes unregisterListeners skip removal.
     */
    private EventListener listener;
    private boolean autoAttach;

    public ImageListenerBinder(final SeriesView viewContainer, final boolean autoAttach) {
        this.viewContainer = viewContainer;
        this.autoAttach = autoAttach;
    }

    @Override
    public int countAdjacent(final int startRow, final int row) {
        if (row < 0) {
            return 0;
        }
        // Step back to the nearest group start, then forward while no group start is found
        int curRow = row;
        while (curRow > 0 && !viewContainer.getImageView(curRow).getSliceDisplay().isGroupStart()) {
            curRow--;
        }
        while (curRow < viewContainer.getComponentCount() &&
                !viewContainer.getImageView(curRow).getSliceDisplay().isGroupStart()) {
            curRow++;
        }
        // The result is the row reached minus startRow plus one, floored at zero. For example,
        // with group starts at rows 0 and 3, startRow 1 and row 4, the backward walk stops at 3
        // and the forward walk stays there, giving 3. The forward walk only moves when the
        // backward walk ends at a row 0 that is not a group start.
        return Math.max(0, curRow - startRow + 1);
    }

    @Override
    public void initialize() {
        viewContainer.setViewsActive(false);
    }

    @Override
    public List getViews(final SeriesDataMediator seriesModel) {
        final int count = viewContainer.getImageViewCount();
        // Raw list holding ImageId values in view order.
        final List list = new ArrayList(count);

        for (int i = 0; i < count; i++) {
            final ImageView view = viewContainer.getImageView(i);
            final ImageId id = view.getDisplayedImageId();

            // Views showing no image are skipped; mediators are compared by identity, so only the
            // same instance matches.
            if (id != null && viewContainer.getSeriesModelFor(view) == seriesModel) {
                list.add(id);
            }
        }

        return list;
    }

    @Override
    public void dispose() {
        unregisterListeners();
    }

    private void unregisterListeners() {
        final ViewingArea area = viewContainer.getViewingArea();

        // With no viewing area or no registered listener there is nothing to remove, so calling
        // dispose before registration, or twice, does nothing.
        if (area == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        area.getFrame().getEventDispatcher().removeListener(ViewLinkModeEvent.class, listener);
        area.getFrame().getEventDispatcher().removeListener(Cursor3DMoveEvent.class, listener);
        area.getFrame().getEventDispatcher().removeListener(ImageViewSourceEvent.class, listener);
        listener = null;
    }

    @Override
    public void activate() {
        if (autoAttach) {
            registerListeners();
        }
    }

    public void registerListeners() {
        // Dropping any earlier subscription first keeps at most one synchronizer registered per
        // binder.
        unregisterListeners();
        listener = new LinkedViewSynchronizer(viewContainer);
        final ViewingArea area = viewContainer.getViewingArea();
        // The same instance is subscribed to all three event types, so removal has to name each
        // type again.
        area.getFrame().getEventDispatcher().addListener(ViewLinkModeEvent.class, listener);
        area.getFrame().getEventDispatcher().addListener(Cursor3DMoveEvent.class, listener);
        area.getFrame().getEventDispatcher().addListener(ImageViewSourceEvent.class, listener);
    }
}
