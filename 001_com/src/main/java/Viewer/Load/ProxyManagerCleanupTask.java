/*
 * Scheduled task that writes the singleton WaveletProxyManager's host records into the system
 * preferences and removes stale stored entries.
 */
package Viewer.Load;

import com.syrobex.tools.lib.backgroundthread.BackgroundTask;

class ProxyManagerCleanupTask implements BackgroundTask {

    @Override
    public Object getId() {
        // Uses itself as its id, so each instance is a distinct item to the scheduler.
        return this;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public long getRetryPeriod() {
        return 900000L;
    }

    @Override
    public boolean execute() throws Exception {
        WaveletProxyManager.getInstance().syncPreferences();
        return false;
    }

    @Override
    public void cleanUp() {}
}
