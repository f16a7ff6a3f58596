package Viewer.Util;

/**
 * Implementations receive calls from whichever thread creates or releases a request, including the
 * finalizer thread.
 */
public interface RealtimeListener {
    /**
     * Called whenever a realtime request is created or released.
     *
     * @param hasActiveRequests - true if realtime requests are active, false if not.
     */
    void onRealtimeChanged(boolean hasActiveRequests);
}
