package com.syrobex.lib.guiutilities.localization;

/**
 * A value shown to the user by its localized text rather than by toString().
 */
public interface LocalizedObject {

    String getUiString();
}
