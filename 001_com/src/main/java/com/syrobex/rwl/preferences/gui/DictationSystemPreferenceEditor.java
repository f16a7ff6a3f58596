package com.syrobex.rwl.preferences.gui;

import com.syrobex.lib.preferences.gui.InvalidPreferencesMetadata;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;

import javax.swing.JPanel;

/**
 * Interface to be implemented by all specific locations that will add new dictation systems to the preference
 * panel.
 */
public interface DictationSystemPreferenceEditor {

    /**
     * The dictation system this editor configures.
     */
    DictationSystemEnum getDictationSystemType();

    /**
     * This is the display label for this dictation system preference editor.
     */
    String getDictationSystemDisplayLabel();

    /**
     * Builds the settings panel for this system.
     */
    JPanel getOptionPanel();

    /**
     * True when the widgets differ from the stored preferences.
     */
    boolean settingsHaveChanged();

    void setEnabled(boolean enabled);

    void savePreferences() throws DictationSystemPreferencesException;

    void addToDictationSystemFactoryParameters(DictationSystemPreferenceParameters factoryParams)
            throws DictationSystemPreferencesException;

    /**
     * Returns null when the settings are valid, and otherwise a description of the problem.
     */
    InvalidPreferencesMetadata validatePreferences();
}
