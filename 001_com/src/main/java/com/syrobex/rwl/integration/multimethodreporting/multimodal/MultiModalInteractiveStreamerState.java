/*
 * Adapts the editor's audio player and the interactive dictation to a streamer state: playback,
 * seeking, scrubbing, position and length go to the audio player, while recording is read from and
 * switched through the dictation's pause and resume calls. Play and record exclude each other
 * because turning one on first turns the other off, and the early returns on unchanged state end
 * that mutual call. Most audio calls return defaults or do nothing until the audio file exists
 * with nonzero size and the player reports audio available. Every public method is synchronized on
 * this instance.
 */
package com.syrobex.rwl.integration.multimethodreporting.multimodal;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.lib.desktoputilities.audio.ScrubState;
import com.syrobex.lib.desktoputilities.audio.StreamerEvent.EventType;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.AudioPlayer;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.AudioPlayerException;
import com.syrobex.rwl.integration.multimethodreporting.model.InteractiveDictationException;

import java.io.File;

public class MultiModalInteractiveStreamerState extends MultiModalStreamerState {

	private final AudioPlayer mAudioPlayer;
	/**
	 * Captured once by the first handleScrubbing call, so switching between fast-forward and
	 * rewind keeps the original volume rather than the muted 0.
	 */
	private Float mPreviousVolumne;
	/**
	 * -1 means not cached yet; only a positive length from the player replaces it.
	 */
	private long mLength = -1;
	private final File mAudioFile;
	private final MultiModalInteractiveDictation mDictation;
	private long mParkedPosition = 0;

	public MultiModalInteractiveStreamerState(MultiModalInteractiveDictation dictation, AudioPlayer audioPlayer,
			File audioFile) {
		super(false);
		if (audioFile == null) {
			throw new NullPointerException("Audio file cannot be null.");
		}

		mAudioPlayer = audioPlayer;
		mAudioFile = audioFile;
		mPreviousVolumne = null;
		mDictation = dictation;
	}

	@Override
	public synchronized void setPark(boolean park) {
		// The position is captured only on the change from unparked to parked, before super marks
		// it parked, because getPosition returns mParkedPosition from then on. Example: parking at
		// 1200 stores 1200, and a second setPark(true) keeps 1200.
		if (!isParked() && park) {
			mParkedPosition = getPosition();
		}
		super.setPark(park);
	}

	@Override
	public synchronized void setPlay(boolean play) {
		if (!isAudioAvailable()) {
			return; // There is no audio to play.
		}

		// An unchanged state returns before touching the player or firing PLAY_STATE; this also
		// stops the setRecord and setPlay cross-calls from looping.
		if (play == isPlaying()) {
			return;
		}

		try {
			if (play) {
				// Recording is paused before playback starts, so both are never on together.
				setRecord(false);
				mAudioPlayer.playbackStart();
			} else {
				mAudioPlayer.playbackStop();
			}
		} catch (AudioPlayerException e) {
			throw new RuntimeException("Cannot play on the MultiModal Editor playback component.", e);
		}
		fireChangedEvent(EventType.PLAY_STATE);
	}

	@Override
	public synchronized void setRecord(boolean record) {
		if (record == isRecording()) {
			return; // State is not changing.
		}

		// The thread check comes after the unchanged-state return, so a no-op call is accepted
		// from any thread.
		EventQueueUtilities.ensureEventDispatcherThread();
		DebugUtilities.printTrace("We will be recording? " + record);

		try {
			if (record) {
				setPlay(false);
				mDictation.resumeRecording();
			} else {
				mDictation.pauseRecording();
			}
		} catch (InteractiveDictationException e) {
			throw new RuntimeException("Unable to " + (record ? "resume" : "pause") + " recording", e);
		}
		fireChangedEvent(EventType.RECORD_STATE);
	}

	@Override
	public synchronized void setScrub(ScrubState state) {
		try {
			switch (state) {
				case FAST_FORWARD:
					handleScrubbing(false);
					break;
				case REWIND:
					handleScrubbing(true);
					break;
				case OFF:
					// Restore the volume saved by handleScrubbing; null means no scrub is in
					// progress.
					if (mPreviousVolumne != null) { // Signals that we were scrubbing.
						mAudioPlayer.setPlaybackVolumne(mPreviousVolumne);
						mPreviousVolumne = null;
					}
					// OFF always resets speed to 1, direction to forward and stops playback, even
					// when no scrub was active.
					mAudioPlayer.setPlaybackSpeed(1f);
					mAudioPlayer.setRewindPlayback(false);
					setPlay(false);
					break;
				default:
					throw new UnsupportedOperationException("Unknow scrubbing state: " + state);
			}
		} catch (AudioPlayerException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public synchronized ScrubState getScrub() {
		return ScrubState.OFF;
	}

	private void handleScrubbing(boolean rewind) {
		try {
			if (mPreviousVolumne == null) {
				mPreviousVolumne = mAudioPlayer.getPlaybackVolumne();
			}
			mAudioPlayer.setPlaybackVolumne(0f);
			// Scrubbing is muted playback at speed 3; setPlay(true) pauses recording and is a
			// no-op if already playing, so going from fast-forward to rewind only flips the
			// direction.
			mAudioPlayer.setPlaybackSpeed(3);
			mAudioPlayer.setRewindPlayback(rewind);
			setPlay(true);
		} catch (AudioPlayerException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public synchronized void setPosition(long position) {
		if (!isAudioAvailable()) {
			return; // No audio to seek in yet.
		}
		// Play and record are stopped before seeking, and POSITION_CHANGED fires only after the
		// player accepted the new position.
		setPlay(false);
		setRecord(false);
		try {
			mAudioPlayer.setPlaybackPosition(position);
			fireChangedEvent(EventType.POSITION_CHANGED);
		} catch (AudioPlayerException e) {
			throw new RuntimeException("Cannot set position on the MultiModal Editor playback component.", e);
		}
	}

	@Override
	public synchronized boolean isPlaying() {
		if (!isAudioAvailable()) {
			return false;
		}
		try {
			return mAudioPlayer.isPlaying();
		} catch (AudioPlayerException e) {
			throw new RuntimeException("Cannot figure if the MultiModal Editor playback component is playing.", e);
		}
	}

	@Override
	public synchronized boolean isRecording() {
		try {
			// Recording is the inverse of the recognizer's paused state, queried through the
			// dictation on every call rather than cached.
			return !mDictation.isPaused();
		} catch (InteractiveDictationException e) {
			throw new RuntimeException("A problem occured while checking if we are recording in interactive.", e);
		}
	}

	@Override
	public synchronized long getPosition() {
		// While parked, the captured position wins over the live player position.
		if (isParked()) {
			return mParkedPosition;
		}
		if (!isAudioAvailable()) {
			return mParkedPosition; // Fall back to the last parked position.
		}
		try {
			return mAudioPlayer.getPosition();
		} catch (AudioPlayerException e) {
			throw new RuntimeException("Cannot figure the position of the MultiModal Editor playback component.", e);
		}
	}

	@Override
	public synchronized long getLength() {
		// Example: a first call where the player reports 0 returns 0 and keeps -1, so the player
		// is asked again; a later report of 45000 is cached and returned from then on without
		// querying the player.
		if (mLength != -1) {
			return mLength;
		}
		if (!isAudioAvailable()) {
			return 0;
		}

		try {
			Long audioLength = mAudioPlayer.getAudioLength();

			if (audioLength > 0) {
				mLength = audioLength;
			}
			return audioLength;
		} catch (AudioPlayerException e) {
			throw new RuntimeException("Cannot figure the length of the MultiModal Editor playback component.", e);
		}
	}

	@Override
	public synchronized byte[] getCopyOfAudio(long start, long end) {
		return null;
	}

	private synchronized boolean isAudioAvailable() {
		// An empty or missing file counts as no audio without asking the player.
		if (!mAudioFile.exists() || mAudioFile.length() == 0) {
			return false;
		}

		try {
			return mAudioPlayer.isAudioAvailable();
		} catch (AudioPlayerException e) {
			throw new RuntimeException("Cannot figure audio is availble!", e);
		}

	}

}
