package com.syrobex.lib.desktoputilities.audio;

import javax.sound.sampled.LineUnavailableException;

/**
 * Something that streams audio to or from a shared AudioBuffer, such as a player or a recorder.
 */
public interface SoundStreamer {
    
	public void activate() throws LineUnavailableException;
	/**
     * This call can be used by the implementation if any clean up should
     * happen when the streamer is stop()ed.
     */
	public void close();

	public void setPosition(long position);

	public long getPosition();
	
	public SoundStreamerType getType();

	// TODO : get rid of this method
    public void stop();

	public void setObserver(StreamObserver observer);
	
	public StreamObserver getObserver();

	public AudioBuffer getAudioBuffer();

    /**
     * Streaming is a separate flag from playing.
     */
    void setStreaming(boolean streaming);

    boolean isStreaming();
}
