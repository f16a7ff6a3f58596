package com.syrobex.lib.waveletclient;

import org.apache.commons.collections.Predicate;

/**
 * Holds a producer until the predicate accepts its object (for example until there is room for
 * a task), then hands the object on; notifyBlocked wakes the waiting producers to check again.
 */
public class LockStreamingImageBlockingStrategy implements StreamingImageBlockingStrategy {

    private final Predicate mHaveSpace;
    private final Object mLock = new Object();

    public LockStreamingImageBlockingStrategy(Predicate haveSpace) {
        mHaveSpace = haveSpace;
    }

    public void blockUntilFreeSpace(Object blockingObject, BlockingStrategyExitHandler handler) {
        synchronized (mLock) {
            while (!mHaveSpace.evaluate(blockingObject)) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        handler.onReturn(blockingObject);
    }

    public void notifyBlocked() {
        synchronized (mLock) {
            mLock.notifyAll();
        }
    }
}
