/*
 * Writes the received value into the given preference node under a fixed key through
 * ViewerPreferences.setSmartTooltip. SmartTooltipDialog reads the same entry with isSmartTooltip.
 */
package Viewer.Handler;

import Viewer.Preferences.ViewerPreferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

final class PreferenceBooleanCallback implements BooleanValueCallback {

    final PreferenceNodeInterface preferences;
    final String key;

    PreferenceBooleanCallback(PreferenceNodeInterface preferenceNode, String key) {
        this.preferences = preferenceNode;
        this.key = key;
    }

    @Override
    public void setValue(boolean value) {
        ViewerPreferences.setSmartTooltip(preferences, key, value);
    }
}
