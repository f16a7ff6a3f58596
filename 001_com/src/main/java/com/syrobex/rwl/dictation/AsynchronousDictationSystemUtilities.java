/*
 * Chooses and builds the audio panel for a worklist order from the state of its
 * DictationLockController. A null controller gives a warning panel, and an idle controller whose
 * lock I/O is unfinished gives a panel picked by the order's dictation state. A dictating
 * controller still waiting on I/O gives a waiting message, and a finished one gives a dictation or
 * warning panel depending on whether the lock is held. The waiting and lock-request panels are
 * SwapPanels that register an I/O-finish listener on the controller, which replaces their content
 * in place once lock I/O completes.
 */
package com.syrobex.rwl.dictation;

import GuiUtilities.Layouts.GridBagBuilder;

import com.syrobex.audio.ui.DictationAudioPanelListener;
import com.syrobex.audio.ui.WarningPanel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dictation.AbstractDictationSystem.OrderDictationStateAlgorithm;
import com.syrobex.rwl.dictation.DictationLockController.DictationIoFinishListener;
import com.syrobex.rwl.util.WorklistOrderUtils;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class AsynchronousDictationSystemUtilities {
    private static final String WAIT_FOR_LOCK_MESSAGE = "Trying to lock the order...";

    public static AudioPanel buildDictationPanel(WorklistOrder order, UniversalWorkflowItemId id,
            OrderDictationStateAlgorithm orderDictationStateAlgorithm, DictationLockController dictationLockController,
            DictationAudioPanelListener audioListener, PreferenceNodeInterface userPreferences,
            DictationComponentBuilder componentBuilder) {
        // The four branches cannot overlap: no controller; not dictating with I/O unfinished;
        // dictating with I/O unfinished; and otherwise a controller whose I/O has finished.
        if (isViewOnlyMode(dictationLockController)) {
            return componentBuilder.buildWarningPanel(order, id, dictationLockController);
        } else if (isPatientSearchMode(dictationLockController)) {
            final OrderDictationState dictationState =
                    orderDictationStateAlgorithm.computeOrderDictationStateFromOrder(order, id);
            // For example, ADDENDUM builds an addendum panel without passing the lock controller,
            // while DICTATION builds a request panel that offers a lock button.
            switch (dictationState) {
            case ADDENDUM:
                return componentBuilder.buildAddendumPanel(order, id, audioListener, userPreferences);
            case DICTATION:
                return componentBuilder.buildDictateRequestPanel(order, id, dictationLockController, componentBuilder,
                        audioListener, userPreferences);
            case WARNING_PANEL:
                return componentBuilder.buildWarningPanel(order, id, dictationLockController);
            default:
                throw new IllegalStateException("unknown enum type: " + dictationState);
            }
        } else if (isStillTryingToAquireLock(dictationLockController)) {
            return buildWaitingForLockPanel(order, id, dictationLockController, componentBuilder, audioListener,
                    userPreferences);
        } else {
            // If we get here, the lock I/O has already finished.
            return buildDictationOrWarningPanel(order, id, dictationLockController, componentBuilder, audioListener,
                    userPreferences);
        }
    }

    /**
     * Shows a lock button first; clicking it shows the wait message and starts dictation, and the
     * listener registered below later swaps in the dictation or warning panel. The result also
     * carries the button for callers in this package.
     */
    static DictateRequestPanelResult buildDictateRequestPanel(WorklistOrder order, UniversalWorkflowItemId id,
            DictationLockController dictationLockController, DictationComponentBuilder componentBuilder,
            DictationAudioPanelListener audioListener, PreferenceNodeInterface userPreferences) {

        final SwapPanel panel = new SwapPanel();

        final JButton button = new JButton("Lock for Dictation");
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Swapping before startDictation means any swap made by the I/O-finish listener
                // lands after, and so replaces, the waiting message.
                panel.swap(buildMessageComponent(WAIT_FOR_LOCK_MESSAGE, AudioPanelMode.WAIT_FOR_LOCK));
                dictationLockController.startDictation();
            }
        });

        panel.swap(buildRequestComponent(button));

        // Registered when the panel is built, before any click, so the listener is already in
        // place when the I/O started by the button finishes.
        dictationLockController.setIoFinishedListener(createDictationIoFinishListener(panel, order, id,
                dictationLockController, componentBuilder, audioListener, userPreferences));
        return new DictateRequestPanelResult(panel, button);
    }

    /**
     * Each getComponent call builds a fresh WarningPanel with the text, while the mode stays
     * fixed, so a SwapPanel holding this reports the given mode.
     */
    static AudioPanel buildMessageComponent(final String text, final AudioPanelMode mode) {
        return new AudioPanel() {
            @Override
            public JComponent getComponent() {
                return new WarningPanel(text).getComponent();
            }

            @Override
            public AudioPanelMode getAudioPanelMode() {
                return mode;
            }
        };
    }

    /**
     * Used when dictation has already started but lock I/O is pending: the wait message stays
     * until the registered listener swaps in the final panel.
     */
    private static AudioPanel buildWaitingForLockPanel(WorklistOrder order, UniversalWorkflowItemId id,
            DictationLockController dictationLockController, DictationComponentBuilder componentBuilder,
            DictationAudioPanelListener audioListener, PreferenceNodeInterface userPreferences) {
        final SwapPanel panel = new SwapPanel();

        panel.swap(buildMessageComponent(WAIT_FOR_LOCK_MESSAGE, AudioPanelMode.WAIT_FOR_LOCK));
        dictationLockController.setIoFinishedListener(createDictationIoFinishListener(panel, order, id,
                dictationLockController, componentBuilder, audioListener, userPreferences));
        return panel;
    }

    static boolean isViewOnlyMode(DictationLockController dictationLockController) {
        return null == dictationLockController;
    }

    static boolean isPatientSearchMode(DictationLockController dictationLockController) {
        // Differs from isStillTryingToAquireLock only in the isDictating test.
        return null != dictationLockController && !dictationLockController.isDictating()
                && !DefaultDictationLockController.isIoFinished(dictationLockController);
    }

    static boolean isStillTryingToAquireLock(DictationLockController dictationLockController) {
        return null != dictationLockController && dictationLockController.isDictating()
                && !DefaultDictationLockController.isIoFinished(dictationLockController);
    }

    /**
     * The same button goes into a new JPanel on every getComponent call; a Swing component has
     * only one parent, so only the latest panel shows it.
     */
    private static AudioPanel buildRequestComponent(final JButton button) {
        return new AudioPanel() {

            @Override
            public JComponent getComponent() {
                final JPanel panel = new JPanel();
                panel.setLayout(new GridBagLayout());
                final GridBagBuilder gridBagBuilder = new GridBagBuilder();
                panel.setOpaque(false);
                // The NORTHWEST anchor with NONE fill keeps the button at its preferred size in
                // the top-left corner.
                panel.add(button, gridBagBuilder.setAnchor(GridBagConstraints.NORTHWEST)
                        .setFill(GridBagConstraints.NONE, 1.0d, 1.0d).getConstraints());
                return panel;
            }

            @Override
            public AudioPanelMode getAudioPanelMode() {
                return AudioPanelMode.DICTATION_REQUEST;
            }

        };
    }

    private static DictationIoFinishListener createDictationIoFinishListener(final SwapPanel panel,
            final WorklistOrder order, final UniversalWorkflowItemId id,
            final DictationLockController dictationLockController, final DictationComponentBuilder componentBuilder,
            final DictationAudioPanelListener audioListener, final PreferenceNodeInterface userPreferences) {
        return new DictationIoFinishAdapter() {
            @Override
            public void ioFinished() {
                // hasLock is checked when I/O finishes, not when the listener was created, so the
                // chosen panel reflects the outcome of the lock attempt.
                panel.swap(buildDictationOrWarningPanel(order, id, dictationLockController, componentBuilder,
                        audioListener, userPreferences));
            }
        };
    }

    /**
     * Reached directly when I/O had already finished at build time, or later from the I/O-finish
     * listener.
     */
    static AudioPanel buildDictationOrWarningPanel(WorklistOrder order, UniversalWorkflowItemId id,
            DictationLockController dictationLockController, DictationComponentBuilder componentBuilder,
            DictationAudioPanelListener audioListener, PreferenceNodeInterface userPreferences) {
        if (WorklistOrderUtils.hasLock(dictationLockController)) {
            return componentBuilder.buildDictationPanel(order, id, dictationLockController, audioListener,
                    userPreferences);
        }

        return componentBuilder.buildWarningPanel(order, id, dictationLockController);
    }

    /**
     * Pairs the Swing component to display with the AudioPanelMode that names what kind of panel
     * it is.
     */
    public interface AudioPanel {
        JComponent getComponent();

        AudioPanelMode getAudioPanelMode();
    }

    /**
     * Delegates both methods to the wrapped request SwapPanel, so its mode follows that panel's
     * swaps from DICTATION_REQUEST to WAIT_FOR_LOCK to the final panel.
     */
    static class DictateRequestPanelResult implements AudioPanel {

        final AudioPanel mDictateRequestPanel;
        final JButton mLockForDictationButton;

        DictateRequestPanelResult(AudioPanel panel, JButton button) {
            mDictateRequestPanel = panel;
            mLockForDictationButton = button;
        }

        @Override
        public JComponent getComponent() {
            return mDictateRequestPanel.getComponent();
        }

        @Override
        public AudioPanelMode getAudioPanelMode() {
            return mDictateRequestPanel.getAudioPanelMode();
        }
    }

    /**
     * Supplies the concrete panels, while the static methods here only decide which builder method
     * to call; buildDictateRequestPanel receives a builder too, as the static helper of that name
     * needs one for the listener it registers.
     */
    public interface DictationComponentBuilder {

        AudioPanel buildWarningPanel(WorklistOrder order, UniversalWorkflowItemId id,
                DictationLockController dictationLockController);

        AudioPanel buildAddendumPanel(WorklistOrder order, UniversalWorkflowItemId id,
                DictationAudioPanelListener audioListener, PreferenceNodeInterface userPreferences);

        AudioPanel buildDictationPanel(WorklistOrder order, UniversalWorkflowItemId id,
                DictationLockController dictationLockController, DictationAudioPanelListener audioListener,
                PreferenceNodeInterface userPreferences);

        AudioPanel buildDictateRequestPanel(WorklistOrder order, UniversalWorkflowItemId id,
                DictationLockController dictationLockController, DictationComponentBuilder componentBuilder,
                DictationAudioPanelListener audioListener, PreferenceNodeInterface userPreferences);

    }

    /**
     * A CardLayout container with a single card, whose content and reported mode swap replaces
     * together. swap must run before getAudioPanelMode, because mCurrentAudioPanel starts null.
     */
    static class SwapPanel extends JPanel implements AudioPanel {
        private AudioPanel mCurrentAudioPanel;

        public SwapPanel() {
            setLayout(new CardLayout());
        }

        public void swap(AudioPanel panel) {
            mCurrentAudioPanel = panel;
            // Clearing first leaves only one card, named component, in the CardLayout; revalidate
            // then lays out the new child.
            removeAll();
            add(panel.getComponent(), "component");
            revalidate();
        }

        @Override
        public JComponent getComponent() {
            // Returns itself, so callers hold one stable component while swap changes its child.
            return this;
        }

        @Override
        public AudioPanelMode getAudioPanelMode() {
            return mCurrentAudioPanel.getAudioPanelMode();
        }

        public AudioPanel getCurrentAudioPanel() {
            return mCurrentAudioPanel;
        }

    }
}
