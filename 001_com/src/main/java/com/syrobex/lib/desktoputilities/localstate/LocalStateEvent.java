/*
 * Immutable record of one change handed to listeners: the firing tracker, the item id and the new
 * state, which is null when the state was cleared or expired.
 */
package com.syrobex.lib.desktoputilities.localstate;

public class LocalStateEvent
{
    private final LocalStateTracker mSource;
    private final Object mWorkflowItemId;
    private final Object mLocalState;

    public LocalStateEvent(LocalStateTracker source, Object workflowItemId, Object localState)
    {
        mSource = source;
        mWorkflowItemId = workflowItemId;
        mLocalState = localState;
    }

    public LocalStateTracker getSource()
    {
        return mSource;
    }

    public Object getWorkflowItemId()
    {
        return mWorkflowItemId;
    }

    public Object getLocalState()
    {
        return mLocalState;
    }

}
