/*
 * Turns SpeechMike button events into actions on the audio streamer state. At construction it
 * builds an immutable table that maps each known SpeechMikeMessage to a StreamerStateRunnable.
 * Shared helpers supply play, scrub, seek and stop, while local factories build the record,
 * end-of-letter and command actions that depend on the click-to-record flag or the injected
 * handler. buttonEvent decodes the raw key code, looks up the action and runs it through the
 * StreamerStateProvider's invokeWithLock. Known but unused messages map to a no-op, so warnings
 * appear only for key codes with no message or messages with no table entry.
 */
package com.syrobex.rwl.integration.speechmike;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;
import com.syrobex.lib.desktoputilities.audio.AudioCommandConverterUtilities;
import com.syrobex.lib.desktoputilities.audio.ScrubState;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateProvider;
import com.syrobex.lib.desktoputilities.audio.StreamerStateRunnable;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.speechmike.SpeechMikeMessage;

import java.util.Map;

public class SpeechMikeCommandConverter extends SpeechMikeListenerAdapter {

    /**
     * Raw-typed map from SpeechMikeMessage to StreamerStateRunnable; it is built once in the
     * constructor and never changes afterwards.
     */
    private final ImmutableMap mCommandMap;
    private final StreamerStateProvider mStreamStateProvider;

    public SpeechMikeCommandConverter(StreamerStateProvider streamStateProvider, boolean allowClickToRecord,
            SpeechMikeCommandHandler speechMikeCommandHandler) {
        mStreamStateProvider = streamStateProvider;
        mCommandMap = initCommands(allowClickToRecord, speechMikeCommandHandler);
    }

    /**
     * A plain put silently replaces an earlier entry, but setNoopCommand rejects any key already
     * present. The no-op list must therefore come after the real actions and must not name any of
     * them.
     */
    private static ImmutableMap initCommands(boolean allowClickToRecord, SpeechMikeCommandHandler speechMikeCommandHandler) {
        Map commandSet = Maps.newHashMap();

        // Play/Pause
        commandSet.put(SpeechMikeMessage.MCICTRL_CMD_PLAY_PRESSED, AudioCommandConverterUtilities.createChangePlayState(true));
        commandSet.put(SpeechMikeMessage.MCICTRL_CMD_PLAY_RELEASED, AudioCommandConverterUtilities.createChangePlayState(false));
        commandSet.put(SpeechMikeMessage.MCICTRL_CMD_PSTOGGLE_PRESSED, AudioCommandConverterUtilities.createTogglePlayState());

        // SpeechMike FFWD.
        commandSet.put(SpeechMikeMessage.MCICTRL_CMD_FFWD_PRESSED, AudioCommandConverterUtilities.createChangeScrubState(ScrubState.FAST_FORWARD));
        // Both scrub buttons go back to ScrubState.OFF on release, so scrubbing lasts only while a
        // button is held down.
        commandSet.put(SpeechMikeMessage.MCICTRL_CMD_FFWD_RELEASED, AudioCommandConverterUtilities.createChangeScrubState(ScrubState.OFF));

        // SpeechMike FRWD.
        commandSet.put(SpeechMikeMessage.MCICTRL_CMD_FRWD_PRESSED, AudioCommandConverterUtilities.createChangeScrubState(ScrubState.REWIND));
        commandSet.put(SpeechMikeMessage.MCICTRL_CMD_FRWD_RELEASED, AudioCommandConverterUtilities.createChangeScrubState(ScrubState.OFF));

        // SpeechMike Start/End.
        commandSet.put(SpeechMikeMessage.MCICTRL_CMD_INSTRUCTION_PRESSED, AudioCommandConverterUtilities.createSeekToStart());
        commandSet.put(SpeechMikeMessage.MCICTRL_CMD_INSERT_PRESSED, AudioCommandConverterUtilities.createSeekToEnd());

        // SpeechMike Stop/Record.
        commandSet.put(SpeechMikeMessage.MCICTRL_CMD_STOP_PRESSED, AudioCommandConverterUtilities.createStop());
        // Record press and release behave according to allowClickToRecord; see the two factories
        // below.
        commandSet.put(SpeechMikeMessage.MCICTRL_CMD_RECORD_PRESSED, createRecordPressedTransition(allowClickToRecord));
        commandSet.put(SpeechMikeMessage.MCICTRL_CMD_RECORD_RELEASED, createRecordReleasedTransition(allowClickToRecord));

        // SpeechMike Letter/End.
        commandSet.put(SpeechMikeMessage.MCICTRL_CMD_LETTEREND_PRESSED, createEolTransition(speechMikeCommandHandler));

        // SpeechMike Command.
        commandSet.put(SpeechMikeMessage.MCICTRL_CMD_CCBUTTON_PRESSED, createCommandPressedTransition(speechMikeCommandHandler));

        // Known messages that are deliberately ignored.
        setNoopCommand(commandSet, SpeechMikeMessage.MCICTRL_CMD_STOP_RELEASED);
        setNoopCommand(commandSet, SpeechMikeMessage.MCICTRL_CMD_DIRECT_PLAY_PRESSED);
        setNoopCommand(commandSet, SpeechMikeMessage.MCICTRL_CMD_DIRECT_PLAY_RELEASED);
        setNoopCommand(commandSet, SpeechMikeMessage.MCICTRL_CMD_DIRECT_RECORD_PRESSED);
        setNoopCommand(commandSet, SpeechMikeMessage.MCICTRL_CMD_DIRECT_RECORD_RELEASED);
        setNoopCommand(commandSet, SpeechMikeMessage.MCICTRL_CMD_DIRECT_STOP_PRESSED);
        setNoopCommand(commandSet, SpeechMikeMessage.MCICTRL_CMD_DIRECT_STOP_RELEASED);
        setNoopCommand(commandSet, SpeechMikeMessage.MCICTRL_CMD_INSERT_RELEASED);
        setNoopCommand(commandSet, SpeechMikeMessage.MCICTRL_CMD_LETTEREND_RELEASED);
        setNoopCommand(commandSet, SpeechMikeMessage.MCICTRL_CMD_PRIORITY_PRESSED);
        setNoopCommand(commandSet, SpeechMikeMessage.MCICTRL_CMD_PRIORITY_RELEASED);
        setNoopCommand(commandSet, SpeechMikeMessage.MCICTRL_CMD_CCBUTTON_RELEASED);
        setNoopCommand(commandSet, SpeechMikeMessage.MCICTRL_CMD_PSTOGGLE_RELEASED);
        setNoopCommand(commandSet, SpeechMikeMessage.MCICTRL_CMD_TRIGGER_PRESSED);
        setNoopCommand(commandSet, SpeechMikeMessage.MCICTRL_CMD_TRIGGER_RELEASED);
        setNoopCommand(commandSet, SpeechMikeMessage.MCICTRL_CMD_INSTRUCTION_RELEASED);
        setNoopCommand(commandSet, SpeechMikeMessage.MCICTRL_CMD_FUNCTION1_PRESSED);
        setNoopCommand(commandSet, SpeechMikeMessage.MCICTRL_CMD_FUNCTION1_RELEASED);
        setNoopCommand(commandSet, SpeechMikeMessage.MCICTRL_CMD_FUNCTION2_PRESSED);
        setNoopCommand(commandSet, SpeechMikeMessage.MCICTRL_CMD_FUNCTION2_RELEASED);
        setNoopCommand(commandSet, SpeechMikeMessage.MCICTRL_CMD_FUNCTION3_PRESSED);
        setNoopCommand(commandSet, SpeechMikeMessage.MCICTRL_CMD_FUNCTION3_RELEASED);
        setNoopCommand(commandSet, SpeechMikeMessage.MCICTRL_CMD_FUNCTION4_PRESSED);
        setNoopCommand(commandSet, SpeechMikeMessage.MCICTRL_CMD_FUNCTION4_RELEASED);

        // Guava's copyOf rejects null keys or values, so a null action from any factory would fail
        // here, at construction.
        return ImmutableMap.copyOf(commandSet);
    }

    @Override
    public void buttonEvent(int slot, int key) {
        // Run the transition.
        SpeechMikeMessage message = SpeechMikeMessage.getSpeechmikeMessage(key);
        // getSpeechmikeMessage yields null for a key code it does not recognize; such events are
        // logged and dropped.
        if (message == null) {
            DebugUtilities.printWarning("Unknown command [" + key + "] received from the SpeechMike. Doing nothing with it.");
            return;
        }
        handleSpeechMikeMessage(message);
    }

    /**
     * Throws IllegalArgumentException if the message already has an action, so a real mapping can
     * never be overwritten by a no-op.
     */
    private static void setNoopCommand(Map commandSet, SpeechMikeMessage command) {
        // If we are overwriting existing commands, it means this code was wrong in the first place. :P
        Preconditions.checkArgument(!commandSet.containsKey(command), "No no, I will not ignore: " + command + " because I am aware of it!");
        commandSet.put(command, AudioCommandConverterUtilities.NO_OP);
    }

    /**
     * Package-private entry that skips key decoding. It returns false when no action is mapped and
     * true after the action has been handed to invokeWithLock.
     */
    boolean handleSpeechMikeMessage(SpeechMikeMessage message) {
        StreamerStateRunnable action = getCommand(message);
        DebugUtilities.printTrace("Got this message from SpeechMike: " + message);
        if (action == null) {
            DebugUtilities.printWarning("null runnable for " + message + ". " + "Doing nothing for this message.");
            return false;
        }
        // Goes through invokeWithLock rather than calling run directly, so the state is changed
        // under the provider's lock.
        mStreamStateProvider.invokeWithLock(action);
        return true;
    }

    /**
     * Forwards the command button to the handler; the boolean that handleCommand returns is
     * ignored.
     */
    private static final StreamerStateRunnable createCommandPressedTransition(final SpeechMikeCommandHandler speechMikeCommandHandler) {
        return new StreamerStateRunnable() {
            public void run(StreamerState streamerState) {
                speechMikeCommandHandler.handleCommand(streamerState);
            }
        };
    }

    /**
     * Without click-to-record the button is hold-to-record, so releasing it stops recording; with
     * click-to-record, release does nothing.
     */
    private static final StreamerStateRunnable createRecordReleasedTransition(final boolean allowClickToRecord) {
        return new StreamerStateRunnable() {
            public void run(StreamerState playerPlayingState) {
                // With click-to-record, releasing the button does not stop recording.
                if (!allowClickToRecord) {
                    playerPlayingState.setRecord(false);
                }
            }
        };
    }

    /**
     * With click-to-record each press flips the state: the first press turns recording on, the
     * next turns it off. Otherwise every press starts recording.
     */
    private static final StreamerStateRunnable createRecordPressedTransition(final boolean allowClickToRecord) {
        return new StreamerStateRunnable() {
            public void run(StreamerState playerPlayingState) {
                if (allowClickToRecord) {
                    playerPlayingState.setRecord(!playerPlayingState.isRecording());
                } else {
                    playerPlayingState.setRecord(true);
                }
            }
        };
    }

    /**
     * If handleEol returns false, falls back to seeking to the start, creating a fresh seek
     * runnable each time.
     */
    private static StreamerStateRunnable createEolTransition(final SpeechMikeCommandHandler speechMikeCommandHandler) {
        return new StreamerStateRunnable() {
            public void run(StreamerState streamerState) {
                if (!speechMikeCommandHandler.handleEol(streamerState)) {
                    AudioCommandConverterUtilities.createSeekToStart().run(streamerState);
                }
            }
        };
    }

    /**
     * Returns null for a message with no table entry; the cast is needed because the map is
     * raw-typed.
     */
    StreamerStateRunnable getCommand(SpeechMikeMessage msgId) {
        return (StreamerStateRunnable) mCommandMap.get(msgId);
    }

}
