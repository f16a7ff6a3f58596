/*
 * Builds a panel with an audio control across the top row and the edit-report and discard buttons
 * in the bottom-left and bottom-right corners. The audio control slot can be swapped later.
 * getComponent must be called before replaceAudioControl or setAudioControlEnabled, because those
 * use mPanel and mAudioControlConstraints, which are set only there. Passing null in place of a
 * control installs a disabled placeholder. loadAudio simply hands the file and length to the audio
 * player.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.gui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.lib.desktoputilities.audio.BasicStreamerState;
import com.syrobex.lib.desktoputilities.audio.Recorder.RecordAction;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.ui.AudioControl;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.AudioPlayer;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.AudioPlayerException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ReportAudioControl {

    private final StreamerStateManager mStreamerStateManager;
    private final Action mDiscardAction;
    private final Action mEditReportAction;
    private final AudioPlayer mAudioPlayer;
    private JComponent mAudioControl;
    private JPanel mPanel;
    /**
     * Saved by getComponent so every later replacement goes into the same cell: row 0, spanning
     * two columns, with a 5-pixel left inset.
     */
    private GridBagConstraints mAudioControlConstraints;

    public ReportAudioControl(StreamerStateManager streamerStateManager, AudioPlayer audioPlayer, Action discardAction,
            Action editReportAction) {
        mStreamerStateManager = streamerStateManager;
        mAudioPlayer = audioPlayer;
        mDiscardAction = discardAction;
        mEditReportAction = editReportAction;
    }

    public void loadAudio(File audioFile, long length) throws AudioPlayerException {
        mAudioPlayer.loadAudio(audioFile, length);
    }

    public JPanel getComponent() {
        mPanel = new JPanel(new GridBagLayout());
        GridBagBuilder layout = new GridBagBuilder().setAnchor(GridBagConstraints.WEST);
        mAudioControlConstraints = layout.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0).setSize(2, 1)
                .setInsets(0, 5, 0, 0).getConstraints();
        // Starts with the disabled placeholder until a real control is supplied.
        replaceAudioControl(null, mAudioControlConstraints);
        // Row 1 is a 5-pixel vertical gap between the audio control and the buttons.
        mPanel.add(Box.createVerticalStrut(5), layout.setLocation(0, 1).getConstraints());
        // Vertical weight 1 on the button row, together with the south anchors, keeps both buttons
        // at the bottom corners as the panel grows.
        mPanel.add(new JButton(mEditReportAction),
                layout.setLocation(0, 2).setAnchor(GridBagConstraints.SOUTHWEST)
                        .setFill(GridBagConstraints.NONE, 0, 1).getConstraints());
        mPanel.add(new JButton(mDiscardAction),
                layout.setLocation(1, 2).setAnchor(GridBagConstraints.SOUTHEAST).setFill(GridBagConstraints.NONE, 0, 1)
                        .getConstraints());

        return mPanel;
    }

    public void replaceAudioControl(JComponent newAudioControl) {
        replaceAudioControl(newAudioControl, mAudioControlConstraints);

    }

    private void replaceAudioControl(JComponent newAudioControl, GridBagConstraints constraints) {
        // Removes the current control first, so the cell never holds two components.
        if (mAudioControl != null) {
            mPanel.remove(mAudioControl);
        }
        // A null control is replaced by a fresh disabled placeholder, so the slot is never empty.
        if (newAudioControl == null) {
            newAudioControl = createDisabledAudioControl();
        }
        mPanel.add(newAudioControl, constraints);
        mAudioControl = newAudioControl;
    }

    public void setAudioControlEnabled(boolean isEnabled) {
        // Only AudioControl instances are toggled; any other component placed in the slot is left
        // unchanged.
        if (mAudioControl instanceof AudioControl) {
            ((AudioControl) mAudioControl).setEnabled(isEnabled);
        }
    }

    /**
     * The placeholder uses a streamer state built from a record action that does nothing, and
     * starts disabled.
     */
    private JComponent createDisabledAudioControl() {
        AudioControl control = new AudioControl(BasicStreamerState.build(createFakeRecordAction()),
                mStreamerStateManager, null, null, "/com/syrobex/rwl/resources/images/");
        control.setEnabled(false);
        return control;
    }

    /**
     * Its pre-activate step is empty, so activating it has no effect beyond what the library does
     * itself.
     */
    private RecordAction createFakeRecordAction() {
        return new RecordAction() {
            @Override
            public void doPreActivateAction() {
            }
        };
    }
}
