/*
 * Stores the chosen bookmark in slot 0 of a shared array and only then signals the gate. A thread
 * waiting on the gate can therefore read the slot after the signal.
 */
package com.syrobex.viewer.launcher;

import Viewer.Util.Gate;

final class SingleResultListener implements BookmarkSelectionListener {
    final Bookmark[] results;
    final Gate latch;

    SingleResultListener(Bookmark[] results, Gate latch) {
        super();
        this.results = results;
        this.latch = latch;
    }

    @Override
    public void onBookmarkSelected(Bookmark bookmark) {
        results[0] = bookmark;
        latch.signal();
    }
}
