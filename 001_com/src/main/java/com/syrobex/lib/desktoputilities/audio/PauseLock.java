/*
 * Thread-safe pause flag: lock and releaseLock set it under this monitor and wake any threads
 * waiting on it.
 */
package com.syrobex.lib.desktoputilities.audio;

public class PauseLock {
    private boolean mIsLocked = false;

    public synchronized void lock() {
        mIsLocked = true;
        this.notifyAll();
    }

    public synchronized void releaseLock() {
        mIsLocked = false;
        this.notifyAll();
    }

    public synchronized boolean isLocked() {
        return mIsLocked;
    }
}
