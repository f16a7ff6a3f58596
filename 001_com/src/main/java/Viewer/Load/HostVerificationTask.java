/*
 * Background task that re-verifies one host record, identified by its host key, through the
 * WaveletProxyManager. It looks the record up again on every run, because the record may have
 * expired or been replaced since the task was scheduled.
 */
package Viewer.Load;

import Viewer.Preferences.SystemPreferenceStore;

import com.syrobex.tools.lib.backgroundthread.BackgroundTask;

class HostVerificationTask implements BackgroundTask {

    private final String hostName;
    final WaveletProxyManager manager;

    HostVerificationTask(WaveletProxyManager manager, String hostName) {
        this.manager = manager;
        this.hostName = hostName;
    }

    @Override
    public Object getId() {
        return hostName;
    }

    @Override
    public boolean isExpired() {
        // The task stops once the record is gone; findHost also evicts the record if it has
        // expired.
        return (manager.findHost(hostName) == null);
    }

    @Override
    public long getRetryPeriod() {
        return 600000L;
    }

    @Override
    public boolean execute() throws Exception {
        SystemPreferenceStore preferenceStore = SystemPreferenceStore.getInstance();
        HostRecord host = manager.findHost(hostName);
        // A missing record is also dropped from the stored preferences, and the run counts as
        // successful.
        if (host == null) {
            preferenceStore.removeWaveletProxyHost(hostName);
            return true;
        }
        return manager.verifyHost(host);
    }

    @Override
    public void cleanUp() {
        // Removes the record from the manager's map only; the stored preferences are left for
        // syncPreferences.
        manager.removeHost(hostName);
    }
}
