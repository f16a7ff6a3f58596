/*
 * Builds StreamerStateRunnables that pass a named action command, together with the current
 * streamer state, to the SpeechMike button relay manager on the AWT event thread.
 */
package com.syrobex.audio.integration;

import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateRunnable;
import com.syrobex.rwl.dictation.SpeechMikeButtonRelayManager;

import java.awt.EventQueue;

public class MicrophoneCommandConverterUtilities {

    public static final StreamerStateRunnable sendActionCommand( final String actionCommand ) {

        // The manager is fetched once, when the runnable is built, not each time it runs.
        final SpeechMikeButtonRelayManager manager = SpeechMikeButtonRelayManager.getInstance();

        return new StreamerStateRunnable() {

            public void run( final StreamerState state ) {
                EventQueue.invokeLater( new Runnable() {
                    public void run() {
                        manager.fireEvent( state, actionCommand );
                    }
                } );
            }
        };
    }

}
