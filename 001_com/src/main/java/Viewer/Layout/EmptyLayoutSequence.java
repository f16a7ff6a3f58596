/*
 * A ViewerLayoutHost with no items. It reports a count and current index of 0 and has no next or
 * previous item. It returns false from setCurrentIndex and setItemsIfChanged, and ignores
 * setItems, refresh, reset and release. Its getters return empty lists and sets.
 */
package Viewer.Layout;

import com.google.common.collect.ImmutableSet;

import java.util.Collections;
import java.util.List;

final class EmptyLayoutSequence implements ViewerLayoutHost {
    @Override
    public void setItems(final List entries) {
    }

    @Override
    public LayoutItem getLayout() {
        // Builds a new EmptyLayoutState on every call instead of sharing one instance.
        return new EmptyLayoutState();
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public int getCurrentIndex() {
        return 0;
    }

    @Override
    public boolean setCurrentIndex(final int i) {
        // Every index, including 0, is refused because there is nothing to select.
        return false;
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public boolean hasPrevious() {
        return false;
    }

    @Override
    public boolean setItemsIfChanged(final List list) {
        return false;
    }

    @Override
    public List getItems() {
        return Collections.emptyList();
    }

    @Override
    public void refresh() {
    }

    @Override
    public void reset() {
    }

    @Override
    public ImmutableSet getDecorations(final Viewer.Gui.ViewingArea.SeriesView arg0) {
        return ImmutableSet.of();
    }

    @Override
    public void release() {
    }
}
