/*
 * Implements AudioPlayer by wrapping each operation in a small task that calls the IAudioPlayer
 * client, then passing that task and the client to MultiModalTaskExecutor. Every public method
 * goes through executeAudioTask, which turns a MultiModalCommunicationException into an
 * AudioPlayerException with a message for that operation. Query methods cast the task's Object
 * result back to Boolean, Long or Float. The task factories are static and take their arguments as
 * final parameters, so each task holds only those values and none of this player's state.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal.audio;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MultiModalTaskExecutor;
import com.mmodal.anymodaleditctrl2.IAudioPlayer;

import java.io.File;

public class MultiModalAudioPlayer implements AudioPlayer {

    /**
     * The client every task runs against; it is handed to the executor on each call instead of
     * being held by the tasks.
     */
    private final IAudioPlayer mAudioPlayer;

    /**
     * Every operation is routed through this executor; no method here calls mAudioPlayer directly.
     */
    private final MultiModalTaskExecutor mMultiModalTaskExecutor;

    public MultiModalAudioPlayer(IAudioPlayer audioPlayer, MultiModalTaskExecutor multiModalTaskExecutor) {
        mMultiModalTaskExecutor = multiModalTaskExecutor;
        mAudioPlayer = audioPlayer;
    }

    @Override
    public void playbackStart() throws AudioPlayerException {
        executeAudioTask("Unable to start playback", createPlaybackStartTask());
    }

    @Override
    public void playbackStop() throws AudioPlayerException {
        executeAudioTask("Unable to stop playback", createPlaybackStopTask());
    }

    @Override
    public void setPlaybackPosition(final long position) throws AudioPlayerException {
        executeAudioTask("Unable to set playback position.", createSetPlaybackPositionTask(position));
    }

    @Override
    public boolean isPlaying() throws AudioPlayerException {
        // The Boolean result is unboxed to boolean, so a null task result would throw
        // NullPointerException here instead of AudioPlayerException.
        return (Boolean) executeAudioTask("Unable to check if audio player is playing", createIsPlayingTask());
    }

    @Override
    public long getPosition() throws AudioPlayerException {
        // The Long result is unboxed to the primitive long, so it must not be null.
        return (Long) executeAudioTask("Unable to get the audio position", createGetPositionTask());
    }

    @Override
    public Long getAudioLength() throws AudioPlayerException {
        // Unlike getPosition, the boxed Long is returned as it is, without unboxing.
        return (Long) executeAudioTask("Unable to get the audio length", createGetLengthTask());
    }

    @Override
    public boolean isAudioAvailable() throws AudioPlayerException {
        return (Boolean) executeAudioTask("Unable to determine if audio is available", createAudioAvailableTask());
    }

    @Override
    public Float getPlaybackVolumne() throws AudioPlayerException {
        return (Float) executeAudioTask("Unable to get the playback volume", createGetPlaybackVolumeTask());
    }

    @Override
    public void setPlaybackVolumne(final float volume) throws AudioPlayerException {
        executeAudioTask("Unable to set the playback volume", createSetPlaybackVolumeTask(volume));
    }

    @Override
    public void setPlaybackSpeed(float speed) throws AudioPlayerException {
        executeAudioTask("Unable to set the playback speed", createSetPlaybackSpeedTask(speed));
    }

    @Override
    public void setRewindPlayback(final boolean shouldRewind) throws AudioPlayerException {
        executeAudioTask("Unable to set the playback rewind", createSetRewindPlaybackTask(shouldRewind));
    }

    @Override
    public void loadAudio(final File file, final long audioPosition) throws AudioPlayerException {
        // file.getAbsolutePath() runs before the task is built, so a null file throws
        // NullPointerException here rather than AudioPlayerException.
        executeAudioTask("Unable to load file " + file.getAbsolutePath(), createLoadAudioTask(file, audioPosition));
    }

    /**
     * Returns whatever the task returned, which is null for the command tasks; only
     * MultiModalCommunicationException is wrapped, and unchecked exceptions pass through
     * unwrapped.
     */
    private Object executeAudioTask(String message, AudioPlayerTask task) throws AudioPlayerException {
        try {
            return mMultiModalTaskExecutor.execute(task, mAudioPlayer);
        } catch (MultiModalCommunicationException exception) {
            throw new AudioPlayerException(message, exception);
        }
    }

    private static AudioPlayerTask createPlaybackStartTask() {
        return new AudioPlayerTask() {

            @Override
            public Object execute(IAudioPlayer client) throws Exception {
                client.CanPlayback();
                client.PlaybackStart();
                return null;
            }

        };
    }

    private static AudioPlayerTask createPlaybackStopTask() {
        return new AudioPlayerTask() {

            @Override
            public Object execute(IAudioPlayer client) throws Exception {
                client.PlaybackStop();
                return null;
            }

        };
    }

    private static AudioPlayerTask createSetPlaybackPositionTask(final long positionByte) {
        return new AudioPlayerTask() {

            @Override
            public Object execute(IAudioPlayer client) throws Exception {
                // The long is narrowed to int, so values above Integer.MAX_VALUE wrap; for
                // example, 2147483648L becomes -2147483648.
                client.SetPlaybackPos((int) positionByte);
                return null;
            }

        };
    }

    private static AudioPlayerTask createSetRewindPlaybackTask(final boolean rewind) {
        return new AudioPlayerTask() {

            @Override
            public Object execute(IAudioPlayer client) throws Exception {
                client.setRewindPlayback(rewind);
                return null;
            }

        };
    }

    private static AudioPlayerTask createSetPlaybackSpeedTask(final float speed) {
        return new AudioPlayerTask() {

            @Override
            public Object execute(IAudioPlayer client) throws Exception {
                client.setPlaybackSpeed(speed);
                return null;
            }

        };
    }

    private static AudioPlayerTask createSetPlaybackVolumeTask(final float volumne) {
        return new AudioPlayerTask() {

            @Override
            public Object execute(IAudioPlayer client) throws Exception {
                client.setPlaybackVolume(volumne);
                return null;
            }

        };
    }

    private static AudioPlayerTask createGetPlaybackVolumeTask() {
        return new AudioPlayerTask() {

            // Covariant return types let the query tasks declare the exact boxed type that the
            // public method later casts to.
            @Override
            public Float execute(IAudioPlayer client) throws Exception {
                return client.getPlaybackVolume();
            }

        };
    }

    private static AudioPlayerTask createGetLengthTask() {
        return new AudioPlayerTask() {

            @Override
            public Long execute(IAudioPlayer client) throws Exception {
                // The downloaded playback length is boxed to Long so that getAudioLength can cast
                // the executor's Object result.
                return new Long(client.GetPlaybackLengthDownloaded());
            }
        };
    }

    private static AudioPlayerTask createGetPositionTask() {
        return new AudioPlayerTask() {

            @Override
            public Long execute(IAudioPlayer client) throws Exception {
                return new Long(client.GetPlaybackPos());
            }

        };
    }

    private static AudioPlayerTask createIsPlayingTask() {
        return new AudioPlayerTask() {

            @Override
            public Boolean execute(IAudioPlayer client) throws Exception {
                return client.IsPlaying();
            }

        };
    }

    private static AudioPlayerTask createAudioAvailableTask() {
        return new AudioPlayerTask() {

            @Override
            public Boolean execute(IAudioPlayer client) throws Exception {
                // Availability is the same CanPlayback query that the start task issues before
                // PlaybackStart.
                return client.CanPlayback();
            }
        };
    }

    private static AudioPlayerTask createLoadAudioTask(final File audioFile, final long audioPosition) {
        return new AudioPlayerTask() {

            // Runs in order: LoadAudio with the absolute path, then AudioStreamingComplete, and
            // only after both return is the start position applied.
            @Override
            public Object execute(IAudioPlayer client) throws Exception {
                final String absolutePath = audioFile.getAbsolutePath();
                DebugUtilities.printTrace("starting to load audio: " + absolutePath);
                client.LoadAudio(absolutePath);
                client.AudioStreamingComplete();
                DebugUtilities.printTrace("done with loading audio " + absolutePath);
                // The same int narrowing as in createSetPlaybackPositionTask applies to the
                // starting position.
                client.SetPlaybackPos((int) audioPosition);
                return null;
            }

        };
    }

    /**
     * Fixes the executor's generic task type to IAudioPlayer, so each anonymous task receives the
     * client as its parameter.
     */
    interface AudioPlayerTask extends MultiModalTaskExecutor.MultiModalTask<IAudioPlayer> {

        Object execute(IAudioPlayer client) throws Exception;

    }
}
