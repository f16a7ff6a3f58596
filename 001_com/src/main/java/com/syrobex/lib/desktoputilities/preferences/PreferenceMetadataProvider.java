package com.syrobex.lib.desktoputilities.preferences;

/**
 * Declares which preference paths exist: general (roaming) preferences and local (per machine)
 * ones, each given as a path pattern.
 */
public interface PreferenceMetadataProvider {

    void createGeneralPreferenceMetadata(String patternDescription);

    void createLocalPreferenceMetadata(String categoryPatternDescription);
}
