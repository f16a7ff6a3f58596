/*
 * Turns record, play and scrub button events into changes on the streamer state of the dictation
 * last passed to setDictation. Each handler returns true when it acted and false when it ignored
 * the event, for example when no dictation is set.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.syrobex.lib.desktoputilities.audio.ScrubState;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.DictationWorkflowListener;
import com.syrobex.rwl.integration.multimethodreporting.model.MultiModalReportingDictation;

final class ControllerDictationWorkflowListener implements DictationWorkflowListener {

	/**
	 * Null until setDictation is called; while it is null, every handler returns false.
	 */
	private MultiModalReportingDictation mDictation = null;
	private final boolean mAllowClickToRecord;

	public ControllerDictationWorkflowListener(boolean allowClickToRecord) {
		mAllowClickToRecord = allowClickToRecord;
	}

	public void setDictation(MultiModalReportingDictation dictation) {
		mDictation = dictation;
	}

	@Override
	public boolean handleRecordButton(boolean pressed) {
		if (mDictation == null) {
			DebugUtilities.printDebug("No dictation has been set, ignoring record button");
			return false;
		}

		// In click-to-record mode each press toggles recording and releases are ignored, so press,
		// release, press gives on, unchanged, off. Push-to-record follows the button state but is
		// refused while the dictation is live.
		if (mAllowClickToRecord) {
			handleClickToRecord(pressed);
		} else {
			if (mDictation.isLive()) {
				return false;
			}
			handlePushToRecord(pressed);
		}

		return true;
	}

	@Override
	public boolean handlePlayButton(boolean pressed) {
		if (mDictation == null) {
			return false;
		}

		if (ensureInteractive("play")) {
			mDictation.getStreamerState().setPlay(pressed);
			return true;
		}
		return false;
	}

	@Override
	public boolean handleFastForwardButton(boolean pressed) {
		return handleScrub(ScrubState.FAST_FORWARD, pressed);
	}

	@Override
	public boolean handleFastRewindButton(boolean pressed) {
		return handleScrub(ScrubState.REWIND, pressed);
	}

	private void handleClickToRecord(boolean pressed) {
		if (pressed) {
			mDictation.getStreamerState().setRecord(!mDictation.getStreamerState().isRecording());
		}
	}

	private void handlePushToRecord(boolean record) {
		mDictation.getStreamerState().setRecord(record);
	}

	/**
	 * Scrubbing needs only a streamer state, not an interactive dictation. Releasing either scrub
	 * button sets the state to OFF.
	 */
	private boolean handleScrub(ScrubState scrubState, boolean pressed) {
		if (mDictation != null && mDictation.getStreamerState() != null) {
			mDictation.getStreamerState().setScrub(pressed ? scrubState : ScrubState.OFF);
			return true;
		}
		return false;
	}

	/**
	 * Play is allowed only for an interactive dictation that has a streamer state.
	 */
	private boolean ensureInteractive(String button) {
		if (mDictation != null && mDictation.isInteractive()) {
			if (mDictation.getStreamerState() == null) {
				DebugUtilities.printError("No streamer state for the current dictation, not handling " + button + " button.");
				return false;
			}
			return true;
		}
		return false;
	}
}
