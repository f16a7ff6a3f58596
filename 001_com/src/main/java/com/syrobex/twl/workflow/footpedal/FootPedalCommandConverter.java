/*
 * Turns foot pedal events into audio streamer commands. The constructor fills a map from pedal
 * action to a prebuilt runnable for play, stop, fast forward and rewind. Each event passes through
 * handleCommand, which looks up the runnable for the event's action and runs it through the
 * provider's invokeWithLock. An action with no mapped runnable is logged as a warning and dropped.
 */
package com.syrobex.twl.workflow.footpedal;

import com.syrobex.lib.desktoputilities.audio.AudioCommandConverterUtilities;
import com.syrobex.lib.desktoputilities.audio.ScrubState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateProvider;
import com.syrobex.lib.desktoputilities.audio.StreamerStateRunnable;
import com.syrobex.lib.desktoputilities.audio.ui.FootPedalEvent;
import com.syrobex.lib.desktoputilities.audio.ui.FootPedalEvent.FootPedalAction;
import com.syrobex.lib.desktoputilities.audio.ui.FootPedalEventListener;
import com.syrobex.lib.logging.DebugManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FootPedalCommandConverter implements FootPedalEventListener {

	private final StreamerStateProvider mProvider;
	/**
	 * Keys are FootPedalAction values and values are StreamerStateRunnable objects. The
	 * synchronized wrapper makes each single put or get atomic for package callers of putCommand.
	 */
	private final Map mCommandMap = Collections.synchronizedMap(new HashMap());

	public FootPedalCommandConverter(StreamerStateProvider provider) {
		mProvider = provider;
		// Runs after mProvider is assigned, so the map is full before any pedal event can reach
		// handleCommand.
		initCommands();
	}

	@Override
	public void footPedalChanged(FootPedalEvent event) {
		handleCommand(event.getFootPedalAction());
	}

	void putCommand(FootPedalAction action, StreamerStateRunnable runnable){
		mCommandMap.put(action, runnable);
	}

	StreamerStateRunnable getCommand(FootPedalAction action){
		return (StreamerStateRunnable) mCommandMap.get(action);
	}

	private void initCommands(){
		putCommand(FootPedalAction.PLAY, AudioCommandConverterUtilities.createChangePlayState(true));
		putCommand(FootPedalAction.STOP, AudioCommandConverterUtilities.createStop());
		putCommand(FootPedalAction.FORWARD, AudioCommandConverterUtilities.createChangeScrubState(ScrubState.FAST_FORWARD));
		putCommand(FootPedalAction.REWIND, AudioCommandConverterUtilities.createChangeScrubState(ScrubState.REWIND));
	}

	/**
	 * Returns false when no runnable is mapped, including for a null action, since no null key is
	 * ever put. For example, REWIND finds the REWIND scrub-state runnable, runs it under the
	 * provider's lock, and returns true.
	 */
	public boolean handleCommand(FootPedalAction action){
		StreamerStateRunnable command = getCommand(action);

		DebugManager.getDefault().printTrace("Got this action event from the foot pedal: " + action);

		if (command == null){
			DebugManager.getDefault().printWarning("null runnable for " + action);
			return false;
		}

		mProvider.invokeWithLock(command);
		return true;
	}

}
