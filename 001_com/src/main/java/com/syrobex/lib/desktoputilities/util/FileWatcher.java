/*
 * Polls a directory for one named file. Once started, a background thread checks for the file
 * every 500 ms. While watching is on and the file exists, the thread calls the adapter's
 * handleSuccess with the file on every pass and does not pause between calls. stopListening clears
 * the flag, and the thread returns at its next check. The static waitForDeletion is the
 * counterpart that AtomicFileDropper uses to wait until a consumer removes a dropped file.
 */
package com.syrobex.lib.desktoputilities.util;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.CallAdapter;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileWatcher implements Runnable {

    private static final int POLL_INTERVAL_MS = 500;
    private static final long WAIT_FOR_DELETE_TIME_INCREMENT_MS = 250;

    private final File mDirectory;
    private final CallAdapter mCallAdapter;
    private AtomicBoolean mWatching = new AtomicBoolean(false);
    private File mWatchedFile;

    public FileWatcher(File directory, String filename, CallAdapter callAdapter) {
        mDirectory = directory;
        mWatchedFile = new File(mDirectory, filename);
        mCallAdapter = callAdapter;
    }

    public void startListeningCreationEvents() throws IOException {
        if (!mDirectory.exists()) {
            throw new IOException("Directory does not exists " + mDirectory.getAbsolutePath());
        }

        // The flag makes a start while already watching do nothing instead of launching a second
        // thread.
        if (!mWatching.compareAndSet(false, true)) {
            return;
        }
        new Thread(this, "FileWatcherThread").start();
    }

    public void stopListening() throws IOException {
        mWatching.set(false);
    }

    public static boolean waitForDeletion(File file, long timeoutMs) {
        long timeRemainingMs = timeoutMs;
        // For example, timeoutMs 1000 allows four 250 ms sleeps before returning false, and a file
        // that is already absent returns true at once. An interrupted sleep does not count toward
        // the timeout.
        while (file.exists()) {
            try {
                Thread.sleep(WAIT_FOR_DELETE_TIME_INCREMENT_MS);
                timeRemainingMs -= WAIT_FOR_DELETE_TIME_INCREMENT_MS;
            } catch (InterruptedException e) {
                // loop around, recheck.
            }
            if (timeRemainingMs <= 0) {
                DebugUtilities.printWarning("Timed-out waiting for the other process to delete the file " + file.getAbsolutePath() + ".");
                return false;
            }
        }
        return true;
    }

    @Override
    public void run() {
        while (mWatching.get()) {
            while (!mWatchedFile.exists() && mWatching.get()) {
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException e) {
                }
            }

            if (!mWatching.get()) {
                return;
            }
            mCallAdapter.handleSuccess(mWatchedFile);
        }
    }
}
