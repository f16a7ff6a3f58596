package com.syrobex.audio.ui;

import com.syrobex.lib.desktoputilities.audio.NullStreamerState;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Shown instead of the audio controls when the order cannot be dictated here: the reason, as a
 * wrapped read-only message. The streamer state, when given, is the silent one put in place of
 * the order's audio.
 */
public class WarningPanel implements AudioPanel {

    private final JPanel mPanel = new JPanel(new BorderLayout());
    private final NullStreamerState mStreamerState;

    public WarningPanel(String message) {
        this(message, null);
    }

    public WarningPanel(String message, NullStreamerState streamerState) {
        mStreamerState = streamerState;
        JTextArea text = new JTextArea(message);
        text.setEditable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setOpaque(false);
        text.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        mPanel.add(text, BorderLayout.CENTER);
    }

    /**
     * Null when the order's audio was left in place.
     */
    public NullStreamerState getStreamerState() {
        return mStreamerState;
    }

    @Override
    public JComponent getComponent() {
        return mPanel;
    }

    @Override
    public AudioPanelMode getAudioPanelMode() {
        return AudioPanelMode.WARNING_PANEL;
    }
}
