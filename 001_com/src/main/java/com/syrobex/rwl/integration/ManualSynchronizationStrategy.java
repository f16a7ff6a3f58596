/*
 * Links worklist orders to a third-party dictation system, where the user takes ownership by hand
 * and a ThirdPartyDictationMediator records which item owns the dictation system.
 * flagOrderAsCurrent may open dictation for an item once, and remembers handled items in a set
 * that only close clears. The two panel builders create open and done actions whose enabled state
 * follows the mediator's ownership. Mediator listeners and local-state listeners then keep those
 * actions current as ownership and order state change. setThirdPartyDictation must be called
 * before any path that uses the dictation system, because that field starts null.
 */
package com.syrobex.rwl.integration;

import com.google.common.collect.ImmutableSet;
import com.syrobex.audio.ui.ThirdPartyAudioPanelListener;
import com.syrobex.audio.ui.ThirdPartyDictationAudioPanel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.localstate.LocalStateEvent;
import com.syrobex.lib.desktoputilities.localstate.LocalStateListener;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities;
import com.syrobex.rwl.dictation.AudioPanelMode;
import com.syrobex.rwl.dictation.DictationSystemFactory;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.dictation.ThirdPartyDictationListener;
import com.syrobex.rwl.dictation.ThirdPartyDictationMediator;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.workflow.patientrecord.AudioPanelProducer;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

@SuppressWarnings({ "PMD.UseConcurrentHashMap", "PMD.LooseCoupling" })
public class ManualSynchronizationStrategy implements ThirdPartyDictationSynchronizationStrategy {

    private static final String OPEN_ORDER_ACTION_COMMAND = "OpenOrder";
    // Bound by addShortcutKey. The tooltips advertise this same Ctrl+d combination.
    private static final KeyStroke OPEN_ORDER_KEY_STROKE = KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK);

    // Items that flagOrderAsCurrent has already handled or refused. Once an item is here, later
    // flag calls return without opening dictation, until close removes it.
    private final Set mThirdPartyDictationBlacklist = new HashSet();

    // Null until setThirdPartyDictation is called. flagOrderAsCurrent for an editing load, the
    // open actions and the tooltip builder all dereference it.
    ThirdPartyDictationInterface mDictationSystem;
    // True gives one-to-one behaviour: open buttons are enabled only while the mediator reports
    // ownership as available. False enables open for any item that does not already own the
    // dictation system.
    final boolean mStrictSynchronization;
    final ThirdPartyDictationMediator mMediator;

    /**
     * Creates a ThirdPartySynchronizationStrategy without strict synchronization.
     * 
     * @param mediator
     *            the mediator to use to control ownership between RWL and the third party dictation system
     */
    public ManualSynchronizationStrategy(ThirdPartyDictationMediator mediator) {
        this(mediator, false);
    }

    /**
     * @param mediator
     *            the mediator to use to control ownership between RWL and the third party dictation system
     * @param strictSynchronization
     *            true if synchronization with the other app should be 1 to 1. Otherwise it is 1 to many;
     */
    public ManualSynchronizationStrategy(ThirdPartyDictationMediator mediator, boolean strictSynchronization) {
        mMediator = mediator;
        mStrictSynchronization = strictSynchronization;
    }

    @Override
    public void setThirdPartyDictation(ThirdPartyDictationInterface dictationSystem) {
        mDictationSystem = dictationSystem;
    }

    @Override
    public void flagOrderAsCurrent(UniversalWorkflowItemId workflowItemId, WorklistLoadType worklistLoadType) {
        // Null, UNKNOWN_INTENTION and VIEW loads never open dictation. The item is also recorded,
        // so a later editing load of the same item will not open it either until close is called.
        if (worklistLoadType == null 
                || worklistLoadType.equals(WorklistLoadType.UNKNOWN_INTENTION) 
                || worklistLoadType.equals(WorklistLoadType.VIEW)) {
            mThirdPartyDictationBlacklist.add(workflowItemId);
            return;   
        }
                
        int numberOfOpenDictations = mDictationSystem.getNumberOfOpenDictations();

        // This refuses only when more than one dictation is open and ownership is taken. With zero
        // or one open dictations the check passes, and makeThirdPartyOwner decides instead.
        if (numberOfOpenDictations > 1 && !isOwnershipAvailable()) {
            mThirdPartyDictationBlacklist.add(workflowItemId);
            return;
        }

        if (mThirdPartyDictationBlacklist.contains(workflowItemId)) {
            return;
        }

        if (makeThirdPartyOwner(workflowItemId)) {
            // open the item in the dictation system only once ownership was taken
            mDictationSystem.openDictation(workflowItemId);
        }
        // The item is recorded whether or not ownership was granted, so a refused item is not
        // retried on the next flag call.
        mThirdPartyDictationBlacklist.add(workflowItemId);
    }

    @Override
    public AsynchronousDictationSystemUtilities.AudioPanel buildDictationPanel(
            UniversalWorkflowItemId workflowItemId, boolean canOpenDictation,
            final ThirdPartyAudioPanelListener panelListener, LocalOrderStateTracker localOrderStateTracker,
            PreferenceNodeInterface audioPreferenceNode, boolean isTranscription) {
        // The open action is labelled "Open to Dictate". Its tooltip is computed once, when the
        // action is created, and later updated only by the mediator listener.
        ThirdPartyDictationAudioPanel panel = DictationSystemUtilities.buildMediatorDictationPanel(
                audioPreferenceNode, panelListener, panelListener,
                DictationSystemUtilities.hasLockBeenAttempted(workflowItemId, localOrderStateTracker),
                createManualOrderOpenAction("Open to Dictate", workflowItemId), true, isTranscription);
        Action doneAction = panel.getDoneButtonAction();
        LocalStateListener localOrderStateListener = createLocalOrderStateListener(workflowItemId, doneAction);
        panel.setLocalOrderStateListener(localOrderStateListener);
        localOrderStateTracker.addWeakListener(localOrderStateListener);
        boolean openEnabled;
        // Example: another item owns the dictation system. In strict mode isOwnershipAvailable is
        // false, so open is disabled. In non-strict mode this item is not the owner, so open is
        // enabled.
        if (mStrictSynchronization) {
            openEnabled = isOwnershipAvailable();
        } else {
            openEnabled = !haveOwnership(workflowItemId);
        }
        panel.getOpenButtonAction().setEnabled(openEnabled);
        // Done is enabled only while this very item owns the dictation system.
        if (doneAction != null) {
            doneAction.setEnabled(haveOwnership(workflowItemId));
        }
        addThirdPartyMediatorListener(workflowItemId, panel.getOpenButtonAction(), doneAction);
        addShortcutKey(panel, panel.getOpenButtonAction());
        return panel;
    }

    @Override
    public AsynchronousDictationSystemUtilities.AudioPanel buildAddendumPanel(
            final UniversalWorkflowItemId workflowItemId, ThirdPartyAudioPanelListener audioPanelListener,
            boolean canOpenDictation) {
        // An owning item gets an empty panel. So past this point the ownership checks below are
        // made for an item that was just found not to be the owner.
        if (haveOwnership(workflowItemId)) {
            return AudioPanelProducer.EMPTY_PANEL_PRODUCER.getAudioPanel(null, null);
        }

        Action finishAction = DictationSystemUtilities.createFinishAddendumAction(audioPanelListener);
        Action openAction = DictationSystemUtilities.createOpenAddendumAction(audioPanelListener,
                createManualOrderOpenAction(workflowItemId), finishAction,
                buildOpenDictationActionToolTip(haveOwnership(workflowItemId)));

        ThirdPartyDictationAudioPanel panel = new ThirdPartyDictationAudioPanel(openAction, finishAction, null,
                AudioPanelMode.ADDENDUM);

        final Action openButtonAction = panel.getOpenButtonAction();
        Action doneButtonAction = panel.getDoneButtonAction();

        // In non-strict mode the addendum open button is always enabled, because the owning case
        // already returned above.
        openButtonAction.setEnabled(mStrictSynchronization ? isOwnershipAvailable() : true);
        if (doneButtonAction != null) {
            doneButtonAction.setEnabled(haveOwnership(workflowItemId));
        }
        addThirdPartyMediatorListener(workflowItemId, openButtonAction, doneButtonAction);

        // The shortcut ignores Ctrl+D while ownership is unavailable, even in non-strict mode
        // where the button itself is still enabled.
        Action shortcutAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                if (!isOwnershipAvailable()) {
                    return;
                }
                openButtonAction.actionPerformed(actionEvent);
            }
        };
        addShortcutKey(panel, shortcutAction);
        return panel;
    }

    @Override
    public void close(UniversalWorkflowItemId workflowItem) {
        // Releases through the mediator and then forgets the item, so a later flagOrderAsCurrent
        // can open dictation for it again.
        mMediator.release(workflowItem);
        mThirdPartyDictationBlacklist.remove(workflowItem);
    }

    // This addendum variant sets no name or tooltip, and disables itself after one press whether
    // or not ownership was granted.
    private Action createManualOrderOpenAction(final UniversalWorkflowItemId workflowItem) {
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                boolean ownership = mMediator.setThirdPartyOwnership(workflowItem);
                if (ownership) {
                    mDictationSystem.openDictation(workflowItem);
                }
                setEnabled(false);
            }
        };
    }

    // This dictation-panel variant sets its name and tooltip in an instance initializer, and stays
    // enabled after it is pressed.
    private Action createManualOrderOpenAction(final String name, final UniversalWorkflowItemId id) {
        return new AbstractAction() {
            {
                putValue(Action.NAME, name);
                putValue(Action.SHORT_DESCRIPTION, buildOpenDictationActionToolTip(haveOwnership(id)));
            }
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                boolean ownership = mMediator.setThirdPartyOwnership(id);
                if (ownership) {
                    mDictationSystem.openDictation(id);
                }
            }
        };
    }

    private LocalStateListener createLocalOrderStateListener(final UniversalWorkflowItemId workflowItemId,
            final Action doneAction) {
        // The ids are computed once. Events for any id in this set count as belonging to the item;
        // events for other items are ignored.
        final ImmutableSet allWorkflowItemIds = WorklistOrderUtils.extractAllWorkflowItemIds(workflowItemId);
        return new LocalStateListener() {

            @Override
            public void stateChanged(LocalStateEvent event) {
                WorkflowItemId eventWorkflowItemId = (WorkflowItemId) event.getWorkflowItemId();
                if (!allWorkflowItemIds.contains(eventWorkflowItemId)) {
                    // this is a different workflow item
                    return;
                }
                if (doneAction != null) {
                    // updateDoneAction may enable done from the new local state. The check below
                    // runs afterwards, so a non-owner's done stays disabled whatever the state
                    // says.
                    DictationSystemUtilities.updateDoneAction(doneAction, (LocalState) event.getLocalState());
                }
                if (!haveOwnership(workflowItemId) && doneAction != null) {
                    // disable done action if we are not the owners of the thing being edited
                    doneAction.setEnabled(false);
                }
            }
        };
    }

    private void addThirdPartyMediatorListener(final UniversalWorkflowItemId workflowItemId, final Action openAction,
            final Action doneAction) {
        ThirdPartyDictationListener thirdPartyDictationListener = new ThirdPartyDictationListener() {
            @Override
            public void ownershipAcquired(UniversalWorkflowItemId newWorkflowItemId) {
                // This reacts only when a different item acquires ownership. If this item acquires
                // it, the actions are left unchanged.
                if (!workflowItemId.equals(newWorkflowItemId)) {
                    if (doneAction != null) {
                        doneAction.setEnabled(false);
                    }
                    // In strict mode open is disabled and the tooltip names the current owner. In
                    // non-strict mode open stays enabled and the tooltip offers to open.
                    openAction.setEnabled(!mStrictSynchronization);
                    openAction.putValue(Action.SHORT_DESCRIPTION,
                            buildOpenDictationActionToolTip(!mStrictSynchronization));
                }
            }

            @Override
            public void ownershipReleased(UniversalWorkflowItemId oldWorkflowItemId) {
                if (doneAction != null) {
                    doneAction.setEnabled(false);
                }
                openAction.setEnabled(true);
                openAction.putValue(Action.SHORT_DESCRIPTION, buildOpenDictationActionToolTip(true));
            }
        };
        // The listener is registered with the mediator under this item's id.
        mMediator.setListener(thirdPartyDictationListener, workflowItemId);
    }

    private void addShortcutKey(JPanel panel, Action action) {
        // WHEN_IN_FOCUSED_WINDOW fires the binding while any component in the panel's window has
        // focus. A second call on the same panel replaces the action.
        InputMap conditionInputMap = panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        conditionInputMap.put(OPEN_ORDER_KEY_STROKE, OPEN_ORDER_ACTION_COMMAND);
        panel.getActionMap().put(OPEN_ORDER_ACTION_COMMAND, action);
    }

    /**
     * Returns the appropriate tool tip to display on the open dictation button depending on whether the dictation
     * system already has ownership
     * 
     * @param haveOwnership
     *            boolean for whether this dictation system is already the owner
     * @return String representing the tooltip text to be displayed
     */
    final String buildOpenDictationActionToolTip(boolean haveOwnership) {
        // Reads the mediator's current owner, so the non-owner text can name that owner's
        // accession number.
        return buildOpenDictationActionToolTip(haveOwnership, mDictationSystem.getDictationSystemType(),
                mMediator.getOwner());
    }

    /**
     * @param haveOwnership
     *          true if the open button tool tip should offer to open the order
     * @param dictationSystemType
     *          represents the third party dictation system being mediated
     * @param uwii
     *          the current owner known to the ThirdPartyDictationMediator, may be null
     * @return string to be used as the Open Button ToolTip
     */
    protected static String buildOpenDictationActionToolTip(boolean haveOwnership, DictationSystemFactory.DictationSystemEnum dictationSystemType, UniversalWorkflowItemId uwii) {
        String toolTip;
        // Example: true gives "Open this order in " plus the system label and " (Ctrl+d)". False
        // with a null owner gives the generic synchronized message; false with an owner appends
        // the owner's accession number.
        if (haveOwnership) {
            toolTip = "Open this order in " + dictationSystemType.getLabel() + " (Ctrl+d)";
        } else {
            if (uwii == null) {
                toolTip = "You are currently synchronized with another order";
            } else {
                toolTip = "You are currently synchronized with accession number " + uwii.getAccessionNumber();
            }
        }
        return toolTip;
    }

    // This is a global question to the mediator, whereas haveOwnership below asks about one
    // specific item.
    final boolean isOwnershipAvailable() {
        return mMediator.isOwnershipAvailable();
    }

    final boolean haveOwnership(UniversalWorkflowItemId workflowItemId) {
        return mMediator.isThirdPartyOwner(workflowItemId);
    }

    private boolean makeThirdPartyOwner(UniversalWorkflowItemId workflowItemId) {
        return mMediator.setThirdPartyOwnership(workflowItemId);
    }

    // Only calls releaseControl on the mediator. Unlike close, it leaves the item recorded, so
    // flagOrderAsCurrent will still not open dictation for it.
    @Override
    public void release(UniversalWorkflowItemId workflowItemId) {
        mMediator.releaseControl(workflowItemId);
    }
}
