/*
 * Keeps one dictation per workflow item and tracks which one is current, showing the current one
 * as the frame's content pane. Every public method checks for the event dispatch thread, and the
 * map and the current field have no other guard. setDictationFactory must be called first, because
 * creating a dictation and switching the current one use the factory and the frame. Switching
 * suspends the old dictation, installs the new one's component and resumes it. Clearing the
 * current dictation shows the factory's blank component instead.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationException;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingDictation;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingDictationFactory;

import java.util.Map;

import javax.swing.JFrame;

public final class DefaultDictationManager implements DictationManager {

    /**
     * Keyed by item ID, so creating a dictation again for the same ID replaces the earlier entry.
     */
    private final Map<UniversalWorkflowItemId, MultiMethodReportingDictation> mDictations = Maps.newHashMap();
    /**
     * Absent means the blank component is showing. It is set independently of the map, so the
     * current dictation need not be in it.
     */
    private Optional<MultiMethodReportingDictation> mCurrentDictation = Optional.<MultiMethodReportingDictation> absent();

    private MultiMethodReportingDictationFactory mDictationFactory;
    private JFrame mFrame;

    @Override
    public Optional<MultiMethodReportingDictation> getDictation(final UniversalWorkflowItemId itemId) {
        EventQueueUtilities.ensureEventDispatcherThread();
        return Optional.fromNullable(mDictations.get(itemId));
    }

    @Override
    public Optional<MultiMethodReportingDictation> getCurrentDictation() {
        EventQueueUtilities.ensureEventDispatcherThread();
        return mCurrentDictation;
    }

    @Override
    public MultiMethodReportingDictation createDictation(final UniversalWorkflowItemId itemId) {
        EventQueueUtilities.ensureEventDispatcherThread();

        MultiMethodReportingDictation dictation = mDictationFactory.create(itemId);
        addDictation(itemId, dictation);

        return dictation;
    }

    @Override
    public void setCurrentDictation(final MultiMethodReportingDictation dictation) {
        EventQueueUtilities.ensureEventDispatcherThread();
        setCurrentDictationImpl(Optional.of(dictation));
    }

    private void setCurrentDictationImpl(final Optional<MultiMethodReportingDictation> dictation) {
        // Compares by item ID, so setting the same dictation again, or clearing when nothing is
        // current, does no suspend, resume or repaint.
        if (isSameDictation(mCurrentDictation, dictation)) {
            return;
        }
        DebugUtilities.printTrace("Setting current dictation in MmrWorkflowManager to order: "
                + (dictation.isPresent() ? dictation.get().getUniversalItemId() : "none"));
        // The old dictation is suspended before the field is replaced; a suspend failure is only
        // logged, so the switch still goes ahead.
        if (mCurrentDictation.isPresent()) {
            suspendDictation(mCurrentDictation.get());
        }

        mCurrentDictation = dictation;
        if (dictation.isPresent()) {
            // The new component is installed before resume is called.
            mFrame.setContentPane(dictation.get().getComponent());
            resumeDictation(dictation.get());
        } else {
            mFrame.setContentPane(mDictationFactory.getBlankComponent());
        }

        // After the content pane is swapped, validate lays out the new component and repaint draws
        // it.
        mFrame.validate();
        mFrame.repaint();
    }

    private static boolean isSameDictation(final Optional<MultiMethodReportingDictation> dictation1, final Optional<MultiMethodReportingDictation> dictation2) {
        // Example: present with ID A against absent gives present(A) versus absent, which are not
        // equal, so the switch goes ahead.
        Optional<UniversalWorkflowItemId> itemId1 = dictation1.isPresent() ? Optional.of(dictation1.get().getUniversalItemId()) : Optional.<UniversalWorkflowItemId> absent();
        Optional<UniversalWorkflowItemId> itemId2 = dictation2.isPresent() ? Optional.of(dictation2.get().getUniversalItemId()) : Optional.<UniversalWorkflowItemId> absent();
        return itemId1.equals(itemId2);
    }

    @Override
    public void suspendCurrentDictation() {
        EventQueueUtilities.ensureEventDispatcherThread();
        setCurrentDictationImpl(Optional.<MultiMethodReportingDictation> absent());
    }

    @Override
    public void discardDication(final MultiMethodReportingDictation dictation) {
        EventQueueUtilities.ensureEventDispatcherThread();
        // Removes the entry from the map only; if this dictation is current, it stays current and
        // is not suspended.
        removeDictation(dictation.getUniversalItemId());
    }

    public void setDictationFactory(final JFrame frame, final MultiMethodReportingDictationFactory dictationFactory) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mFrame = frame;
        mDictationFactory = dictationFactory;
    }

    private void addDictation(final UniversalWorkflowItemId itemId, final MultiMethodReportingDictation dictation) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mDictations.put(itemId, dictation);
    }

    private void removeDictation(final UniversalWorkflowItemId itemId) {
        EventQueueUtilities.ensureEventDispatcherThread();
        mDictations.remove(itemId);
    }

    private static void suspendDictation(final MultiMethodReportingDictation dictation) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkNotNull(dictation);

        try {
            DebugUtilities.printTrace("Suspending dictation " + dictation.getUniversalItemId());
            dictation.suspend();
            DebugUtilities.printTrace("Dictation " + dictation.getUniversalItemId() + " suspended.");
        } catch (MultiMethodDictationException e) {
            DebugUtilities.printException("Unexpected exception suspending dictation: " + dictation.getUniversalItemId(), e);
        }
    }

    /**
     * Like suspend, failures are logged and swallowed, so the new content pane stays installed
     * even if resuming fails.
     */
    private static void resumeDictation(final MultiMethodReportingDictation dictation) {
        EventQueueUtilities.ensureEventDispatcherThread();
        Preconditions.checkNotNull(dictation);

        try {
            DebugUtilities.printTrace("Resuming dictation " + dictation.getUniversalItemId());
            dictation.resume();
            DebugUtilities.printTrace("Dictation " + dictation.getUniversalItemId() + " resumed.");
        } catch (MultiMethodDictationException e) {
            DebugUtilities.printException("Unexpected exception resuming dictation: " + dictation.getUniversalItemId(), e);
        }
    }

}
