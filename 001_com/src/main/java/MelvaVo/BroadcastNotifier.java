/*
 * Fans broadcast panel events out to each registered BroadcastListener, in the order the listeners
 * were added. Listeners are kept in a list, so a listener added twice receives every event twice.
 */
package MelvaVo;

import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;

final class BroadcastNotifier
{

    private final List listeners = Lists.newArrayList();

    public void addListener(final BroadcastListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Listeners receive the recipient held by the removed header panel, not the panel itself.
     */
    public void fireRecipientRemoved(final RecipientHeaderPanel item)
    {
        for (final Iterator it = listeners.iterator(); it.hasNext();) {
            final BroadcastListener listener = (BroadcastListener) it.next();
            listener.onRecipientRemoved(item.getRecipient());
        }
    }

    public void fireMessageTextChanged(final String message)
    {
        for (final Iterator it = listeners.iterator(); it.hasNext();) {
            final BroadcastListener listener = (BroadcastListener) it.next();
            listener.onMessageTextChanged(message);
        }
    }

}
