/*
 * Stands in for interactive dictation when no voice recognition runs. initialize keeps the flag it
 * is given, builds a streamer state around a record action that does nothing, and marks the object
 * as initialized. suspend, resume, template selection, document finalizing and abort are all
 * empty. getStreamerState returns null and isInitialized returns false until initialize has been
 * called.
 */
package com.syrobex.rwl.integration.multimethodreporting.standalone;

import com.syrobex.lib.desktoputilities.audio.BasicStreamerState;
import com.syrobex.lib.desktoputilities.audio.Recorder.RecordAction;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.integration.multimethodreporting.model.InteractiveDictation;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;

public final class NoVoiceRecognitionInteractiveDictation implements InteractiveDictation {
    private boolean mInitialized;
    private boolean mIsAudioSilent;
    private StreamerState mStreamerState;

    @Override
    public void initialize(final boolean useAudio) {
        // isAudioSilent later returns exactly this parameter's value.
        mIsAudioSilent = useAudio;
        DebugManager.getDefault().printTrace("Default InteractiveDictation is initializing.");
        mStreamerState = BasicStreamerState.build(createFakeRecordAction());
        mInitialized = true;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    @Override
    public void suspend() throws MultiMethodDictationException {
    }

    @Override
    public void setSelectedTemplate(final MultiMethodDictationTemplate template) {
    }

    @Override
    public void finalizeDocument() {
    }

    @Override
    public void resume() throws MultiMethodDictationException {
    }

    @Override
    public StreamerState getStreamerState() {
        return mStreamerState;
    }

    @Override
    public void abort() {
    }

    @Override
    public boolean isAudioSilent() {
        return mIsAudioSilent;
    }

    /**
     * Each call builds a new anonymous record action whose pre-activate hook is empty.
     */
    private static RecordAction createFakeRecordAction() {
        return new RecordAction() {
            public void doPreActivateAction() {
            }
        };
    }
}
