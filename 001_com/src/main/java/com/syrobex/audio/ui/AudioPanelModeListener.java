package com.syrobex.audio.ui;

import com.syrobex.rwl.dictation.AudioPanelMode;

/**
 * Told when an audio panel switches between its dictation and addendum modes.
 */
public interface AudioPanelModeListener {
    void modeChanged(BasicAudioPanel source, AudioPanelMode mode);
}
