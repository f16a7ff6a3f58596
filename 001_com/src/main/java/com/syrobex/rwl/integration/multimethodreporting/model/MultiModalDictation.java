/*
 * Common base for live and interactive dictations: an initialization check, streamer state,
 * suspend, resume and abort, and whether the recorded audio is silent.
 */
package com.syrobex.rwl.integration.multimethodreporting.model;

import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;

public interface MultiModalDictation {

    boolean isInitialized();

    StreamerState getStreamerState();

    void suspend() throws MultiMethodDictationException;

    void resume() throws MultiMethodDictationException;

    void abort() throws MultiMethodDictationException;

    boolean isAudioSilent();
}
