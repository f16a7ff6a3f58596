/*
 * Stand-in for the speech recognition vendor's editor control (not served): the editor's audio player.
 */
package com.mmodal.anymodaleditctrl2;

import ezjcom.JComException;

public interface IAudioPlayer {
    void AudioStreamingComplete() throws JComException;

    boolean CanPlayback() throws JComException;

    int GetPlaybackLengthDownloaded() throws JComException;

    int GetPlaybackPos() throws JComException;

    boolean IsPlaying() throws JComException;

    void LoadAudio(String path) throws JComException;

    void PlaybackStart() throws JComException;

    void PlaybackStop() throws JComException;

    void SetPlaybackPos(int position) throws JComException;

    float getPlaybackVolume() throws JComException;

    void setPlaybackSpeed(float speed) throws JComException;

    void setPlaybackVolume(float volume) throws JComException;

    void setRewindPlayback(boolean rewind) throws JComException;
}
