/*
 * Reacts to preferences events by pushing the date format style, derived from the event's
 * preference manager, into the owning controller's navigator model.
 */
package com.syrobex.viewer.thumbnails.navigator;

import GuiUtilities.Event.EventListener;

import Viewer.Event.PreferencesEvent;
import Viewer.Preferences.RoamingPreferenceManager;

import java.util.EventObject;

class DateFormatListener
    implements EventListener {

    final ThumbnailNavigatorController owner;

    DateFormatListener(ThumbnailNavigatorController owner) {
        this.owner = owner;
    }

    public void eventReceived(EventObject event) {
        // The cast assumes only PreferencesEvent instances arrive, which holds because the
        // controller registers this listener for that event class alone.
        PreferencesEvent e = (PreferencesEvent)event;
        owner.model.setProperty(ThumbnailNavigatorModel.DateFormatStyle,
                ThumbnailNavigatorController.toDateFormatStyle((RoamingPreferenceManager)e.getSource()));
    }

}
