/*
 * Runs one interactive dictation against a recognition session. initialize stores whether the
 * audio is silent, then calls resume to open a recognizer session and attach a speech control and
 * its listener to the editor, and only then builds the streamer state over the editor's audio
 * player and the audio file. The streamer state calls back into resumeRecording, pauseRecording
 * and isPaused, while template selection, document initialization and finalization drive the
 * speech control. Most direct calls on the recognizer and speech control are wrapped as callables
 * and run through the manager's task executor by executeMultiModalCommandNoThrows. suspend tears
 * down the speech control and session and sets a flag that makes later template loads skip
 * document initialization and makes finalizeDocument do nothing.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import com.google.common.base.Throwables;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.editor.EditorException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.RecognizerCommandHandler;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MModalComponentManager;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalTaskExecutor;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalUtilities;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.AudioPlayer;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.editor.DictationEditor;
import com.syrobex.rwl.integration.multimethodreporting.model.InteractiveDictation;
import com.syrobex.rwl.integration.multimethodreporting.model.InteractiveDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.mmodal.cds.interactive.IAmeSpeechControl;
import com.mmodal.cds.interactive.IAsyncRecognizer;

import java.io.File;
import java.util.concurrent.Callable;

public class MultiModalInteractiveDictation implements InteractiveDictation {

	/**
	 * Set only after the streamer state is built and initialized, so an exception anywhere in
	 * initialize leaves it false.
	 */
	private boolean mInitialized = false;
	private final RecognizerCommandHandler mRecognizerCommandHandler;
	private final GrammarConfigurator mGrammarConfigurator;
	private final DictationEditor mEditor;
	private final MModalComponentManager mMultiModalManager;
	private final MultiModalTaskExecutor mMultiModalTaskExecutor;
	/**
	 * Built by initialize, so getStreamerState returns null until initialize has run.
	 */
	private MultiModalStreamerState mStreamerState;

	private final File mAudioFile;

	private boolean mIsAudioSilent;

	/**
	 * Set by suspend, and nothing in this class clears it; after that, setSelectedTemplate skips
	 * initializeDocument and finalizeDocument returns at once, which matters because suspend has
	 * set the speech control to null.
	 */
	private boolean mWasSuspended;

	/**
	 * Volatile, so a reassignment in resume or suspend is seen by whatever thread runs the
	 * executor's callables that read these fields.
	 */
	volatile IAsyncRecognizer mAsyncRecognizer;
	volatile IAmeSpeechControl mAmeSpeechControl;
	volatile IAmeSpeechControlListener mSpeechControlListener;
	final boolean mAllowClickToRecord;

	final String mExternalId;

	public MultiModalInteractiveDictation(File audioFile, String externalId, MModalComponentManager multiModalManager,
			DictationEditor editor, RecognizerCommandHandler recognizerCommandHandler,
			GrammarConfigurator grammarConfigurator, boolean allowClickToRecord) {
		if (audioFile == null) {
			throw new NullPointerException("audioFile cannot be null.");
		}

		mMultiModalTaskExecutor = multiModalManager.getMultiModalTaskExecutor();
		mEditor = editor;
		mMultiModalManager = multiModalManager;
		mAudioFile = audioFile;
		mExternalId = externalId;
		mAllowClickToRecord = allowClickToRecord;
		mRecognizerCommandHandler = recognizerCommandHandler;
		mGrammarConfigurator = grammarConfigurator;
	}

	@Override
	public void initialize(boolean isAudioSilent) throws InteractiveDictationException {
		mIsAudioSilent = isAudioSilent;
		// The session is opened first so mAsyncRecognizer is already set when the streamer state,
		// which calls back into the recording methods, is created.
		resume();
		try {
			final AudioPlayer audioPlayer = mEditor.getAudioPlayer();
			mStreamerState = new MultiModalInteractiveStreamerState(this, audioPlayer, mAudioFile);
			mStreamerState.initialize();
			mInitialized = true;
		} catch (EditorException e) {
			throw new InteractiveDictationException("Unable to get the audio player of the active editor.", e);
		}
	}

	@Override
	public boolean isInitialized() {
		return mInitialized;
	}

	@Override
	public StreamerState getStreamerState() {
		return mStreamerState;
	}

	@Override
	public void suspend() throws InteractiveDictationException {
		// The speech control doubles as the marker: it is null before the first resume and after a
		// completed suspend, so repeated suspend or abort calls do nothing.
		if (mAmeSpeechControl == null) {
			return; // Already suspended.
		}

		executeMultiModalCommandNoThrows(new Callable<Object>() {

			@Override
			public Object call() {
				// The listener is detached before the control disconnects and the session ends;
				// the fields are cleared inside the same callable, so they become null only after
				// the teardown calls returned.
				mAmeSpeechControl.removeListener(mSpeechControlListener);
				mAmeSpeechControl.disconnect();
				mAsyncRecognizer.endSession();
				mSpeechControlListener = null;
				mAmeSpeechControl = null;
				return null;
			}
		});

		// Reached only if the teardown did not throw; a failure leaves the speech control set, so
		// a later suspend runs the teardown again.
		mWasSuspended = true;
	}

	@Override
	public void abort() throws InteractiveDictationException {
		suspend();
	}

	@Override
	public void resume() throws InteractiveDictationException {
		// Order matters: the link step hands mAsyncRecognizer to the editor, so the recognizer
		// must be fetched and started first.
		startRecognizerSession();
		linkSpeechControlToRecognizer();
	}

	@Override
	public boolean isAudioSilent() {
		return mIsAudioSilent;
	}

	@Override
	public void setSelectedTemplate(MultiMethodDictationTemplate template) {
		DebugUtilities.printDebug("Updating settings from template: " + template);
		// The same template content goes both to the manager's settings and to the recognizer's
		// documentModel property.
		mMultiModalManager.loadSettingsFromTemplate(template.getTemplateContent());
		loadDocumentModelIntoRecognizer(template.getTemplateContent());
		if (!mWasSuspended) {
			initializeDocument();
		}
	}

	public void resumeRecording() {
		// Reads mAsyncRecognizer outside the executor, so this requires a session opened by
		// initialize or resume.
		DebugUtilities.printTrace("AsynchronousRecognizer state is: " + mAsyncRecognizer.getRecognizerState());

		executeMultiModalCommandNoThrows(new Callable<Object>() {

			@Override
			public Object call() {
				// The record LED is switched before the recognizer resumes; mAllowClickToRecord is
				// passed through unchanged to the LED helper.
				MultiModalStreamerState.setSpeechMikeRecordLedOn(mAllowClickToRecord);
				mAsyncRecognizer.resumeRecording();
				return null;
			}
		});
	}

	public void pauseRecording() throws InteractiveDictationException {
		DebugUtilities.printTrace("AsynchronousRecognizer state is: " + mAsyncRecognizer.getRecognizerState());

		executeMultiModalCommandNoThrows(new Callable<Object>() {

			@Override
			public Object call() {
				MultiModalStreamerState.setSpeechMikeLedOff(mAllowClickToRecord);
				mAsyncRecognizer.pauseRecording();
				return null;
			}

		});
	}

	public boolean isPaused() throws InteractiveDictationException {
		// The executor returns Object, so the callable's Boolean is cast back; the
		// IllegalStateException thrown inside reaches the caller through
		// executeMultiModalCommandNoThrows.
		return (Boolean) executeMultiModalCommandNoThrows(new Callable<Boolean>() {

			@Override
			public Boolean call() {
				if (mAsyncRecognizer == null) {
					throw new IllegalStateException(
							"This async recognizer should not be null when you're running isPaused()");
				}

				return mAsyncRecognizer.isPaused();
			}
		});
	}

	@Override
	public void finalizeDocument() {
		// After a suspend the speech control is null, so finalizing is skipped rather than called
		// on it.
		if (mWasSuspended) {
			return;
		}

		executeMultiModalCommandNoThrows(new Callable<Object>() {

			@Override
			public Object call() {
				MultiModalUtilities.logTraceInBothComponents("Calling AmeSpeechControl.finalizeDocument() for: "
						+ mExternalId);
				mAmeSpeechControl.finalizeDocument();
				return null;
			}
		});
	}

	private void startRecognizerSession() throws InteractiveDictationException {
		try {
			// A recognizer is fetched from the manager on each resume, then its session is started
			// and the grammar added to it, in that order.
			mAsyncRecognizer = mMultiModalManager.getLocalRecognizer(mRecognizerCommandHandler);
			mMultiModalManager.startSession(mAsyncRecognizer);

			mGrammarConfigurator.addGrammar(mAsyncRecognizer);
		} catch (MultiModalCommunicationException e) {
			throw new InteractiveDictationException("Unable to create the local recognizer.", e);
		}
	}

	private void linkSpeechControlToRecognizer() throws InteractiveDictationException {
		try {
			// A new speech control and listener are created on each call; the listener is attached
			// through the executor before the editor connects the control to the recognizer opened
			// just before.
			mAmeSpeechControl = mMultiModalManager.createAmeSpeechControl();
			mSpeechControlListener = mMultiModalManager.createSpeechControlListener();
			addListener(mAmeSpeechControl, mSpeechControlListener);
			mEditor.connectAmeSpeechControl(mAmeSpeechControl, mAsyncRecognizer);
		} catch (MultiModalCommunicationException e) {
			throw new InteractiveDictationException("Unable to link the M*Modal Speech Control", e);
		} catch (EditorException e) {
			throw new InteractiveDictationException("Unable to link the M*Modal Speech Control", e);
		}
	}

	private void addListener(final IAmeSpeechControl control, final IAmeSpeechControlListener listener)
			throws InteractiveDictationException {

		executeMultiModalCommandNoThrows(new Callable<Object>() {

			@Override
			public Object call() {
				control.addListener(listener);
				return null;
			}
		});
	}

	private void loadDocumentModelIntoRecognizer(final String templateContent) {
		executeMultiModalCommandNoThrows(new Callable<Object>() {

			@Override
			public Object call() {
				DebugUtilities.printTrace("Loading template content into documentModel property of AsyncRecognizer");
				// Relies on mAsyncRecognizer being set, which initialize ensures by calling resume
				// before anything else.
				mAsyncRecognizer.setProperty("documentModel", templateContent);
				return null;
			}
		});
	}

	private void initializeDocument() {
		executeMultiModalCommandNoThrows(new Callable<Object>() {

			@Override
			public Object call() {
				MultiModalUtilities.logTraceInBothComponents("Calling AmeSpeechControl.initializeDocument() for: "
						+ mExternalId);
				// The document is initialized under mExternalId, the same id logged by
				// finalizeDocument.
				mAmeSpeechControl.initializeDocument(mExternalId);
				return null;
			}
		});
	}

	/**
	 * Unwraps the executor's MultiModalCommunicationException: a cause that is a RuntimeException
	 * or Error is rethrown as is by Guava's propagateIfPossible, while a checked cause, or no
	 * cause at all, becomes an IllegalStateException.
	 */
	private Object executeMultiModalCommandNoThrows(Callable<?> callable) {
		try {
			return mMultiModalTaskExecutor.execute(callable);
		} catch (MultiModalCommunicationException e) {
			Throwable cause = e.getCause();
			Throwables.propagateIfPossible(cause);
			throw new IllegalStateException("Uncaught exception", cause);
		}
	}

}
