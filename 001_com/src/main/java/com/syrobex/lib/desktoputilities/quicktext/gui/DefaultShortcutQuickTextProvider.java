/*
 * Maps shortcuts to quick texts and back, using the repository's quick texts together with the
 * shortcut assignments stored under the preferences root. The map is rebuilt on every lookup, so
 * each answer reflects the repository and preferences as they are at call time.
 */
package com.syrobex.lib.desktoputilities.quicktext.gui;

import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.datamodels.worklistcommon.mmr.QuickTextUtilities;
import com.syrobex.lib.desktoputilities.persistence.Repository;
import com.syrobex.lib.desktoputilities.preferences.DesktopUtilitiesPreferenceUtils;
import com.syrobex.lib.desktoputilities.quicktext.ShortcutQuickTextProvider;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class DefaultShortcutQuickTextProvider implements ShortcutQuickTextProvider {

    private final PreferenceNodeInterface mPreferencesRoot;
    private final Repository mQuickTextProvider;

    public DefaultShortcutQuickTextProvider(PreferenceNodeInterface preferencesRoot,
                                            Repository quickTextProvider) {
        mPreferencesRoot = preferencesRoot;
        mQuickTextProvider = quickTextProvider;
    }

    /**
     * No caching: each call rebuilds the map from current content and preferences.
     */
    private ImmutableMap getQuickTexts() {
        return DesktopUtilitiesPreferenceUtils.buildQuickTextMap(mQuickTextProvider.getContent(), mPreferencesRoot);
    }

    @Override
    public QuickText getQuickText(String shortcut) {
        // An unknown shortcut is not in the map, so ImmutableMap.get returns null.
        return (QuickText) getQuickTexts().get(shortcut);
    }

    @Override
    public String getShortcut(QuickText quickText) {
        return QuickTextUtilities.getShortcutForQuickText(getQuickTexts(), quickText);
    }
}
