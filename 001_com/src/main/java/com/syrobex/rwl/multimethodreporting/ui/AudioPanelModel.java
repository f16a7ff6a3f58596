/*
 * Control surface of the audio panel: swap the streamer state it shows and enable or disable its
 * controls.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import com.syrobex.lib.desktoputilities.audio.StreamerState;

public interface AudioPanelModel {

    void setStreamerState(StreamerState newStreamerState);

    void setEnabled(boolean enable);
}
