/*
 * Pairs a stored state with the time it was set; the tracker compares this time against its
 * timeout when the state is read.
 */
package com.syrobex.lib.desktoputilities.localstate;

class TimestampedLocalState
{
    private final Object mLocalState;
    private final long mTimestamp;

    TimestampedLocalState(Object localState, long timestamp)
    {
        mLocalState = localState;
        mTimestamp = timestamp;
    }

    public Object getLocalState()
    {
        return mLocalState;
    }

    public long getTimestamp()
    {
        return mTimestamp;
    }

}
