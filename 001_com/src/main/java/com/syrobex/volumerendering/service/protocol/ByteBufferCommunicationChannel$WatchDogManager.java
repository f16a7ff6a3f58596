package com.syrobex.volumerendering.service.protocol;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.LockSupport;

/**
 * One thread shared by all channels; it runs while any channel is registered and ends when the
 * queue empties.
 */
class ByteBufferCommunicationChannel$WatchDogManager implements Runnable {
        LinkedBlockingQueue mChannels;
        boolean mRunning;

        ByteBufferCommunicationChannel$WatchDogManager() {
            mChannels = new LinkedBlockingQueue();
        }

        synchronized void add(ByteBufferCommunicationChannel channel) {
            mChannels.add(channel);
            // Only the first add starts a thread; after the thread ends, the next add starts a new
            // one.
            if (!mRunning) {
                mRunning = true;
                startThread();
            }
        }

        private synchronized boolean stillRunning() {
            if (mChannels.size() > 0) return true;
            mRunning = false;
            return false;
        }

        void startThread() {
            new Thread(this, "ByteBufferCommunicationChannelWatchDog").start();
        }

        @Override
        public void run() {
            // a quarter of a second, in nanoseconds
            final long interval = 250000000L;
            while (stillRunning()) {
                Iterator iter = mChannels.iterator();
                while (iter.hasNext()) {
                    ByteBufferCommunicationChannel channel = (ByteBufferCommunicationChannel)iter.next();
                    // Disconnected channels are dropped here, which is the only removal from the
                    // queue.
                    if (!channel.mIsConnected) iter.remove(); else channel.checkWatchDog(interval);
                }
                LockSupport.parkNanos(interval);
            }
        }
    }
