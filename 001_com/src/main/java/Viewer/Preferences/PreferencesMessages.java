/*
 * Looks up preference-pane text by key in the bundle named by BUNDLE_NAME.
 */
package Viewer.Preferences;

import com.syrobex.lib.guiutilities.localization.MessageLocalization;

/**
 * Localized text of the preference panes.
 */
public class PreferencesMessages
{
    static final String BUNDLE_NAME = "Viewer.Preferences.PreferencesLocalization";

    public static String getLocalizedString(String key)
    {
        // Each call builds a new MessageLocalization; this class caches nothing between lookups.
        return new MessageLocalization(BUNDLE_NAME).getString(key);
    }
}
