/*
 * Contract for a named preferences pane that supplies an AWT component, with init, validate and
 * save hooks.
 */
package com.syrobex.lib.preferences.gui;

import java.awt.Component;

public interface PreferencePane {
    String getName();

    Component getComponent();

    void init();

    void save();
    
    InvalidPreferencesMetadata validatePreferences();
    
    boolean needsScrollPane();
}
