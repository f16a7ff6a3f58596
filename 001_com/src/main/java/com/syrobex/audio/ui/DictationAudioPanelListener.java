/*
 * Callback from the audio panel; dictationCompleted receives the format, the audio bytes and two
 * flags.
 */
package com.syrobex.audio.ui;

import javax.sound.sampled.AudioFormat;

public interface DictationAudioPanelListener {

    void startAddendum();

    void dictationCompleted(AudioFormat format, byte[] audioData, boolean openNewOrder, boolean addendum);
}
