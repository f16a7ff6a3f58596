/*
 * Runnable that lets LogFiles.scheduleCleanup prune old logs off the caller's thread.
 */
package Viewer.Util;

final class CleanupTask implements Runnable {
    @Override
    public void run() {
        LogFiles.cleanUpOldLogs();
    }
}
