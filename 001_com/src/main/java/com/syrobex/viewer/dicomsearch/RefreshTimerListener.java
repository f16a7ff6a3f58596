/*
 * Runs when the pending one-shot refresh timer fires.
 */
package com.syrobex.viewer.dicomsearch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshTimerListener implements ActionListener {
    final SeriesLoadListener listener;

    RefreshTimerListener(SeriesLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Cleared first, so the next partial result schedules a new timer. The series rows are
        // then rebuilt from everything cached so far.
        listener.owner.refreshTimer = null;
        listener.owner.setSeriesRows(listener.owner.collectSeriesUids(listener.owner.dataCache));
    }
}
