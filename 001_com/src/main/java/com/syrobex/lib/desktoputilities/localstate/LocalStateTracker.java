package com.syrobex.lib.desktoputilities.localstate;

/**
 * Keeps track of the local state of workflow items.
 */
public interface LocalStateTracker
{
    /**
     * Returns null when the item has no state or its state has expired.
     */
    Object getLocalState(Object workflowItemId);

    void setLocalState(Object workflowItemId, Object localState);

    void addListener(LocalStateListener localStateListener);

    void addWeakListener(LocalStateListener localStateListener);

    void removeListener(LocalStateListener localStateListener);

}
