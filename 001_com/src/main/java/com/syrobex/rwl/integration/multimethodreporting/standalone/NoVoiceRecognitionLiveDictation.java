/*
 * Stands in for live dictation when no voice recognition runs. The constructor keeps the item id,
 * the external id and the listener, and initialize builds an in-memory audio streamer state and
 * marks the object initialized. requestDraft answers through the listener with a fixed draft XML.
 * start, suspend, resume, abort, flushing and discarding do nothing.
 */
package com.syrobex.rwl.integration.multimethodreporting.standalone;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.audio.AudioBufferImpl;
import com.syrobex.lib.desktoputilities.audio.BasicStreamerState;
import com.syrobex.lib.desktoputilities.audio.Player;
import com.syrobex.lib.desktoputilities.audio.Recorder;
import com.syrobex.lib.desktoputilities.audio.Recorder.RecordAction;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.UndoableAudioBufferImpl;
import com.syrobex.lib.desktoputilities.audio.gainprovider.GainProviderUtilities;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.model.LiveDictation;
import com.syrobex.rwl.integration.multimethodreporting.model.LiveDictationListener;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;

import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.swing.SwingUtilities;

public class NoVoiceRecognitionLiveDictation implements LiveDictation {
    /**
     * These three fields are set once in the constructor and read by the Runnable that
     * requestDraft posts.
     */
    final UniversalWorkflowItemId mUniversalItemId;
    final String mExternalId;
    final LiveDictationListener mLiveDictationListener;
    private StreamerState mStreamerState;
    private boolean mInitialized;

    public NoVoiceRecognitionLiveDictation(final UniversalWorkflowItemId pUniversalItemId,
                                           final LiveDictationListener pLiveDictationListener,
                                           final String pExternalId) {
        mUniversalItemId = pUniversalItemId;
        mLiveDictationListener = pLiveDictationListener;
        mExternalId = pExternalId;
    }

    @Override
    public void initialize() {
        DebugManager.getDefault().printTrace("Default LiveDictation: initializing live dictation:" + mExternalId);
        // Each call replaces the streamer state with a freshly built one; before the first call
        // getStreamerState returns null.
        mStreamerState = createStreamerState();
        mInitialized = true;
    }

    @Override
    public boolean isInitialized() {
        return mInitialized;
    }

    @Override
    public void requestDraft() {
        // Because invokeLater only queues the Runnable, requestDraft returns before the listener's
        // draftAvailable is called.
        DebugUtilities.printTrace("Default LiveDictation: sendAudio");
        // Hands an empty draft document to the listener on the event thread
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The fixed XML holds only a root element with version 1, major 2 and minor 2.
                mLiveDictationListener.draftAvailable(
                        mUniversalItemId,
                        mExternalId,
                        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" +
                        "<documentModelObject xmlns:mm=\"http://mmodal.com/cdaExtensions\"> " +
                        "<version>1</version>" +
                        "<major>2</major>" +
                        "<minor>2</minor>" +
                        "</documentModelObject>");
            }
        });
    }

    @Override
    public void discardAudio() {
    }

    @Override
    public File getAudioFile() {
        // Names a relative path in the working directory, so external id A12 gives A12.wav. The
        // file is not created here, and a null id gives null.wav through string concatenation.
        return new File(mExternalId + ".wav");
    }

    @Override
    public File getEditStreamAudioFile() {
        // No edit-stream audio exists, so callers always get null.
        return null;
    }

    @Override
    public void suspend() throws MultiMethodDictationException {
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
    public void flushDataForDraft() throws MultiMethodDictationException {
    }

    @Override
    public void flushAudioBytesToDisk() {
    }

    @Override
    public boolean isAudioSilent() {
        // Always reports non-silent audio, whether or not initialize has run.
        return false;
    }

    @Override
    public void startFromDraft(final MultiMethodDraftData pDraftData,
                               final boolean pIsEditing) throws MultiMethodDictationException {
    }

    @Override
    public void start() throws MultiMethodDictationException {
    }

    private static BasicStreamerState createStreamerState() {
        // The format is 16000 samples per second, 8 bits per sample, one channel, signed and
        // little-endian. That is one byte per frame, so 16000 bytes hold one second of audio.
        AudioFormat audioFormat = new AudioFormat(16000, 8, 1, true, false);
        AudioBufferImpl playBuffer = new AudioBufferImpl(audioFormat);
        // This single undoable buffer is given to the Player, to the Recorder and to the streamer
        // state itself.
        UndoableAudioBufferImpl undoableBuffer = new UndoableAudioBufferImpl(playBuffer);

        // The recorder gets an empty record action and a gain provider built from the string 0.50;
        // the fourth constructor argument is null.
        return new BasicStreamerState(new Player(undoableBuffer),
                new Recorder(undoableBuffer,
                        createFakeRecordAction(),
                        GainProviderUtilities.createGainProvider("0.50")),
                undoableBuffer,
                null) {
            @Override
            public void close() {
                // Overrides close without calling the superclass, so closing only parks the state
                // through setPark(true).
                setPark(true);
            }
        };
    }

    private static RecordAction createFakeRecordAction() {
        return new RecordAction() {
            public void doPreActivateAction() {
            }
        };
    }
}
