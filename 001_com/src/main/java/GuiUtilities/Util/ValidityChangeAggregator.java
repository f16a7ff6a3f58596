package GuiUtilities.Util;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.collect.Sets;

import java.util.Set;

/**
 * Collates the validity notifications of several objects. This class keeps
 * track of whether or not any of them is invalid, and notifies its listener
 * only when that state transitions.
 */
public class ValidityChangeAggregator implements ValidityChangeListener
{
    private final ValidityChangeListener mValidityChangeListener;
    /**
     * Holds the objects currently reported as invalid. Repeated reports of the same state leave it
     * unchanged, so duplicates cause no extra notification.
     */
    private Set mInvalidObjects = Sets.newHashSet();

    public ValidityChangeAggregator(ValidityChangeListener validityChangeListener)
    {
        mValidityChangeListener = validityChangeListener;
    }

    public void validityChanged(Object object, boolean isValid)
    {
        // The set is not synchronized; this call requires the event dispatch thread.
        EventQueueUtilities.ensureEventDispatcherThread();
        boolean initiallyEmpty = mInvalidObjects.isEmpty();
        if (isValid)
        {
            mInvalidObjects.remove(object);
        }
        else
        {
            mInvalidObjects.add(object);
        }
        boolean isNowValid = mInvalidObjects.isEmpty();
        // Fires only on a transition between none invalid and some invalid, with this aggregator
        // as the target. A valid report for an unknown object changes nothing.
        if (initiallyEmpty != isNowValid)
        {
            mValidityChangeListener.validityChanged(this, isNowValid);
        }
    }
}
