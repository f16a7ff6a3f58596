/*
 * Callbacks the converter runs for the end-of-letter and command buttons; a false from handleEol
 * makes it seek to the start.
 */
package com.syrobex.rwl.integration.speechmike;

import com.syrobex.lib.desktoputilities.audio.StreamerState;

public interface SpeechMikeCommandHandler {

    public boolean handleEol(StreamerState streamerState);

    public boolean handleCommand(StreamerState streamerState);

}
