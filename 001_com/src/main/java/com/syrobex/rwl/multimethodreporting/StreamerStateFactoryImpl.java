/*
 * Builds streamer states for recording. Every state gets the same gain provider and the same
 * pre-activation record action, and each gets its own new SpeechMikeLightStreamerStateListener.
 * The record action is chosen once, in the constructor: if the activation beep is enabled it plays
 * a tone before activation, otherwise it does nothing. The two factory methods differ only in what
 * is passed to the builder: an empty string in one case, the given audio buffer in the other.
 */
package com.syrobex.rwl.multimethodreporting;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.audio.AudioBuffer;
import com.syrobex.lib.desktoputilities.audio.BasicStreamerState;
import com.syrobex.lib.desktoputilities.audio.Recorder.RecordAction;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProvider;
import com.syrobex.rwl.dictationplayback.ToneAlarm;

public class StreamerStateFactoryImpl implements StreamerStateFactory {

    private final GainProvider mGainProvider;
    private final RecordAction mRecordAction;

    public StreamerStateFactoryImpl(GainProvider gainProvider, boolean activationBeepEnabled) {
        this.mGainProvider = Preconditions.checkNotNull(gainProvider);
        // The beep setting is fixed for the factory's lifetime, so changing it means building a
        // new factory.
        this.mRecordAction = activationBeepEnabled ? createBeepingRecordAction() : createNoopRecordAction();
    }

    @Override
    public StreamerState createStreamerState() {
        BasicStreamerState streamerState = BasicStreamerState.build(mRecordAction, mGainProvider, "");
        // A new listener is created for each call, so no two states returned here share a listener
        // instance.
        streamerState.addListener(new SpeechMikeLightStreamerStateListener());
        return streamerState;
    }

    @Override
    public StreamerState createStreamerState(AudioBuffer audioBuffer) {
        BasicStreamerState streamerState = BasicStreamerState.build(mRecordAction, mGainProvider, audioBuffer);
        streamerState.addListener(new SpeechMikeLightStreamerStateListener());
        return streamerState;
    }

    private static RecordAction createBeepingRecordAction() {
        return new RecordAction() {
            @Override
            public void doPreActivateAction() {
                ToneAlarm.playTone();
            }
        };
    }

    private static RecordAction createNoopRecordAction() {
        return new RecordAction() {
            @Override
            public void doPreActivateAction(){}
        };
    }
}
