/*
 * Keeps a pool of series views grouped by the series key of their dataset. Each view is marked as
 * checked out or checked in. Views join through add or checkIn, are handed out by checkOutFirst
 * for a key or by checkOut for a given view, and leave through remove or clear, which also dispose
 * them. Only checkIn fires a view area event, on the view's frame.
 */
package Viewer.Gui.ViewingArea;

import MelvaVo.SeriesImageKey;

import Viewer.Event.ViewAreaEvent;
import Viewer.Imaging.Dataset.ImageDataset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class SeriesViewHistory {
    /**
     * Lists keep insertion order, so checkOutFirst returns the oldest usable checked-in view for a
     * key; add drops lists that become empty, but remove may leave an empty list behind.
     */
    private final Map<SeriesImageKey, List<SeriesViewHistoryEntry>> historyByKey = new HashMap();

    void add(SeriesView v, boolean checkedOut) {
        if (v == null) {
            throw new NullPointerException("SeriesViewHistory: series view can not be null.");
        }

        // An earlier entry for the view is removed first, whichever key it sits under, so
        // re-adding moves the view to its current key instead of duplicating it.
        for (Iterator<List<SeriesViewHistoryEntry>> it = this.historyByKey.values().iterator(); it.hasNext(); ) {
            List<SeriesViewHistoryEntry> l = it.next();
            if (!l.contains(new SeriesViewHistoryEntry(this, v))) {
                continue;
            }
            l.remove(new SeriesViewHistoryEntry(this, v));
            // Dropping the emptied key makes later lookups for it return null.
            if (l.size() == 0) {
                it.remove();
            }
            break;
        }

        SeriesImageKey key = v.getDataset().createSeriesKey();
        List<SeriesViewHistoryEntry> l = this.historyByKey.get(key);
        if (l == null) {
            l = new LinkedList();
            this.historyByKey.put(key, l);
        }

        SeriesViewHistoryEntry entry = new SeriesViewHistoryEntry(this, v);
        l.add(entry);
        // The entry gets the requested state after insertion; add itself fires no event.
        entry.setCheckedOut(checkedOut);
    }

    void remove(SeriesView v) {
        if (v == null) {
            throw new NullPointerException("SeriesViewHistory: series view can not be null.");
        }

        for (List<SeriesViewHistoryEntry> l : this.historyByKey.values()) {
            for (SeriesViewHistoryEntry entry : l) {
                // The identity test comes first, then removal by list equality; the method returns
                // right after a removal, so iteration never resumes over the changed list.
                if ((entry.getView() != v) || !l.remove(new SeriesViewHistoryEntry(this, v))) {
                    continue;
                }
                v.dispose();
                return;
            }
        }

        // A view that is in no list is a caller error.
        throw new IllegalStateException("SeriesViewHistory: attempted to remove a SeriesView not found in history");
    }

    /**
     * Returns true on every path that does not throw, and each path fires the frame event only
     * after the state is updated.
     */
    boolean checkIn(SeriesView v) {
        if (v == null) {
            throw new NullPointerException("SeriesViewHistory: series view can not be null.");
        }

        SeriesImageKey key = v.getDataset().createSeriesKey();
        List<SeriesViewHistoryEntry> l = this.historyByKey.get(key);
        // A view whose key has no list is registered as a new checked-in entry.
        if (l == null) {
            add(v, false);

            v.getViewingArea().getFrame().fireEvent(new ViewAreaEvent(v));

            return true;
        }

        for (SeriesViewHistoryEntry entry : l) {
            if (entry.getView() != v) {
                continue;
            }
            // Checking in twice throws instead of being ignored.
            if (!entry.isCheckedOut()) {
                throw new IllegalStateException("SeriesViewHistory: cannot check in a SeriesView that is already checked in.");
            }

            entry.setCheckedOut(false);

            v.getViewingArea().getFrame().fireEvent(new ViewAreaEvent(v));

            return true;
        }

        // The key is known, but this view is not among its entries, so the view is registered as
        // checked in.
        add(v, false);
        v.getViewingArea().getFrame().fireEvent(new ViewAreaEvent(v));
        return true;
    }

    SeriesView checkOutFirst(SeriesImageKey key) {
        List<SeriesViewHistoryEntry> l = this.historyByKey.get(key);
        if (l == null) {
            return null;
        }

        for (Iterator<SeriesViewHistoryEntry> it = l.iterator(); it.hasNext(); ) {
            SeriesViewHistoryEntry entry = it.next();
            if (entry.isCheckedOut()) {
                continue;
            }
            // The flag is set before validation; entries that fail validation are removed, so the
            // flag only matters for the view returned.
            entry.setCheckedOut(true);
            ImageDataset data = entry.getView().getDataset();
            // A view whose dataset key no longer matches this list's key is dropped without being
            // disposed, and the search continues.
            if (!data.createSeriesKey().equals(key)) {
                it.remove();
                continue;
            }

            // A view over a disposed dataset is disposed and dropped, and the search moves to the
            // next checked-in entry.
            if (data.isDisposed()) {
                entry.getView().dispose();
                it.remove();

                continue;
            }

            return entry.getView();
        }

        // Null when every entry is checked out or was dropped above.
        return null;
    }

    /**
     * Hands out one given view; returns null when its key is unknown, when the view is not under
     * that key, or when it is already checked out.
     */
    SeriesView checkOut(SeriesView v) {
        if (v == null) {
            throw new NullPointerException("SeriesViewHistory: series view can not be null.");
        }

        SeriesImageKey key = v.getDataset().createSeriesKey();
        List<SeriesViewHistoryEntry> l = this.historyByKey.get(key);
        if (l == null) {
            return null;
        }

        for (SeriesViewHistoryEntry entry : l) {
            if (entry.getView() != v) {
                continue;
            }
            if (entry.isCheckedOut()) {
                return null;
            }

            entry.setCheckedOut(true);
            return v;
        }

        return null;
    }

    /**
     * A view that is not in the history reports false, the same as a checked-in one.
     */
    boolean isCheckedOut(SeriesView v) {
        if (v == null) {
            throw new NullPointerException("SeriesViewHistory: series view can not be null.");
        }

        List<SeriesViewHistoryEntry> l = this.historyByKey.get(v.getDataset().createSeriesKey());
        if (l == null) {
            return false;
        }

        for (SeriesViewHistoryEntry entry : l) {
            if (entry.getView() != v) {
                continue;
            }
            return entry.isCheckedOut();
        }

        return false;
    }

    /**
     * New list of every view, checked out or not; order across keys follows HashMap iteration,
     * which is unspecified.
     */
    List<SeriesView> getAllViews() {
        List views = new ArrayList();
        for (List<SeriesViewHistoryEntry> l : this.historyByKey.values())
            for (SeriesViewHistoryEntry entry : l) {
                views.add(entry.getView());
            }
        return views;
    }

    /**
     * Disposes every view, checked out ones included, before emptying the map.
     */
    void clear() {
        for (List<SeriesViewHistoryEntry> l : this.historyByKey.values()) {
            for (SeriesViewHistoryEntry entry : l) {
                entry.getView().dispose();
            }
        }
        this.historyByKey.clear();
    }
}
