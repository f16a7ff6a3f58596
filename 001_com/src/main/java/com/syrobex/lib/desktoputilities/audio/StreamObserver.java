package com.syrobex.lib.desktoputilities.audio;

public interface StreamObserver {
	// NOTE: streamStateChanged() does not refer to whether a stream is playing or not since "streaming" has
    // a specific semantic.
	public void streamStateChanged();
	
    /**
     * Called when the stream position moves.
     */
    public void positionChanged();
}
