/*
 * Token from RealtimeListenerRegistry that marks an active request until it is released. The
 * exception made at construction records the creation stack. If the token is finalized without
 * markCleanedUp, that stack is logged, and the owner unregisters the token and notifies listeners.
 */
package Viewer.Util;

import com.syrobex.lib.logging.DebugManager;

public class RealtimeRequest {

    private volatile boolean cleanedUp;
    private final Exception creationStack;
    final RealtimeListenerRegistry owner;

    public RealtimeRequest(RealtimeListenerRegistry owner) {
        this.owner = owner;
        cleanedUp = false;

        creationStack = new IllegalStateException("RealtimeRequest not cleaned up properly - requested created with stack:");
    }

    public void markCleanedUp() {
        cleanedUp = true;
    }

    @Override
    protected void finalize() throws Throwable {
        if (!cleanedUp) {
            DebugManager.getDefault().printException("WARNING: Found RealtimeRequest that was not removed properly -" +
                    " automatically cleaning up. Problem resolved.", creationStack);
            owner.unregisterRequest(this);
            owner.notifyListeners();
        }
        super.finalize();
    }
}
