/*
 * Single shared listener that shows a warning message when a SpeechMike is disconnected and
 * ignores every other device event inherited from the adapter.
 */
package com.syrobex.rwl.integration.speechmike;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import javax.swing.JOptionPane;

/**
 * Listener to speechmike device disconnection
 *
 */
public class SpeechMikeDeconnectionListener extends SpeechMikeListenerAdapter {

    public static final SpeechMikeListener SPEECHMIKE_LISTENER = new SpeechMikeDeconnectionListener();
    /**
     * Set while the message call is running, so a second disconnect arriving before it returns
     * does not open another message.
     */
    boolean mIsDialogShowing = false;

    private SpeechMikeDeconnectionListener() {
    }

    @Override
    public void deviceDisconnected(int deviceId) {
        if (mIsDialogShowing) {
            return;
        } else {
            mIsDialogShowing = true;
            MultiMonitorOptionDialog.showMessageDialog(null, "The SpeechMike has been disconnected.", "Disconnected Speechmike", JOptionPane.WARNING_MESSAGE);
            mIsDialogShowing = false;
        }
    }
}
