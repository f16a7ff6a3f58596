package com.syrobex.lib.desktoputilities.audio;

/**
 * A runnable interface which will run on the state of the streamer.
 * 
 */
public interface StreamerStateRunnable {

    /**
     * Called with a state of the streamer.
     * 
     * @param state
     * The <tt>StreamerState</tt> onto which this code will operate.
     */
    void run(StreamerState state);

}
