/*
 * Adapts the volume loader's thread-context contract to the event-dispatcher utilities: the thread
 * check, now-or-later scheduling and the returned invoker all delegate to event-thread helpers.
 */
package MelvaVo;

import GuiUtilities.Event.EventQueueUtilities;

import com.syrobex.tools.lib.concurrent.Invoker;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager;

final class EventThreadContext implements VolumeLoaderManager.ThreadContext {
    
    EventThreadContext()
    {
    }

    @Override
    public void ensureThreadContext() {
        EventQueueUtilities.ensureEventDispatcherThread();
    }
    
    @Override
    public void invokeNowOrLater(final Runnable runnable) {
        // Delegates the choice between running now and queueing to
        // EventQueueUtilities.invokeNowOrLater.
        EventQueueUtilities.invokeNowOrLater(runnable);
    }
    
    @Override
    public Invoker getInvoker() {
        return Invoker.EVENT_THREAD_INVOKER;
    }
}
