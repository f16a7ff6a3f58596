/*
 * When the relevant-only flag changes, rebuilds the displayed study models and stores the inverted
 * flag in the show-all-series preference.
 */
package com.syrobex.viewer.thumbnails.navigator;

import Viewer.Preferences.RoamingPreferenceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RelevantOnlyChangeListener
    implements PropertyChangeListener {

    final ThumbnailNavigatorController owner;

    RelevantOnlyChangeListener(ThumbnailNavigatorController owner) {
        this.owner = owner;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        owner.rebuildDisplayedModels();
        // Holds the negated model flag, matching the show-all-series preference it is compared
        // with; the preference is written and the event fired only on a real change.
        boolean showRelevantStudiesOnly = !owner.model.getShowRelevantStudiesOnly();
        RoamingPreferenceManager preferences = owner.mainframe.getPreferences();
        if (showRelevantStudiesOnly != preferences.isShowAllSeriesInThumbnailNavigator()) {
            preferences.setShowAllSeriesInThumbnailNavigator(showRelevantStudiesOnly);
            owner.firePropertyChanged(ThumbnailNavigatorModel.ShowRelevantStudiesOnly);
        }
    }

}
