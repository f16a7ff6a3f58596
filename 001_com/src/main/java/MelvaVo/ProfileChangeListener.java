/*
 * Reacts to ProfileChangedEvents for one user by flushing a PreferenceFlushable in the background.
 * eventReceived drops other event types and events for other user names. flushInBackground then
 * hands a ProfileFlushCall to CallableUtilities.execute with a no-op listener and the event-thread
 * invoker.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Preferences.PreferenceFlushable;

import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.tools.lib.concurrent.TaskController;

import java.util.EventObject;

public class ProfileChangeListener implements EventListener
{
    private final String userName;
    final PreferenceFlushable mediator;

    public ProfileChangeListener(final String userName, final PreferenceFlushable mediator)
    {
        this.userName = userName;
        this.mediator = mediator;
    }

    @Override
    public void eventReceived(final EventObject arg0)
    {
        if (!(arg0 instanceof ProfileChangedEvent))
        {
            return;
        }
        final ProfileChangedEvent profileChangedEvent = (ProfileChangedEvent)arg0;
        // userName must be non-null here; an event whose user name is null is ignored.
        if (!userName.equals(profileChangedEvent.getUserName()))
        {
            return;
        }
        flushInBackground();
    }

    protected TaskController flushInBackground()
    {       
        return CallableUtilities.execute(new ProfileFlushCall(this), CallListener.NULL_LISTENER, Invoker.EVENT_THREAD_INVOKER);
    }
}
