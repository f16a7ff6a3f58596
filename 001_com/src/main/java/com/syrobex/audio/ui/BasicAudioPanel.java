/*
 * A Swing panel that serves as its own AudioPanel component. It keeps the current mode and three
 * single-slot callbacks. setAudioPanelMode tells the mode listener only of real changes.
 * sendToTranscriptionist and promotePriority pass their events on to whichever listener is set,
 * and do nothing when none is.
 */
package com.syrobex.audio.ui;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The dictation audio panel: one card per mode, a listener told of mode changes, and the send to
 * transcriptionist and priority promotion commands that the microphone buttons relay.
 */
public class BasicAudioPanel extends JPanel implements AudioPanel {

    private AudioPanelMode mAudioPanelMode;
    private AudioPanelModeListener mModeListener;
    private ActionListener mSendToTranscriptionistListener;
    private PriorityPromotionActionListener mPromoteOrderPriorityListener;

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public AudioPanelMode getAudioPanelMode() {
        return mAudioPanelMode;
    }

    /**
     * The mode listener hears of every change of mode.
     */
    public void setAudioPanelMode(AudioPanelMode mode) {
        // The mode is compared by reference, so setting the same mode again neither stores it nor
        // notifies the listener twice.
        if (mode == mAudioPanelMode) {
            return;
        }
        mAudioPanelMode = mode;
        // Only one mode listener is held; setting another replaces it, and null stops
        // notifications.
        if (mModeListener != null) {
            mModeListener.modeChanged(this, mode);
        }
    }

    /**
     * The listener is not called here, so it hears nothing about the mode already set.
     */
    public void setDictationPanelModeListener(AudioPanelModeListener listener) {
        mModeListener = listener;
    }

    public void setSendToTranscriptionistListener(ActionListener listener) {
        mSendToTranscriptionistListener = listener;
    }

    public void setPromoteOrderPriorityListener(PriorityPromotionActionListener listener) {
        mPromoteOrderPriorityListener = listener;
    }

    public void sendToTranscriptionist(ActionEvent event) {
        // Without a registered listener the event is dropped silently.
        if (mSendToTranscriptionistListener != null) {
            mSendToTranscriptionistListener.actionPerformed(event);
        }
    }

    public void promotePriority(ActionEvent event, WorklistOrder order) {
        // The order is passed through unchanged; the listener decides what promotion means.
        if (mPromoteOrderPriorityListener != null) {
            mPromoteOrderPriorityListener.promoteOrder(event, order);
        }
    }
}
