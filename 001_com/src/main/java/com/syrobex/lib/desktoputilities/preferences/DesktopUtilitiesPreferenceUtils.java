package com.syrobex.lib.desktoputilities.preferences;

import com.google.common.collect.ImmutableMap;
import com.syrobex.datamodels.worklistcommon.mmr.QuickText;
import com.syrobex.datamodels.worklistcommon.mmr.QuickTextUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The editor and quick text preferences: editor zoom level, automatic spell checking, and the
 * shortcut typed to insert each quick text, stored by the quick text's unique id. A quick text
 * without a stored shortcut uses its generated default.
 */
public final class DesktopUtilitiesPreferenceUtils {

    static final String QUICK_TEXT_NODE = "Quick Text";

    static final String SHORTCUTS_NODE = "Shortcuts";

    static final String EDITOR_ZOOM_LEVEL_KEY = "Editor Zoom Level";

    static final String SPELL_CHECK_ENABLED_KEY = "Spell Check Enabled";

    static final int DEFAULT_EDITOR_ZOOM_LEVEL = 100;

    private DesktopUtilitiesPreferenceUtils() {
    }

    public static PreferenceNodeInterface getQuickTextPreferences(PreferenceNodeInterface root) {
        return root.preferenceNodeInterface(QUICK_TEXT_NODE);
    }

    private static PreferenceNodeInterface getShortcutPreferences(PreferenceNodeInterface root) {
        return getQuickTextPreferences(root).preferenceNodeInterface(SHORTCUTS_NODE);
    }

    public static int getEditorZoomLevelPreference(PreferenceNodeInterface node) {
        return node.getInt(EDITOR_ZOOM_LEVEL_KEY, DEFAULT_EDITOR_ZOOM_LEVEL);
    }

    public static void setEditorZoomLevelPreference(PreferenceNodeInterface node, int zoomLevel) {
        node.putInt(EDITOR_ZOOM_LEVEL_KEY, zoomLevel, DEFAULT_EDITOR_ZOOM_LEVEL);
    }

    public static boolean getSpellCheckEnabledPreference(PreferenceNodeInterface node) {
        return node.getBoolean(SPELL_CHECK_ENABLED_KEY, true);
    }

    public static void setSpellCheckEnabledPreference(PreferenceNodeInterface node, boolean enabled) {
        node.putBoolean(SPELL_CHECK_ENABLED_KEY, enabled, true);
    }

    /**
     * The shortcut of each quick text: the stored one, else the generated default.
     */
    public static <T extends QuickText> Map<T, String> getQuickTextShortcutCharacterSequences(PreferenceNodeInterface root,
        Collection<T> quickTexts) {
        Map defaults = QuickTextUtilities.generateDefaultShortCuts(quickTexts);
        PreferenceNodeInterface shortcuts = getShortcutPreferences(root);
        Map<T, String> result = new LinkedHashMap<T, String>();
        for (T quickText : quickTexts) {
            String id = QuickTextUtilities.getQuickTextUniqueId(quickText);
            result.put(quickText, shortcuts.get(id, (String) defaults.get(id)));
        }
        return result;
    }

    /**
     * The shortcut of the quick text in a map from getQuickTextShortcutCharacterSequences, found
     * by unique id; null when it is not there.
     */
    public static <T extends QuickText> String getQuickTextShortcutCharacterSequence(Map<T, String> shortcuts, QuickText quickText) {
        for (Map.Entry<T, String> entry : shortcuts.entrySet()) {
            if (QuickTextUtilities.isQuickTextIdsEqual(entry.getKey(), quickText)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Stores the shortcut; one equal to the default is not stored.
     */
    public static void setQuickTextShortCutCharacterSequence(PreferenceNodeInterface root, String shortcut, QuickText quickText,
        String defaultShortcut) {
        getShortcutPreferences(root).put(QuickTextUtilities.getQuickTextUniqueId(quickText), shortcut, defaultShortcut);
    }

    public static void removeQuickTextShortCutCharacterSequence(PreferenceNodeInterface root, QuickText quickText) {
        getShortcutPreferences(root).remove(QuickTextUtilities.getQuickTextUniqueId(quickText));
    }

    /**
     * Shortcut to quick text; quick texts without a shortcut are left out, and of two with the
     * same shortcut the first is kept.
     */
    public static ImmutableMap buildQuickTextMap(Collection quickTexts, PreferenceNodeInterface root) {
        Map<QuickText, String> shortcuts = getQuickTextShortcutCharacterSequences(root, (Collection<QuickText>) quickTexts);
        Map<String, QuickText> byShortcut = new LinkedHashMap<String, QuickText>();
        for (Map.Entry<QuickText, String> entry : shortcuts.entrySet()) {
            if (entry.getValue() != null && !byShortcut.containsKey(entry.getValue())) {
                byShortcut.put(entry.getValue(), entry.getKey());
            }
        }
        return ImmutableMap.copyOf(byShortcut);
    }
}
