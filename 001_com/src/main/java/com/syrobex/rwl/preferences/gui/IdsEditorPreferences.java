/*
 * Adapts the shared dictation preferences to the host-and-port editor contract for IDS. Reads and
 * saves go to the IDS getters and savers of the held DictationSystemPreferences. Parameter writes
 * go to the IDS setters of whichever DictationSystemPreferenceParameters the caller passes in.
 */
package com.syrobex.rwl.preferences.gui;

import com.google.common.base.Preconditions;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferences;

public class IdsEditorPreferences implements SimpleTcpPreferenceEditor.EditorPreferencesImplementation {

    private final DictationSystemPreferences mDictationPreferences;

    public IdsEditorPreferences(DictationSystemPreferences dictationPreferences) {
        // checkNotNull throws NullPointerException here on a null argument, so each later
        // delegating call has a delegate to use.
        mDictationPreferences = Preconditions.checkNotNull(dictationPreferences);
    }

    @Override
    public String getHostName() {
        return mDictationPreferences.getIdsHostname();
    }

    @Override
    public int getHostPort() {
        return mDictationPreferences.getIdsHostPort();
    }

    @Override
    public void saveHostName(String hostName) {
        mDictationPreferences.saveIdsHostName(hostName);
    }

    @Override
    public void saveHostPort(int port) {
        mDictationPreferences.saveIdsHostPort(port);
    }

    @Override
    public void setHostname(DictationSystemPreferenceParameters dictationSystemPreferenceParameters, String hostname) {
        dictationSystemPreferenceParameters.setIdsHostname(hostname);
    }

    @Override
    public void setHostPort(DictationSystemPreferenceParameters dictationSystemPreferenceParameters, int port) {
        dictationSystemPreferenceParameters.setIdsHostPort(port);
    }

}
