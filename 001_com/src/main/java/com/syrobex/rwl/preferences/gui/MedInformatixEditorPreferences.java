package com.syrobex.rwl.preferences.gui;

import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferences;

/**
 * Adapts the shared dictation preferences to the host-and-port editor contract for MedInformatix.
 * Reads and saves go to the MedInformatix getters and savers of the held
 * DictationSystemPreferences. Parameter writes go to the MedInformatix setters of the
 * DictationSystemPreferenceParameters passed to each call.
 */
public class MedInformatixEditorPreferences implements SimpleTcpPreferenceEditor.EditorPreferencesImplementation {

    private final DictationSystemPreferences mDictationPreferences;

    public MedInformatixEditorPreferences(DictationSystemPreferences dictationPreferences) {
        // Stored without a null check; a null argument surfaces as NullPointerException on the
        // first getter or saver call instead.
        mDictationPreferences = dictationPreferences;
    }

    @Override
    public String getHostName() {
        return mDictationPreferences.getMedInformatixHostname();
    }

    @Override
    public int getHostPort() {
        return mDictationPreferences.getMedInformatixHostPort();
    }

    @Override
    public void saveHostName(String hostName) {
        mDictationPreferences.saveMedInformatixHostName(hostName);
    }

    @Override
    public void saveHostPort(int port) {
        mDictationPreferences.saveMedInformatixHostPort(port);
    }

    @Override
    public void setHostname(DictationSystemPreferenceParameters dictationSystemPreferenceParameters, String hostname) {
        dictationSystemPreferenceParameters.setMedInformatixHostname(hostname);
    }

    @Override
    public void setHostPort(DictationSystemPreferenceParameters dictationSystemPreferenceParameters, int port) {
        dictationSystemPreferenceParameters.setMedInformatixHostPort(port);
    }

}
