package com.syrobex.audio.ui;

import com.syrobex.lib.desktoputilities.localstate.LocalStateListener;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;

import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The audio panel of a dictation done in a third-party application: buttons to open the order
 * there and to mark it done, and optionally the toggle that opens the next order afterwards.
 * Missing actions leave their button out.
 */
public class ThirdPartyDictationAudioPanel extends JPanel implements AudioPanel {

    private final Action mOpenButtonAction;
    private final Action mDoneButtonAction;
    private final AudioPanelMode mAudioPanelMode;
    /**
     * Kept so the listener lives as long as the panel; the tracker holds it weakly.
     */
    private LocalStateListener mLocalOrderStateListener;

    public ThirdPartyDictationAudioPanel(Action openButtonAction, Action doneButtonAction,
                                         Action nextOrderCheckboxAction, AudioPanelMode mode) {
        super(new FlowLayout(FlowLayout.LEFT));
        mOpenButtonAction = openButtonAction;
        mDoneButtonAction = doneButtonAction;
        mAudioPanelMode = mode;
        setOpaque(false);
        if (openButtonAction != null) {
            add(new JButton(openButtonAction));
        }
        if (doneButtonAction != null) {
            add(new JButton(doneButtonAction));
        }
        if (nextOrderCheckboxAction != null) {
            JCheckBox nextOrder = new JCheckBox(nextOrderCheckboxAction);
            nextOrder.setOpaque(false);
            add(nextOrder);
        }
    }

    public Action getOpenButtonAction() {
        return mOpenButtonAction;
    }

    public Action getDoneButtonAction() {
        return mDoneButtonAction;
    }

    public void setLocalOrderStateListener(LocalStateListener listener) {
        mLocalOrderStateListener = listener;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public AudioPanelMode getAudioPanelMode() {
        return mAudioPanelMode;
    }
}
