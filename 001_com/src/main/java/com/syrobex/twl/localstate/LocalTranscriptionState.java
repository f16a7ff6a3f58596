package com.syrobex.twl.localstate;

/**
 * The local states of a transcription item at this station.
 */
public enum LocalTranscriptionState {
    TRANSCRIBING("Transcribing"),
    DONE("Done");

    private final String mStateName;

    LocalTranscriptionState(final String stateName) {
        mStateName = stateName;
    }

    @Override
    public String toString() {
        return mStateName;
    }
}
