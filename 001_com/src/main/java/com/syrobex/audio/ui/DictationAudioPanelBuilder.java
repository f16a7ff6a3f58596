/*
 * Builds a card-layout panel for one dictation. The dictation card holds the audio control, a
 * Discard/Restore button, a send button and an auto-open-next-order checkbox. The addendum card
 * holds one button. Listeners from the private factory methods close over the same StreamerState,
 * StreamerStateManager and buttons, so switching cards, discarding or recording keeps the send
 * button and the discard label in step with the audio content. Switching modes changes which
 * StreamerState the manager holds for the dictation id. Sending stops the streamer, asks
 * DictationSystemUtilities whether to save, then hands the audio to the
 * DictationAudioPanelListener.
 */
package com.syrobex.audio.ui;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.desktoputilities.audio.StreamerEvent;
import com.syrobex.lib.desktoputilities.audio.StreamerState;
import com.syrobex.lib.desktoputilities.audio.StreamerStateListener;
import com.syrobex.lib.desktoputilities.audio.StreamerStateManager;
import com.syrobex.lib.desktoputilities.audio.StreamerStateUtilities;
import com.syrobex.lib.desktoputilities.audio.NullStreamerState;
import com.syrobex.lib.desktoputilities.audio.ui.AudioControl;
import com.syrobex.lib.desktoputilities.audio.ui.AudioControl.AudioControlFocusListener;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;

import java.awt.CardLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Has only static methods; each build call creates its own widgets and listeners, so two built
 * panels share nothing but the arguments passed in.
 */
public class DictationAudioPanelBuilder {

    /**
     * Label shown on the checkbox; the key stored in the preference node is a separate string with
     * different capitalisation.
     */
    private static final String AUTOMATICALLY_OPEN_NEXT_ORDER_NAME = "Automatically open next order";
    /**
     * Set as the send button's action command so that the send listener accepts its clicks
     * alongside the fixed phrases it checks.
     */
    private static final String SEND_DICTATION_ACTION_COMMAND = "SEND_DICTATION_ACTION_COMMAND";
    private static final String DISCARD = "Discard";
    private static final String RESTORE = "Restore";
    /**
     * Preferred size of the outer panel, also used as its minimum.
     */
    private static final Dimension AUDIO_PANEL_SIZE = new Dimension(475, 70);

    /**
     * panelMode must be DICTATION or ADDENDUM; WARNING_PANEL is rejected before any widget is
     * built. The listener added to streamerState stays attached after this returns.
     */
    public static AudioPanel buildInteleDictationAudioPanel(
            final UniversalWorkflowItemId dictationId, final StreamerState streamerState,
            final StreamerStateManager streamerStateManager, final DictationAudioPanelListener listener,
            final AudioPanelMode panelMode, final PreferenceNodeInterface panelNode) {
        if (panelMode.equals(AudioPanelMode.WARNING_PANEL)) {
            throw new IllegalArgumentException("AudioPanelMode can't be WARNING_PANEL.");
        }
        JCheckBox nextOrderToggleButton = new JCheckBox(buildNextOrderToggleButtonAction(panelNode));
        final JButton audioPanelSendToButton = new JButton("Send " + panelMode.toString());

        // Discard button sized to the wider of its two labels, so toggling between Discard and
        // Restore does not shift the layout.
        JButton audioPanelDiscardButton = new JButton() {
            Dimension mCachedSize = null;

            @Override
            public Dimension getPreferredSize() {
                // Nothing is cached until the button is displayable, so the cached width is
                // measured only once the button is displayable.
                if (!isDisplayable()) {
                    return super.getPreferredSize();
                }
                if (mCachedSize == null) {
                    initPreferredSize();
                }
                return mCachedSize;
            }

            @Override
            public Dimension getMinimumSize() {
                return getPreferredSize();
            }

            private void initPreferredSize() {
                // Each label is measured by setting it as text, because super.getPreferredSize
                // depends on the current text; the caller's text is put back at the end.
                final String previousText = getText();
                setText(DISCARD);
                Dimension discardPrefferedSize = super.getPreferredSize();
                setText(RESTORE);
                Dimension retorePrefferedSize = super.getPreferredSize();
                // If Discard measures 70 wide and Restore 68, the Discard size is cached; on a tie
                // the Restore size is kept.
                mCachedSize = discardPrefferedSize.getWidth() > retorePrefferedSize.getWidth() ? discardPrefferedSize
                        : retorePrefferedSize;
                setText(previousText);
            }
        };
        // The control plays and records the panel's own StreamerState; focusing it makes this
        // dictation active in the manager.
        final AudioControl audioPlayer = new AudioControl(streamerState, streamerStateManager,
                createAudioControlFocusListener(dictationId, streamerStateManager), null,
                "/com/syrobex/rwl/resources/images/");

        nextOrderToggleButton.setOpaque(false);
        audioPlayer.setOpaque(false);

        // One builder is reused for every cell, and later cells rely on earlier settings; for
        // example, the checkbox cell sets only its location.
        GridBagBuilder gbBuilder = new GridBagBuilder().setInsets(0, 3, 3, 0);

        JPanel dictationPanel = new JPanel(new GridBagLayout());
        dictationPanel.setOpaque(false);

        // Audio control takes row 0 with horizontal fill, weight 1 and a wider left inset; the
        // discard button sits east of it in column 1.
        dictationPanel.add(audioPlayer, gbBuilder.setLocation(0, 0).setFill(GridBagConstraints.HORIZONTAL, 1, 0)
                .setInsets(0, 8, 3, 0).getConstraints());

        dictationPanel.add(audioPanelDiscardButton, gbBuilder.setLocation(1, 0).setAnchor(GridBagConstraints.EAST)
                .getConstraints());

        JPanel buttonsPanel = new JPanel(new GridBagLayout());
        buttonsPanel.setOpaque(false);

        buttonsPanel.add(audioPanelSendToButton, gbBuilder.setLocation(0, 0).setFill(GridBagConstraints.NONE, 1, 0)
                .setAnchor(GridBagConstraints.CENTER).getConstraints());

        buttonsPanel.add(nextOrderToggleButton, gbBuilder.setLocation(1, 0).getConstraints());

        // The buttons row spans both columns under the audio control and the discard button.
        dictationPanel.add(buttonsPanel, gbBuilder.setLocation(0, 1).setFill(GridBagConstraints.HORIZONTAL, 1, 0)
                .setSize(2, 1).getConstraints());

        final JButton audioPanelAddendumButton = new JButton();
        final BasicAudioPanel audioPanel;
        final AddendumControlPanel addendumControlPanel = buildAddendumControlPanel(audioPanelAddendumButton);

        audioPanel = new BasicAudioPanel();
        audioPanel.setLayout(new CardLayout());

        // Stored on the panel and also added to the send button below, so both routes run the same
        // send code.
        ActionListener sendToTranscriptionistListener = createSendToTranscriptionistListener(dictationId, streamerState,
                listener, nextOrderToggleButton, audioPanel);

        PriorityPromotionActionListener promoterListener = createPriorityPromotionListener(audioPanel);

        audioPanel.setSendToTranscriptionistListener(sendToTranscriptionistListener);
        audioPanel.setPromoteOrderPriorityListener(promoterListener);

        // Card names are the mode strings, which the mode listener and the new-addendum action
        // pass to CardLayout.show.
        audioPanel.add(dictationPanel, AudioPanelMode.DICTATION.toString());
        audioPanel.add(addendumControlPanel, AudioPanelMode.ADDENDUM.toString());
        audioPanel.setDictationPanelModeListener(createDictationPanelModeListener(dictationId, streamerState,
                streamerStateManager, addendumControlPanel, audioPlayer, audioPanelSendToButton));

        audioPanel.setAudioPanelMode(panelMode);

        audioPanelSendToButton.addActionListener(sendToTranscriptionistListener);
        audioPanelSendToButton.setActionCommand(SEND_DICTATION_ACTION_COMMAND);

        // The inner action puts the panel's own StreamerState back in the manager, refreshes the
        // send button and shows the dictation card.
        Action createOpenAddendumAction = DictationSystemUtilities.createOpenAddendumAction(
                listener,
                createNewAddendumAction(dictationId, streamerState, streamerStateManager, audioPanel,
                        audioPanelSendToButton), null, null);
        audioPanelAddendumButton.setAction(createOpenAddendumAction);

        // The initial label shows whether an earlier discard can be undone.
        audioPanelDiscardButton.setText(streamerState.canPop() ? RESTORE : DISCARD);

        audioPanelDiscardButton
                .addActionListener(createDiscardActionListener(dictationId, streamerState, addendumControlPanel,
                        audioPanel, audioPanelDiscardButton, audioPanelSendToButton));

        // Send starts enabled only if the state already has audio content.
        audioPanelSendToButton.setEnabled(shouldSendToButtonBeEnabled(streamerState));

        // Keeps the send button and the discard label current when recording starts.
        streamerState.addListener(createStreamerStateListener(streamerState, audioPanelDiscardButton,
                audioPanelSendToButton));

        audioPanel.setPreferredSize(AUDIO_PANEL_SIZE);
        // Minimum equals preferred, 475 by 70, so layouts do not shrink the panel below that.
        audioPanel.setMinimumSize(audioPanel.getPreferredSize());

        return audioPanel;
    }

    /**
     * Shared rule for the send button: it is enabled exactly when the state has audio content.
     */
    static boolean shouldSendToButtonBeEnabled(final StreamerState streamerState) {
        return streamerState.hasAudioContent();
    }

    /**
     * The button is anchored top-left with weights 1,1 and no fill, so it keeps its natural size
     * in the corner of the card.
     */
    private static AddendumControlPanel buildAddendumControlPanel(JButton dictationButton) {
        GridBagLayout gbl = new GridBagLayout();
        AddendumControlPanel addendumControlPanel = new AddendumControlPanel();
        addendumControlPanel.setLayout(gbl);
        GridBagBuilder gbb = new GridBagBuilder();
        addendumControlPanel.setOpaque(false);

        addendumControlPanel
                .add(dictationButton, gbb.setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.NONE, 1, 1)
                        .getConstraints());

        return addendumControlPanel;
    }

    /**
     * Makes streamerState the one the manager holds for dictationId; called on every mode switch
     * and by the new-addendum action.
     */
    static void replaceStreamerState(final UniversalWorkflowItemId dictationId,
            final StreamerStateManager streamerStateManager, final StreamerState streamerState) {
        streamerStateManager.replace(dictationId, streamerState);
    }

    private static AudioPanelModeListener createDictationPanelModeListener(final UniversalWorkflowItemId dictationId,
            final StreamerState streamerState, final StreamerStateManager streamerStateManager,
            final AddendumControlPanel addendumControlPanel, final AudioControl audioPlayer, final JButton button) {
        return new AudioPanelModeListener() {
            @Override
            public void modeChanged(BasicAudioPanel source, AudioPanelMode mode) {
                CardLayout layout = (CardLayout)source.getLayout();
                layout.show(source, mode.toString());
                // Send is disabled first so that it stays off in addendum mode; only dictation
                // mode re-enables it from the audio content.
                button.setEnabled(false);
                if (mode.equals(AudioPanelMode.ADDENDUM)) {
                    // In addendum mode the manager holds the card's NullStreamerState for this id
                    // in place of the dictation's recorded state.
                    replaceStreamerState(dictationId, streamerStateManager, addendumControlPanel.getNullStreamerState());
                } else if (mode.equals(AudioPanelMode.DICTATION)) {
                    button.setEnabled(shouldSendToButtonBeEnabled(streamerState));
                    replaceStreamerState(dictationId, streamerStateManager, streamerState);
                } else {
                    // Any other mode only logs; CardLayout.show above does nothing when no card
                    // has that name.
                    DebugManager.getDefault().printError(
                            "Unknown panel mode: " + mode);
                }
            }
        };

    }

    private static ActionListener createSendToTranscriptionistListener(final UniversalWorkflowItemId dictationId,
            final StreamerState streamerState, final DictationAudioPanelListener listener,
            final JCheckBox nextOrderToggleButton, final BasicAudioPanel audioPanel) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The checkbox gives the default; the "automatically open next order" phrase
                // forces true, and the "return to worklist" phrase forces false.
                boolean openNextOrder = nextOrderToggleButton.isSelected();
                String command = e.getActionCommand();

                if (command.equals("Send to transcriptionist from microphone and automatically open next order")) {
                    openNextOrder = true;
                } else if (command.equals("Send to transcriptionist from microphone and return to worklist")) {
                    openNextOrder = false;
                } else if (!(command.equals("Send to transcriptionist from microphone") || command
                        .equals(SEND_DICTATION_ACTION_COMMAND))) {
                    // Any other command is ignored; only the plain phrase and the button's command
                    // keep the checkbox value.
                    return;
                }

                boolean isAddendum = audioPanel.getAudioPanelMode().equals(AudioPanelMode.ADDENDUM);
                // WARNING_PANEL mode raises IllegalStateException before anything is saved.
                if (audioPanel.getAudioPanelMode().equals(AudioPanelMode.WARNING_PANEL)) {
                    throw new IllegalStateException(
                            "Shouldn't be calling \"Send to Transcriptinist\" on a WARNING_PANEL");
                }
                DebugManager.getDefault().printTrace(
                        "Sending " + (isAddendum ? "addendum " : "dictation ") + "to server: " + dictationId);

                // The wait cursor is shown for the duration of the synchronous save, then the
                // earlier cursor is restored.
                Cursor current = audioPanel.getCursor();
                audioPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                saveAudio(audioPanel, listener, streamerState, openNextOrder, isAddendum);
                audioPanel.setCursor(current);
            }
        };
    }

    /**
     * Ignores every command except the promote phrase, and skips orders that WorklistOrderUtils
     * reports as stat cases.
     */
    private static PriorityPromotionActionListener createPriorityPromotionListener(final BasicAudioPanel audioPanel) {
        return new PriorityPromotionActionListener() {

            @Override
            public void promoteOrder(ActionEvent e, WorklistOrder order) {
                String command = e.getActionCommand();
                if (!command.equals("Promote the priority of the current order")) {
                    return;
                }

                if (WorklistOrderUtils.isStatCase(order)) {
                    return;
                }

                DebugManager.getDefault().printTrace("Promoting priority of order " + order.toIdString());

                Cursor current = audioPanel.getCursor();
                audioPanel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                WorklistOrderUtils.modifyPriority(order, true, createModifyPriorityCallAdapter(order));
                audioPanel.setCursor(current);
            }
        };
    }

    /**
     * On success the order is refreshed through WorklistOrderUtils; on failure the exception is
     * only logged, so the caller gets no error.
     */
    static CallListener createModifyPriorityCallAdapter(final WorklistOrder order) {
        return new CallAdapter() {
            @Override
            public void handleSuccess(Object param) {
                WorklistOrderUtils.retrieveFreshVersion(order);
            }

            @Override
            public void handleException(Exception ex) {
                DebugManager.getDefault().printException(
                        "Failed to promote the priority of worklist order " + order.toIdString(), ex);
            }

        };

    }

    /**
     * The control and state passed to gainedFocus are not used; only dictationId decides what
     * becomes active.
     */
    private static AudioControlFocusListener createAudioControlFocusListener(final UniversalWorkflowItemId dictationId,
            final StreamerStateManager streamerStateManager) {
        return new AudioControlFocusListener() {
            @Override
            public void gainedFocus(AudioControl audioControl, StreamerState streamerState) {
                streamerStateManager.makeActive(dictationId, true);
            }
        };
    }

    private static Action createNewAddendumAction(final UniversalWorkflowItemId dictationId,
            final StreamerState streamerState, final StreamerStateManager streamerStateManager,
            final BasicAudioPanel audioPanel, final JButton audioPanelSendToButton) {
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Leaves addendum mode by hand: the dictation's state goes back in the manager,
                // send is recomputed and the dictation card is shown, without calling
                // setAudioPanelMode.
                replaceStreamerState(dictationId, streamerStateManager, streamerState);
                audioPanelSendToButton.setEnabled(streamerState.hasAudioContent());
                CardLayout layout = (CardLayout)audioPanel.getLayout();
                layout.show(audioPanel, AudioPanelMode.DICTATION.toString());
            }
        };
    }

    private static ActionListener createDiscardActionListener(final UniversalWorkflowItemId dictationId,
            final StreamerState streamerState, final AddendumControlPanel addendumControlPanel,
            final BasicAudioPanel audioPanel, final JButton audioPanelDiscardButton,
            final JButton audioPanelSendToButton) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // One button toggles. If canPop is true, pop undoes the last discard; otherwise,
                // if there is audio, push discards it.
                if (streamerState.canPop()) {
                    streamerState.pop();
                    DebugManager.getDefault().printTrace(
                            "Revert audio data(" + streamerState.getLength() + " byte) for " + dictationId);
                } else {
                    // With no audio and nothing to pop, the click only refreshes the label and the
                    // send button.
                    if (streamerState.hasAudioContent()) {
                        DebugManager.getDefault().printTrace(
                                "Discarding audio data(" + streamerState.getLength() + " byte) for " + dictationId);
                        streamerState.push();
                    }
                }
                // Label and send state are recomputed from the state after the change.
                audioPanelDiscardButton.setText(streamerState.canPop() ? "Restore" : "Discard");
                audioPanelSendToButton.setEnabled(streamerState.hasAudioContent());
            }
        };
    }

    private static StreamerStateListener createStreamerStateListener(final StreamerState streamerState,
            final JButton audioPanelDiscardButton, final JButton audioPanelSendToButton) {
        return new StreamerStateListener() {

            @Override
            public void streamBufferChanged(StreamerEvent ev) {
                // no-op
            }

            @Override
            public void recordStateChanged(StreamerEvent ev) {
                // Only the start of recording acts: send is enabled outright and the discard label
                // is recomputed. Stopping, playback and buffer events change nothing.
                if (ev.isRecording()) {
                    audioPanelSendToButton.setEnabled(true);
                    audioPanelDiscardButton.setText(streamerState.canPop() ? RESTORE : DISCARD);
                }
            }

            @Override
            public void playStateChanged(StreamerEvent evt) {
                // no-op
            }

            @Override
            public void positionChanged(StreamerEvent ev) {
                // no-op
            }
        };
    }

    /**
     * Checkbox action whose initial selection is read from the preference node and whose clicks
     * write the new selection back.
     */
    public static Action buildNextOrderToggleButtonAction(final PreferenceNodeInterface node) {

        return new AbstractAction() {
            {
                putValue(Action.NAME, AUTOMATICALLY_OPEN_NEXT_ORDER_NAME);
                // SELECTED_KEY makes a checkbox built from this action start checked when the
                // stored preference is true.
                putValue(Action.SELECTED_KEY,
                        DictationAudioPanelBuilder.getAutomaticallyGoNextPreference(node));
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // The event source must be a JToggleButton, as the checkbox built from this action
                // is; any other source throws ClassCastException.
                JToggleButton snp = (JToggleButton)e.getSource();

                // The third argument is the currently stored value, read before the write.
                node.putBoolean("Automatically Open Next Order", snp.isSelected(),
                        getAutomaticallyGoNextPreference(node));
            }
        };
    }

    /**
     * Returns false when the node has no value under the key.
     */
    public static boolean getAutomaticallyGoNextPreference(final PreferenceNodeInterface node) {
        return node.getBoolean("Automatically Open Next Order", false);
    }

    static void saveAudio(final JComponent c, final DictationAudioPanelListener listener,
            final StreamerState streamerState, final boolean openNewOrder, boolean addendum) {

        // The streamer is stopped first, so the length and audio read below are no longer changing
        // from recording.
        StreamerStateUtilities.stopStreamer(streamerState);

        // When shouldSaveAudioAndWarn returns false, the listener is not called; the approver is
        // built on component c.
        if (!DictationSystemUtilities.shouldSaveAudioAndWarn(streamerState,
                DictationSystemUtilities.createSilentDictationApprover(c))) {
            return;
        }

        // Reads from offset 0 through getLength, so the listener gets the whole recording; for
        // example, a 32000-byte recording yields 32000 bytes.
        byte[] audioData = streamerState.getCopyOfAudio(0L, streamerState.getLength());
        listener.dictationCompleted(streamerState.getAudioFormat(), audioData, openNewOrder, addendum);
    }

    /**
     * Addendum card; its one NullStreamerState is created with the panel and is what the manager
     * holds while the addendum card is shown.
     */
    static class AddendumControlPanel extends JPanel {
        private final NullStreamerState mNullStreamerState = new NullStreamerState();

        public NullStreamerState getNullStreamerState() {
            return mNullStreamerState;
        }
    }
}
