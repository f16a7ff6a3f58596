/*
 * Rebuilds the navigator view when the model's display orientation changes and mirrors the new
 * orientation into the roaming preferences.
 */
package com.syrobex.viewer.thumbnails.navigator;

import Viewer.Preferences.RoamingPreferenceManager;

import com.syrobex.viewer.thumbnails.navigator.ThumbnailNavigatorModel.DisplayOrientations;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class OrientationChangeListener
    implements PropertyChangeListener {

    final ThumbnailNavigatorController owner;

    OrientationChangeListener(ThumbnailNavigatorController owner) {
        this.owner = owner;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        // A fresh view is built from the current model and replaces the owner's view object.
        owner.view = ThumbnailNavigatorController.createView(owner.model, owner.mainframe, owner.thumbnailContext,
                owner.studyActions);
        boolean isVertical = owner.model.getDisplayOrientation().equals(DisplayOrientations.VERTICAL);
        RoamingPreferenceManager preferences = owner.mainframe.getPreferences();
        // The preference is written and the model property event fired only when the stored value
        // differs; that event reaches PreferenceEventListener, which sets the model from the
        // preference again.
        if (isVertical != preferences.isShowVerticalThumbnailNavigator()) {
            preferences.setShowVerticalThumbnailNavigator(isVertical);
            owner.firePropertyChanged(ThumbnailNavigatorModel.DisplayOrientation);
        }
    }

}
