/*
 * Tracks, per order id, whether the dictation system has already been told to open that order for
 * dictation or for an addendum. flagOrderAsCurrent and buildAddendumPanel check the open strategy
 * and these sets before calling openDictation, and close or release clears the ids. The panels
 * built here also carry manual open actions that call openDictation on every click, whatever the
 * sets hold. setThirdPartyDictation must run before any method that opens an order or reads the
 * system's label.
 */
package com.syrobex.rwl.integration;

import com.syrobex.audio.ui.ThirdPartyAudioPanelListener;
import com.syrobex.audio.ui.ThirdPartyDictationAudioPanel;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.localstate.LocalStateEvent;
import com.syrobex.lib.desktoputilities.localstate.LocalStateListener;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dictation.AsynchronousDictationSystemUtilities.AudioPanel;
import com.syrobex.rwl.dictation.AudioPanelMode;
import com.syrobex.rwl.dictation.DictationSystemUtilities;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.localstate.LocalState;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Keeps the third-party dictation system on the order the user works on: an order loaded for
 * dictation is opened there by itself, and the panel offers to open it again. The open strategy
 * decides whether dictations and addenda are opened by themselves.
 */
public class AutomaticSynchronizationStrategy implements ThirdPartyDictationSynchronizationStrategy {

    /**
     * Decides whether automatic opens happen at all; the two sets below only stop them from
     * repeating.
     */
    private final AutomaticOpenOrderStrategy mOpenOrderStrategy;
    /**
     * The ids are compared with their equals and hashCode. Both release and close clear the
     * dictation set; only close clears the addendum set.
     */
    private final Set mOpenedDictations = new HashSet();
    private final Set mOpenedAddenda = new HashSet();
    /**
     * Null until setThirdPartyDictation is called. Until then, flagOrderAsCurrent,
     * buildAddendumPanel and the open actions would fail with a NullPointerException when they
     * reach it.
     */
    private ThirdPartyDictationInterface mDictationSystem;

    /**
     * Dictations are always opened by themselves; addenda too when openAddendumAutomatically is set.
     */
    public AutomaticSynchronizationStrategy(final boolean openAddendumAutomatically) {
        this(new AutomaticOpenOrderStrategy() {
            @Override
            public boolean shouldOpenDictation() {
                return true;
            }

            @Override
            public boolean shouldOpenAddendum(boolean hasAddendum) {
                // This ignores hasAddendum. When the flag is true, every buildAddendumPanel call
                // opens the addendum, not only the first.
                return openAddendumAutomatically;
            }
        });
    }

    public AutomaticSynchronizationStrategy(AutomaticOpenOrderStrategy openOrderStrategy) {
        mOpenOrderStrategy = openOrderStrategy;
    }

    @Override
    public void setThirdPartyDictation(ThirdPartyDictationInterface thirdPartyDictation) {
        mDictationSystem = thirdPartyDictation;
    }

    /**
     * Orders loaded only to view, or for no known reason, are left alone; others are opened once.
     */
    @Override
    public void flagOrderAsCurrent(UniversalWorkflowItemId orderId, WorklistLoadType loadType) {
        if (loadType == null || WorklistLoadType.UNKNOWN_INTENTION.equals(loadType)
                || WorklistLoadType.VIEW.equals(loadType)) {
            return;
        }
        // The strategy is asked first, so an id is recorded only when an open really happens.
        // Set.add returns false for an id already present. For example, loading order A for
        // dictation twice opens it once, until release or close removes A.
        if (mOpenOrderStrategy.shouldOpenDictation() && mOpenedDictations.add(orderId)) {
            mDictationSystem.openDictation(orderId);
        }
    }

    @Override
    public AudioPanel buildDictationPanel(UniversalWorkflowItemId itemId, boolean readOnly,
            ThirdPartyAudioPanelListener listener, LocalOrderStateTracker tracker, PreferenceNodeInterface prefs,
            boolean keepCurrentOrderOpen) {
        // The Open to Dictate action calls openDictation on every click and does not touch
        // mOpenedDictations.
        ThirdPartyDictationAudioPanel panel = DictationSystemUtilities.buildMediatorDictationPanel(prefs, listener,
                listener, DictationSystemUtilities.hasLockBeenAttempted(itemId, tracker),
                createOpenAction("Open to Dictate", itemId), false, keepCurrentOrderOpen);
        Action doneAction = panel.getDoneButtonAction();
        // The state listener is wired up only when the panel has a done action. It is stored on
        // the panel and also registered with the tracker through addWeakListener.
        if (doneAction != null) {
            LocalStateListener stateListener = createLocalOrderStateListener(itemId, doneAction);
            panel.setLocalOrderStateListener(stateListener);
            tracker.addWeakListener(stateListener);
        }
        return panel;
    }

    /**
     * The addendum is opened by itself the first time when the open strategy says so.
     */
    @Override
    public AudioPanel buildAddendumPanel(UniversalWorkflowItemId itemId, ThirdPartyAudioPanelListener listener,
            boolean readOnly) {
        Action finishAction = DictationSystemUtilities.createFinishAddendumAction(listener);
        Action openAction = DictationSystemUtilities.createOpenAddendumAction(listener,
                createOpenAction("Open Addendum", itemId), finishAction, "Open the addendum in "
                        + mDictationSystem.getDictationSystemType().getLabel());
        // Finish starts disabled.
        finishAction.setEnabled(false);
        // contains runs before add, so the strategy learns whether an addendum was opened before
        // this call.
        if (mOpenOrderStrategy.shouldOpenAddendum(mOpenedAddenda.contains(itemId))) {
            mOpenedAddenda.add(itemId);
            mDictationSystem.openDictation(itemId);
        }
        return new ThirdPartyDictationAudioPanel(openAction, finishAction, null, AudioPanelMode.ADDENDUM);
    }

    @Override
    public void close(UniversalWorkflowItemId itemId) {
        // Clears both sets, so the next load or addendum panel for this order can open it
        // automatically again.
        mOpenedDictations.remove(itemId);
        mOpenedAddenda.remove(itemId);
    }

    /**
     * Forgets the order, so loading it again opens it again.
     */
    @Override
    public void release(UniversalWorkflowItemId itemId) {
        mOpenedDictations.remove(itemId);
    }

    private Action createOpenAction(final String name, final UniversalWorkflowItemId itemId) {
        return new AbstractAction(name) {
            @Override
            public void actionPerformed(ActionEvent e) {
                mDictationSystem.openDictation(itemId);
            }
        };
    }

    /**
     * The item ids are extracted once, when the panel is built. An event updates the done action
     * only when its item id is one of them.
     */
    private static LocalStateListener createLocalOrderStateListener(UniversalWorkflowItemId itemId,
            final Action doneAction) {
        final Set allWorkflowItemIds = WorklistOrderUtils.extractAllWorkflowItemIds(itemId);
        return new LocalStateListener() {
            @Override
            public void stateChanged(LocalStateEvent event) {
                if (allWorkflowItemIds.contains((WorkflowItemId) event.getWorkflowItemId())) {
                    DictationSystemUtilities.updateDoneAction(doneAction, (LocalState) event.getLocalState());
                }
            }
        };
    }
}
