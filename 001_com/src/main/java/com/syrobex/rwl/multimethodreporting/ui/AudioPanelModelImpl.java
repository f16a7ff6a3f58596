/*
 * Owns the contents of an audio panel container and rebuilds them when the streamer state or the
 * enabled flag changes. Each rebuild clears the container, creates a new AudioControl for the
 * current state and a new discard/restore action bound to that state, then lays both out.
 * setStreamerState moves a single listener from the old state to the new one. That listener's
 * events only refresh the discard action's enabled state and label. Controls are enabled only
 * while mEnabled is true and the state is not a NullStreamerState.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Preconditions;
import com.syrobex.lib.desktoputilities.audio.NullStreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerEvent;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateListener;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.ui.AudioControl;
import com.syrobex.rwl.multimethodreporting.NullAudioControlFocusListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class AudioPanelModelImpl implements AudioPanelModel {
    private static final String DISCARD_BUTTON_LABEL = "Discard";
    private static final String RESTORE_BUTTON_LABEL = "Restore";

    private final StreamerStateManager mStreamerStateManager;
    private final JComponent mAudioPanelContainer;
    /**
     * The constructor never adds the listener to this initial state; it is attached only through
     * setStreamerState.
     */
    private StreamerState mStreamerState = new NullStreamerState();
    /**
     * Replaced on every rebuild, so updateDiscardButtonEnable always works on the action created
     * for the current state.
     */
    private Action mAudioDiscardAction;

    private boolean mEnabled = true;
    private StreamerStateListener mStreamerStateListener;

    public AudioPanelModelImpl(JComponent audioPanelContainer, StreamerStateManager streamerStateManager) {
        mAudioPanelContainer = Preconditions.checkNotNull(audioPanelContainer);
        mStreamerStateManager = Preconditions.checkNotNull(streamerStateManager);

        // Runs before mStreamerStateListener is assigned, which is fine because updateAudioPanel
        // does not use the listener.
        updateAudioPanel();

        mStreamerStateListener = new StreamerStateListener() {
            @Override
            public void streamBufferChanged(StreamerEvent streamerEvent) {
                updateDiscardButtonEnable();
            }

            @Override
            public void recordStateChanged(StreamerEvent streamerEvent) {
                updateDiscardButtonEnable();
            }

            @Override
            public void positionChanged(StreamerEvent streamerEvent) {
                updateDiscardButtonEnable();

            }

            @Override
            public void playStateChanged(StreamerEvent streamerEvent) {
                updateDiscardButtonEnable();
            }
        };
    }

    @Override
    public void setStreamerState(StreamerState newStreamerState) {
        Preconditions.checkNotNull(newStreamerState);
        // The same instance returns early, so the panel is not rebuilt and the listener is not
        // removed and added again.
        if (newStreamerState == mStreamerState) {
            return;
        }
        // The removal needs the old reference, so it has to happen before the field is
        // overwritten.
        mStreamerState.removeListener(mStreamerStateListener);
        mStreamerState = newStreamerState;
        mStreamerState.addListener(mStreamerStateListener);
        updateAudioPanel();
    }

    @VisibleForTesting
    final void updateDiscardButtonEnable() {
        // Content counts as present when canPop is true, which is also what makes the label read
        // Restore, or when the length is positive. Example: length 0 with canPop true and controls
        // enabled gives an enabled Restore button; length 0 with canPop false disables it.
        boolean hasContent = mStreamerState.canPop() || mStreamerState.getLength() > 0;
        mAudioDiscardAction.setEnabled(shouldAudioControlBeEnabled() && hasContent);
        mAudioDiscardAction.putValue(Action.NAME, mStreamerState.canPop() ? RESTORE_BUTTON_LABEL : DISCARD_BUTTON_LABEL);
    }

    private void updateAudioPanel() {
        // Drops the previous control and button, so the old AudioControl and action are not shown
        // again.
        mAudioPanelContainer.removeAll();

        AudioControl audioControl = createAudioControl(mStreamerStateManager, mStreamerState);
        audioControl.setEnabled(shouldAudioControlBeEnabled());
        mAudioDiscardAction = createDiscardAudioAction(mStreamerState);
        // Must come after mAudioDiscardAction is assigned, because it reads that field; it sets
        // the new action's initial enabled state and label.
        updateDiscardButtonEnable();
        JComponent audioPanel = createAudioPanel(audioControl, mAudioDiscardAction);
        audioPanel.setOpaque(false);
        mAudioPanelContainer.add(audioPanel);
        mAudioPanelContainer.revalidate();
    }

    private boolean shouldAudioControlBeEnabled() {
        // A NullStreamerState disables the controls even when mEnabled is true.
        return mEnabled && !(mStreamerState instanceof NullStreamerState);
    }

    private static AudioControl createAudioControl(StreamerStateManager streamerStateManager, final StreamerState streamerState) {
        return new AudioControl(streamerState, streamerStateManager, new NullAudioControlFocusListener(), null,
            "/com/syrobex/rwl/resources/images/");
    }

    /**
     * y++ moves down one row per component: the audio control spans two columns in row 0, a
     * 5-pixel strut sits in row 1, and the button sits in column 1 of row 2, anchored south-east.
     */
    private static JComponent createAudioPanel(AudioControl screamerControl, Action discardAudioAction) {
        // layout the elements
        JPanel runtimePanel = new JPanel(new GridBagLayout());
        GridBagBuilder gbc = new GridBagBuilder();
        int y = 0;
        runtimePanel.add(screamerControl, gbc.setLocation(0, y++).setAnchor(GridBagConstraints.NORTHWEST).setFill(
            GridBagConstraints.HORIZONTAL, 1, 0).setSize(2, 1).getConstraints());
        runtimePanel.add(Box.createVerticalStrut(5), gbc.setLocation(0, y++).getConstraints());
        JButton discardButton = new JButton(discardAudioAction);
        runtimePanel.add(discardButton,
            gbc.setLocation(1, y++).setAnchor(GridBagConstraints.SOUTHEAST).setFill(GridBagConstraints.NONE, 0, 1).getConstraints());
        return runtimePanel;
    }

    /**
     * The action keeps the state it was built for. A click pops when canPop is true, otherwise
     * pushes when the state has audio content, then relabels from canPop. It does not change its
     * own enabled state, which listener events update.
     */
    private static Action createDiscardAudioAction(final StreamerState streamerState) {
        AbstractAction discardAudioAction = new AbstractAction(DISCARD_BUTTON_LABEL) {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (streamerState.canPop()) {
                    streamerState.pop();
                }
                else if (streamerState.hasAudioContent()) {
                    streamerState.push();
                }
                putValue(AbstractAction.NAME, streamerState.canPop() ? RESTORE_BUTTON_LABEL : DISCARD_BUTTON_LABEL);

            }
        };
        return discardAudioAction;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (mEnabled == enabled) {
            return;
        }
        mEnabled = enabled;
        updateAudioPanel();
    }
}
