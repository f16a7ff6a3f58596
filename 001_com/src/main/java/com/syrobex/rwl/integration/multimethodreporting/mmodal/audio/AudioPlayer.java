/*
 * Declares the playback operations an audio player offers: start and stop, rewind mode, position,
 * length, availability, volume, speed, and loading a file at a starting position. Every operation
 * can throw the checked AudioPlayerException, so callers must handle or declare it.
 */
package com.syrobex.rwl.integration.multimethodreporting.mmodal.audio;

import java.io.File;

public interface AudioPlayer {

    public void playbackStart() throws AudioPlayerException;

    public void playbackStop() throws AudioPlayerException;

    public boolean isPlaying() throws AudioPlayerException;

    public void setRewindPlayback(boolean shouldRewind) throws AudioPlayerException;

    public long getPosition() throws AudioPlayerException;

    public void setPlaybackPosition(long positionByte) throws AudioPlayerException;

    public Long getAudioLength() throws AudioPlayerException;

    public boolean isAudioAvailable() throws AudioPlayerException;

    public Float getPlaybackVolumne() throws AudioPlayerException;

    public void setPlaybackVolumne(float volume) throws AudioPlayerException;

    public void setPlaybackSpeed(float speed) throws AudioPlayerException;

    /**
     * The implementation in this document loads the file and then moves to audioPosition, so no
     * separate setPlaybackPosition call is needed afterwards.
     */
    public void loadAudio(final File file, final long audioPosition) throws AudioPlayerException;

}
