/*
 * Reads and writes the show-thumbnail-view flag in the roaming preference node under /Gui/Tools;
 * the default is shown.
 */
package com.syrobex.viewer.thumbnails;

import Viewer.Preferences.RoamingPreferenceManager;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class ThumbnailPreferences {
    private static final boolean DEFAULT_SHOWN = true;

    private final PreferenceNodeInterface preferenceNode;

    public ThumbnailPreferences(RoamingPreferenceManager preferenceManager) {
        this.preferenceNode = preferenceManager.getPreferenceNode().preferenceNodeInterface("/Gui/Tools");
    }

    public void setShown(boolean shown) {
        // The stored value is read first and passed to putBoolean as its third argument.
        preferenceNode.putBoolean("Show Thumbnail View", shown, isShown());
    }

    public boolean isShown() {
        return preferenceNode.getBoolean("Show Thumbnail View", DEFAULT_SHOWN);
    }
}
