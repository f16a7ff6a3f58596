/*
 * Keeps a map from workflow item id to a state object, stamping each stored state with the time
 * provider's current time, and notifies listeners whenever a state is set, cleared or expires.
 * Listeners are held either strongly or through weak references. Only states in the timeout set
 * can expire, and expiry is lazy: it is detected only when getLocalState reads an entry older than
 * the timeout. That entry is then removed and a null-state event is fired.
 */
package com.syrobex.lib.desktoputilities.localstate;

import TimeUtilities.TimeProvider;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DefaultLocalStateTracker
    implements LocalStateTracker
{
    /**
     * Maps workflow item id to TimestampedLocalState; the raw map relies on the ids' equals and
     * hashCode.
     */
    private final HashMap mStates = new HashMap();

    private final long mStateTimeout;
    private final TimeProvider mTimeProvider;
    /**
     * A state expires only if it is contained here by equals; all other states stay until they are
     * set to null.
     */
    private final ImmutableSet mStatesToTimeout;

    private final List mListeners = new ArrayList();
    private final List mWeakListeners = new ArrayList();

    public DefaultLocalStateTracker(long stateTimeout, TimeProvider timeProvider, ImmutableList statesToTimeout)
    {
        mStateTimeout = stateTimeout;
        mTimeProvider = timeProvider;
        mStatesToTimeout = ImmutableSet.copyOf(statesToTimeout);
    }

    public Object getLocalState(Object workflowItemId)
    {
        TimestampedLocalState timestampedState = (TimestampedLocalState)mStates.get(workflowItemId);

        if (timestampedState != null) {
            // The age check is strictly greater than: with timeout 5000 and a stamp of 1000, a
            // read at 6000 still returns the state, while a read at 6001 removes it.
            if (mStatesToTimeout.contains(timestampedState.getLocalState()) &&
                    mTimeProvider.getCurrentTime() - timestampedState.getTimestamp() > mStateTimeout) {
                mStates.remove(workflowItemId);

                fireEvent(workflowItemId, null);

                return null;
            }

            return timestampedState.getLocalState();
        }

        return null;
    }

    public void setLocalState(Object workflowItemId, Object localState)
    {
        TimestampedLocalState currentState = (TimestampedLocalState)mStates.get(workflowItemId);

        if (localState == null && currentState == null) {
            return;
        }
        // The comparison is by identity, so an equal but distinct object is stored again with a
        // fresh timestamp and fires an event. Re-setting the very same object keeps the old
        // timestamp, so it still expires on schedule.
        if (localState != null && currentState != null && localState == currentState.getLocalState()) {
            return;
        }

        if (localState == null) {
            mStates.remove(workflowItemId);
        } else {
            TimestampedLocalState timestampedState = new TimestampedLocalState(localState, mTimeProvider.getCurrentTime());
            mStates.put(workflowItemId, timestampedState);
        }

        fireEvent(workflowItemId, localState);
    }

    public void addListener(LocalStateListener localStateListener)
    {
        mListeners.add(localStateListener);
    }

    public void addWeakListener(LocalStateListener localStateListener)
    {
        mWeakListeners.add(new WeakReference(localStateListener));
    }

    public void removeListener(LocalStateListener localStateListener)
    {
        mListeners.remove(localStateListener);
    }

    private void fireEvent(Object workflowItemId, Object state)
    {
        LocalStateEvent localStateEvent = new LocalStateEvent(this, workflowItemId, state);

        for (Iterator iter = mListeners.iterator(); iter.hasNext();) {
            LocalStateListener listener = (LocalStateListener)iter.next();
            listener.stateChanged(localStateEvent);
        }

        // Cleared references are pruned during iteration, so a weak listener stops receiving
        // events once it has been collected.
        for (Iterator iter = mWeakListeners.iterator(); iter.hasNext();) {
            WeakReference reference = (WeakReference)iter.next();
            LocalStateListener listener = (LocalStateListener)reference.get();

            if (listener == null) {
                iter.remove();
            } else {
                listener.stateChanged(localStateEvent);
            }
        }
    }

}
