/*
 * Handles model property events by copying the matching preference value back into the navigator
 * model.
 */
package com.syrobex.viewer.thumbnails.navigator;

import GuiUtilities.Event.EventListener;

import Viewer.Preferences.RoamingPreferenceManager;

import com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorModel.DisplayOrientations;

import java.util.EventObject;

class PreferenceEventListener
    implements EventListener {

    final ThumbnailNavigatorController owner;

    PreferenceEventListener(ThumbnailNavigatorController owner) {
        this.owner = owner;
    }

    public void eventReceived(EventObject event) {
        RoamingPreferenceManager preferences = owner.mainframe.getPreferences();
        // The event source is the ModelProperty passed to firePropertyChanged; events for any
        // other property are ignored.
        if (event.getSource().equals(ThumbnailNavigatorModel.DisplayOrientation)) {
            owner.model.setProperty(ThumbnailNavigatorModel.DisplayOrientation,
                    preferences.isShowVerticalThumbnailNavigator() ? DisplayOrientations.VERTICAL
                            : DisplayOrientations.HORIZONTAL);
        } else if (event.getSource().equals(ThumbnailNavigatorModel.ShowRelevantStudiesOnly)) {
            // The model flag is the inverse of the show-all-series preference: showing all series
            // means relevant studies only is false.
            owner.model.setProperty(ThumbnailNavigatorModel.ShowRelevantStudiesOnly,
                    !preferences.isShowAllSeriesInThumbnailNavigator());
        }
    }

}
