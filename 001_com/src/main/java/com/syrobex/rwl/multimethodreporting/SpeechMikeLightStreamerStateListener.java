/*
 * Listens to streamer events but acts only on record state changes, mapping recording to the
 * RECORD_OVERWRITE display state and anything else to STOP.
 */
package com.syrobex.rwl.multimethodreporting;

import com.syrobex.lib.desktoputilities.audio.StreamerEvent;
import com.syrobex.lib.desktoputilities.audio.StreamerStateListener;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlCommunicator;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlUtilites.SpeechMikeDeviceId;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlUtilites.SpeechMikeDisplayState;
import com.syrobex.rwl.integration.speechmike.SpeechMikeException;

/**
 * A streamer state listener that turns the SpeechMike light on while recording and off otherwise.
 */
public class SpeechMikeLightStreamerStateListener implements StreamerStateListener {

	@Override
	public void playStateChanged(StreamerEvent e) {
	}

	@Override
	public void recordStateChanged(StreamerEvent e) {
		// A SpeechMikeException is logged with the intended light state and not rethrown, so the
		// caller that fires the event never sees it.
		try {
			SpeechMikeDisplayState state = e.isRecording() ? SpeechMikeDisplayState.RECORD_OVERWRITE : SpeechMikeDisplayState.STOP;
			// The state goes to every device through the ALL id, not to a single one.
			SpeechMikeControlCommunicator.displayState(SpeechMikeDeviceId.ALL.getValue(), state);
		} catch (SpeechMikeException ex) {
			DebugUtilities.printException("Unable to put " + (e.isRecording() ? "on" : "off") + " the light on the SpeechMike. ", ex);
		}
	}

	@Override
	public void streamBufferChanged(StreamerEvent e) {
	}

	@Override
	public void positionChanged(StreamerEvent e) {
	}
}
