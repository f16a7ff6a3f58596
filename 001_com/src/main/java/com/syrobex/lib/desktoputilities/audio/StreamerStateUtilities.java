package com.syrobex.lib.desktoputilities.audio;

public class StreamerStateUtilities {

    /**
     * Set the play toggle.
     * 
     * If we are starting playback and we're at the end, the streamer plays from the beginning.
     * 
     * @param playback
     * Should the streamer play?
     */
    public static void goToStartOnPlay(final StreamerState state, final boolean playback) {
        state.invokeWithLock(new Runnable() {
            @Override
            public void run() {
                // At the end of the audio, starting playback rewinds to 0 first; both steps run
                // under the state's lock so position cannot move in between.
                if (playback && state.getPosition() == state.getLength()) {
                    state.setPosition(0);                   
                }
                state.setPlay(playback);
            }
        });
    }

    /**
     * Stops the streamer audio recording (if applicable), stops playback (if applicable) and shuts off any existing
     * scrub. (Note - this is NOT the same thing as setPark.)
     * 
     * @param streamerAudio
     * The StreamerState to be stopped
     */
    public static void stopStreamer(final StreamerState streamerAudio) {
        // Recording is stopped before playback and scrub; the state stays unparked.
        streamerAudio.setRecord(false);
        streamerAudio.setPlay(false);
        streamerAudio.setScrub(ScrubState.OFF);
    }
}
