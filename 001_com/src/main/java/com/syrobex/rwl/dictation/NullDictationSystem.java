/*
 * Supplies a do-nothing DictationSystem so callers can always hold one. Lifecycle and order-flag
 * methods ignore their input, and the open-dictation count is zero. Collection lookups return
 * fresh empty collections, while the panel producer and order linker are the shared empty and
 * identity instances.
 */
package com.syrobex.rwl.dictation;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.orderlinking.OrderLinker;
import com.syrobex.rwl.workflow.patientrecord.AudioPanelProducer;
import com.syrobex.worklist.workflow.DictationLockStatus;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowDictationControl;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provides a NullObject implementation of DictationSystem to avoid null
 * handling.
 */
public class NullDictationSystem implements DictationSystem {

    /**
     * Reports the NULL type, which is how this system differs in type from the real ones.
     */
    public DictationSystemEnum getDictationSystemType() {
        return DictationSystemFactory.DictationSystemEnum.NULL;
    }

    public int getNumberOfOpenDictations() {
        return 0;
    }

    /**
     * A new HashMap on every call, so a caller that modifies it does not affect later calls.
     */
    public Map getPendingItems() {
        return new HashMap();
    }

    public void threadSafeCloseDictationSystem() {
        // empty!
    }

    public void closeDictationSystem() {
        // empty!
    }

    public void initialize() {
        // empty!
    }

    public void flagOrderAsClosed(OrderEvent event) {
        // empty!
    }

    /**
     * A fresh empty list means there is nothing to confirm before closing, for any id.
     */
    public List confirmClosing(UniversalWorkflowItemId id) {
        return new ArrayList();
    }

    public void flagOrderAsCurrent(OrderEvent event) {
        // empty!
    }

    public void flagOrderAsParked(OrderEvent event) {
        // empty!
    }

    public void setDictationControl(WorkflowDictationControl dictationControl) {
        // empty!
    }

    public AudioPanelProducer getAudioPanelProducer() {
        return AudioPanelProducer.EMPTY_PANEL_PRODUCER;
    }

    /**
     * Returns a default DictationLockStatus without locking anything; the id is ignored.
     */
    public DictationLockStatus acquireDictationLock(UniversalWorkflowItemId id) {
        return new DictationLockStatus();
    }

    @Override
    public OrderLinker createOrderLinker(PreferenceNodeInterface prefs, Component dictationContext) {
        // The identity linker is returned regardless of the preferences or context component.
        return OrderLinker.IDENTITY;
    }

    @Override
    public void flagOrderLinkingEnabled() {
        // No-op
    }

}
