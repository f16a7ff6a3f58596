/*
 * Shows the dictation audio for one transcription item in a single panel that stays in place while
 * its content is swapped. setAudioBuffer wraps the buffer in a player-backed streamer state and
 * registers it under the item's id in the shared StreamerStateManager. Any earlier state for that
 * id is replaced and closed, and an AudioControl over the new state is shown. setMessage shows a
 * centered label instead. Both go through show, which replaces the panel's only child.
 */
package com.syrobex.twl.workflow.transcription;

import com.syrobex.lib.desktoputilities.audio.AudioBuffer;
import com.syrobex.lib.desktoputilities.audio.BasicStreamerState;
import com.syrobex.lib.desktoputilities.audio.Player;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.ui.AudioControl;
import com.syrobex.twl.workflow.mediator.UniversalTranscriptionItemId;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Plays the dictation being transcribed: once its audio has arrived, a play-only audio control
 * over a streamer state kept under the item's id; before that, or without audio, a message.
 */
public class TranscriptionAudioPanel implements AudioPanel {

    /**
     * Key under which this item's streamer state is stored in the shared manager.
     */
    private final UniversalTranscriptionItemId mItemId;
    private final StreamerStateManager mStreamerStateManager;
    /**
     * Returned by getComponent and never replaced, so callers keep one component while its content
     * changes.
     */
    private final JPanel mPanel = new JPanel(new BorderLayout());

    public TranscriptionAudioPanel(UniversalTranscriptionItemId itemId, StreamerStateManager streamerStateManager) {
        mItemId = itemId;
        mStreamerStateManager = streamerStateManager;
        mPanel.setOpaque(false);
    }

    /**
     * The buffer replaces any audio already shown for the item.
     */
    @Override
    public void setAudioBuffer(AudioBuffer audioBuffer) {
        // The player and the null sound streamer are built from the same buffer.
        StreamerState streamerState = new BasicStreamerState(new Player(audioBuffer),
                new BasicStreamerState.NullSoundStreamer(audioBuffer));
        // The manager holds one state per id: a later buffer replaces the earlier state, which is
        // closed rather than left open, and a first buffer is simply added.
        if (mStreamerStateManager.hasStreamerState(mItemId)) {
            mStreamerStateManager.replace(mItemId, streamerState).close();
        } else {
            mStreamerStateManager.add(mItemId, streamerState);
        }
        AudioControl control = new AudioControl(streamerState, mStreamerStateManager, true,
                new AudioControl.AudioControlFocusListener() {
                    @Override
                    public void gainedFocus(AudioControl audioControl, StreamerState state) {
                        // Focusing this control makes this item's state the active one in the
                        // shared manager.
                        mStreamerStateManager.makeActive(mItemId, false);
                    }
                }, null, "/com/syrobex/rwl/resources/images/");
        control.setOpaque(false);
        // Swaps out a message label or an earlier control, so at most one control is shown per
        // panel.
        show(control);
    }

    @Override
    public JComponent getComponent() {
        return mPanel;
    }

    @Override
    public void setMessage(String message) {
        show(new JLabel(message, SwingConstants.CENTER));
    }

    /**
     * removeAll leaves at most one child in the centre; revalidate and repaint are needed because
     * the panel may already be on screen when its content changes.
     */
    private void show(JComponent component) {
        mPanel.removeAll();
        mPanel.add(component, BorderLayout.CENTER);
        mPanel.revalidate();
        mPanel.repaint();
    }
}
