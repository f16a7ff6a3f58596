/*
 * Callbacks for streamer changes; each method's name equals one StreamerEvent.EventType method
 * name.
 */
package com.syrobex.lib.desktoputilities.audio;

public interface StreamerStateListener {

    void recordStateChanged(StreamerEvent event);

    void playStateChanged(StreamerEvent event);

    void positionChanged(StreamerEvent event);

    void streamBufferChanged(StreamerEvent event);
}
