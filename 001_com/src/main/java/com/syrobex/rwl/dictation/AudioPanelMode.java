/*
 * Lists the kinds of audio panel a SwapPanel or builder can report, each with a display label;
 * toString returns that label rather than the constant name.
 */
package com.syrobex.rwl.dictation;

public enum AudioPanelMode {
    DICTATION("Dictation"),
    ADDENDUM("Addendum"),
    WARNING_PANEL("Warning"),
    DICTATION_REQUEST("Dictation Request"),
    WAIT_FOR_LOCK("Wait for lock"),
    EMPTY_PANEL("Empty"),
    EXTERNAL_AUDIO_PANEL("External Audio Panel"),
    MULTI_METHOD_AUDIO_PANEL("Multi-Method Audio Panel"),
    LOADING_PANEL("Loading");

    private final String mUiString;

    AudioPanelMode(final String uiString) {
        mUiString = uiString;
    }

    @Override
    public String toString() {
        return mUiString;
    }
}
