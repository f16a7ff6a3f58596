/*
 * Status callback that settles a series task. When every study is online it sets the series
 * locations, with the data source attached, as the result; when any study is unavailable it sets
 * an exception. Otherwise it waits.
 */
package com.syrobex.viewer.intelepacs;

import DataStructures.CollectionUtilities;

import MelvaVo.StatusRefreshable;

import java.util.List;

class SeriesCompletionListener implements StatusRefreshable {

    final SeriesTaskManager owner;

    SeriesCompletionListener(SeriesTaskManager manager) {
        this.owner = manager;
    }

    @Override
    public void refreshStatus() {
        // Unregistering first stops later refreshes from settling the task a second time.
        if (owner.allSeriesLoaded()) {
            owner.unregisterListeners();

            List wraps = CollectionUtilities.collect(owner.seriesList, SeriesTaskManager.SERIES_OF_MODEL);
            List attaches = CollectionUtilities.collect(wraps, owner.seriesAttach);

            owner.taskController.setResult(attaches);
        } else if (owner.hasUnavailableSeries()) {
            owner.unregisterListeners();
            owner.taskController.setException(new RuntimeException("One of the series was not available!"));
        }

    }

}
