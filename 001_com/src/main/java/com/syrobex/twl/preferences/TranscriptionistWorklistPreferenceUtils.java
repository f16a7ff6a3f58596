package com.syrobex.twl.preferences;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

/**
 * Names the preference nodes of the transcriptionist worklist under its root node: roaming values
 * under the "Gui" child and machine-local ones under "Local Gui", as the factory registers them.
 */
public final class TranscriptionistWorklistPreferenceUtils {
    private static final String ROAMING_GUI_NODE_NAME = "Gui";
    private static final String LOCAL_GUI_NODE_NAME = "Local Gui";
    private static final String TO_TRANSCRIBE_PANEL_NODE_NAME = "ToTranscribePanel";
    private static final String TRANSCRIPTION_SYSTEM_NODE_NAME = "Transcription System";

    private TranscriptionistWorklistPreferenceUtils() {
    }

    public static PreferenceNodeInterface getRoamingToTranscribePanelPreferences(PreferenceNodeInterface rootNode) {
        return rootNode.preferenceNodeInterface(ROAMING_GUI_NODE_NAME).preferenceNodeInterface(TO_TRANSCRIBE_PANEL_NODE_NAME);
    }

    public static PreferenceNodeInterface getLocalToTranscribePanelPreferences(PreferenceNodeInterface rootNode) {
        return rootNode.preferenceNodeInterface(LOCAL_GUI_NODE_NAME).preferenceNodeInterface(TO_TRANSCRIBE_PANEL_NODE_NAME);
    }

    public static PreferenceNodeInterface getRoamingTranscriptionSystemPreferences(PreferenceNodeInterface rootNode) {
        return rootNode.preferenceNodeInterface(ROAMING_GUI_NODE_NAME).preferenceNodeInterface(TRANSCRIPTION_SYSTEM_NODE_NAME);
    }
}
