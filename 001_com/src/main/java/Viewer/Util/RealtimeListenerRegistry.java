/*
 * Tracks live realtime requests and tells listeners whether any remain after each create or
 * release. Requests are keys of a WeakHashMap used as a set, so a request dropped without release
 * disappears once it is collected, and RealtimeRequest.finalize also unregisters it. State is
 * guarded by the instance lock, but listeners are called outside it.
 */
package Viewer.Util;

import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class RealtimeListenerRegistry {

    private final Set listeners;
    private final Map activeRequests;

    public RealtimeListenerRegistry() {
        listeners = new HashSet();
        activeRequests = new WeakHashMap();
    }

    public synchronized void addListener(RealtimeListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(RealtimeListener listener) {
        listeners.remove(listener);
    }

    /**
     * The copy is taken under the lock so that listeners may add or remove listeners during a
     * callback without breaking the iteration.
     */
    private synchronized Collection snapshotListeners() {
        return new ArrayList(listeners);
    }

    public RealtimeRequest createRequest() {
        final RealtimeRequest request = new RealtimeRequest(this);

        registerRequest(request);
        notifyListeners();

        return request;
    }

    public void releaseRequest(RealtimeRequest request) {
        unregisterRequest(request);

        notifyListeners();
    }

    final void notifyListeners() {
        final boolean hasActiveRequests = hasActiveRequests();
        for (Object listener1 : snapshotListeners()) {
            final RealtimeListener listener = (RealtimeListener) listener1;
            try {
                listener.onRealtimeChanged(hasActiveRequests);
            } catch (Throwable e) {
                DebugManager.getDefault().printException("Caught unexpected exception from RealtimeListener", e);
            }
        }
    }

    private synchronized void registerRequest(RealtimeRequest realtimeRequest) {
        activeRequests.put(realtimeRequest, null);
    }

    final synchronized void unregisterRequest(RealtimeRequest realtimeRequest) {
        activeRequests.remove(realtimeRequest);
        // Marking the request stops its finalizer from unregistering it a second time.
        realtimeRequest.markCleanedUp();
    }

    private synchronized boolean hasActiveRequests() {
        return !activeRequests.isEmpty();
    }
}
