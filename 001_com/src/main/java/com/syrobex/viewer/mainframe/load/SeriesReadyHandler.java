/*
 * Receives nearline series once the archive retriever has fetched them and sends them on according
 * to the owner's request type.
 */
package com.syrobex.viewer.mainframe.load;

import MelvaVo.RetrievalListener;

import Viewer.Preferences.OverlayDisplayMode;

import com.syrobex.viewer.datasource.SeriesLoadingHelper;

import java.util.List;

class SeriesReadyHandler implements RetrievalListener {
    final LoadCompletionHandler owner;

    SeriesReadyHandler(LoadCompletionHandler loadFinishHandler) {
        this.owner = loadFinishHandler;
    }

    @Override
    public void onRetrieved(List loadedDataSets) {
        // Requests other than FILL_LAYOUT load through a dialog unless the layout setting is
        // DO_NOT_SHOW; in that case PartialLoadListener feeds the batches into loadIntoCurrent.
        // FILL_LAYOUT requests go through PartialSeriesAddListener instead.
        if (owner.loadInCurrent) {
            if (isNotDefaultLayout()) {
                SeriesLoadingHelper.loadWithDialog(owner.frame.getSession(), loadedDataSets);
            } else {
                SeriesLoadingHelper.loadAll(loadedDataSets, owner.createLoadListener(owner.frame.getSession(), loadedDataSets));
            }
        } else {
            SeriesLoadingHelper.loadAll(loadedDataSets, owner.createSuccessListener());
        }
    }

    private boolean isNotDefaultLayout() {
        return !owner.frame.getSession().getPreferences().getLayoutSettings().equals(OverlayDisplayMode.DO_NOT_SHOW);
    }
}
