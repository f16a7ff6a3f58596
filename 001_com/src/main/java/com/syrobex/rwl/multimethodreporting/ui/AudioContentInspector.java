/*
 * Watches a streamer's events and tells its listener only when the presence of audio content
 * flips, where content means an event length above zero. All four StreamerStateListener callbacks
 * feed the same check. mHasAudioContent remembers the last result, so repeated events with
 * unchanged content do not notify.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.audio.StreamerEvent;
import com.syrobex.lib.desktoputilities.audio.StreamerStateListener;

public class AudioContentInspector implements StreamerStateListener {

    private final AudioContentListener mContentListener;

    /**
     * Starts false, so a first event with a positive length notifies, while an initial zero-length
     * event does not.
     */
    private boolean mHasAudioContent = false;

    public interface AudioContentListener {
        void contentChanged();
    }

    public AudioContentInspector(AudioContentListener contentListener) {
        mContentListener = Preconditions.checkNotNull(contentListener);
    }

    @Override
    public void recordStateChanged(StreamerEvent streamerEvent) {
        notifyContentChangedIfRequired(streamerEvent);
    }

    @Override
    public void playStateChanged(StreamerEvent streamerEvent) {
        notifyContentChangedIfRequired(streamerEvent);
    }

    @Override
    public void positionChanged(StreamerEvent streamerEvent) {
        notifyContentChangedIfRequired(streamerEvent);
    }

    @Override
    public void streamBufferChanged(StreamerEvent streamerEvent) {
        notifyContentChangedIfRequired(streamerEvent);
    }

    /**
     * Example: events with lengths 0, 120, 300, 0 notify twice, once on the change to 120 and once
     * on the drop back to 0.
     */
    private void notifyContentChangedIfRequired(StreamerEvent streamerEvent) {
        boolean updatedContent = hasAudioContent(streamerEvent);
        if (mHasAudioContent == updatedContent) {
            return;
        }

        mHasAudioContent = updatedContent;
        mContentListener.contentChanged();
    }

    private static boolean hasAudioContent(StreamerEvent streamerEvent) {
        return streamerEvent.getLength() > 0;
    }
}
