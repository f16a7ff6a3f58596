/*
 * Tracks streamer states keyed by order objects and keeps at most one of them active (unparked)
 * while the others stay parked. A lazily created static DefaultStateManager serves as the shared
 * instance until reset closes its states and drops it. Mutating methods demand the event dispatch
 * thread, and every public method synchronizes on the manager, so invokeWithLock lets a caller
 * group several calls. States are held weakly, so the active key can go stale and is cleared when
 * next read.
 */
package com.syrobex.lib.desktoputilities.audio;

import GuiUtilities.Event.EventQueueUtilities;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.collections.map.ReferenceMap;

public abstract class StreamerStateManager {

    private static DefaultStateManager mStreamerStateManager;

    public abstract StreamerState getActiveStreamerState();

    public abstract Object getActiveKey();

    public abstract void invokeWithLock(Runnable runnable);

    public abstract void parkOrder(Object order);

    public abstract void makeActive(Object orderItem, boolean isScribeAdded);

    public abstract StreamerState replace(Object orderItem, StreamerState streamerState);

    public abstract boolean hasStreamerState(Object orderItem);

    public abstract StreamerState getStreamerState(Object orderItem);

    public abstract void add(Object orderItem, StreamerState streamerState) throws IllegalStateException;

    public abstract StreamerState remove(Object orderItem);

    public abstract Object getLastRecordableKey();

    /**
     * returns the (Static) Default Streamer State Manager. Ideally, the reference to this object should be obtained via
     * dependency injection.
     */
    @Deprecated
    public static synchronized StreamerStateManager getDefaultStreamerStateManager() {
        if (mStreamerStateManager == null) {
            mStreamerStateManager = new DefaultStateManager();
        }
        return mStreamerStateManager;
    }

    /**
     * Resets the status of the static Streamer State Manager, so that a fresh state will be obtained the next time it is
     * used.
     */
    public static synchronized void reset() {
        if (mStreamerStateManager != null) {
            mStreamerStateManager.close();
        }
        mStreamerStateManager = null;
    }

    public static class DefaultStateManager extends StreamerStateManager {

        private Object mCurrent;
        /**
         * Keys are held strongly and states weakly, so a state nobody else references can drop out
         * of the map.
         */
        private final Map mStreamerStates;
        /**
         * Key last made active with scribeToAudio true; parking or removing that key does not
         * clear it.
         */
        private Object mLastRecordableKey;

        public DefaultStateManager() {
            super();
            mCurrent = null;
            mStreamerStates = new ReferenceMap(ReferenceMap.HARD, ReferenceMap.WEAK, true);
            mLastRecordableKey = null;
        }

        @Override
        public synchronized void add(final Object order, final StreamerState streamerAudio) {

            EventQueueUtilities.ensureEventDispatcherThread();

            if (mStreamerStates.containsKey(order)) {
                throw new IllegalStateException(
                        "Can't add a StreamerState to this key, this key is already assigned.");
            }

            // New states start parked; a state is unparked only through makeActive, or through
            // replace on the active key.
            streamerAudio.setPark(true);
            mStreamerStates.put(order, streamerAudio);

        }

        @Override
        public synchronized Object getActiveKey() {
            // If the active state has been collected from the weak map, the stale key is dropped
            // and null is returned.
            if (!hasStreamerState(mCurrent)) {
                mCurrent = null;
            }
            return mCurrent;
        }

        @Override
        public synchronized boolean hasStreamerState(final Object order) {
            return mStreamerStates.containsKey(order);
        }

        @Override
        public synchronized StreamerState getStreamerState(final Object order) {
            return (StreamerState) mStreamerStates.get(order);
        }

        @Override
        public synchronized StreamerState getActiveStreamerState() {
            final Object activeKey = getActiveKey();

            if (activeKey == null) {
                return null;
            }
            return (StreamerState) mStreamerStates.get(activeKey);
        }

        @Override
        public synchronized void parkOrder(final Object order) {

            EventQueueUtilities.ensureEventDispatcherThread();

            final StreamerState streamerAudio = (StreamerState) mStreamerStates.get(order);

            if (streamerAudio == null) {
                return;
            }

            // Parking the active order also clears the active key, so getActiveStreamerState then
            // returns null.
            if (order.equals(getActiveKey())) {
                mCurrent = null;
            }
            streamerAudio.setPark(true);
        }

        @Override
        public synchronized void makeActive(final Object order, final boolean scribeToAudio) {
            EventQueueUtilities.ensureEventDispatcherThread();

            // A null order means deactivate: the current state is parked and nothing becomes
            // active.
            if (order == null) {
                stopCurrent();
                return;
            }
            // Re-activating the active key is a no-op, so mLastRecordableKey is not updated even
            // when scribeToAudio is true.
            if (order.equals(getActiveKey())) {
                return;
            }

            final StreamerState streamerAudio = (StreamerState) mStreamerStates.get(order);

            if (streamerAudio == null) {
                return;
            }

            // Example: with A active, makeActive(B, true) parks A, unparks B and records B as last
            // recordable; a later makeActive(null) parks B but keeps B as last recordable.
            stopCurrent();
            streamerAudio.setPark(false);
            mCurrent = order;
            if (scribeToAudio) {
                mLastRecordableKey = mCurrent;
            }
        }

        @Override
        public synchronized StreamerState replace(final Object order, final StreamerState updatedStreamerState) {

            EventQueueUtilities.ensureEventDispatcherThread();

            // If an equal state is already mapped nothing changes and null is returned, the same
            // result as when no state was mapped before; updatedStreamerState must be non-null.
            if (updatedStreamerState.equals(mStreamerStates.get(order))) {
                return null;
            }

            final StreamerState removed = (StreamerState) mStreamerStates.remove(order);
            if (removed != null) {
                removed.setPark(true);
            }
            mStreamerStates.put(order, updatedStreamerState);
            // The active key is left as is, so a new state for the active order stays unparked and
            // active; for any other key it is parked.
            updatedStreamerState.setPark(!order.equals(getActiveKey()));

            return removed;
        }

        /**
         * Holds the manager's monitor while running, so the runnable can call the synchronized
         * methods re-entrantly without other threads interleaving.
         */
        @Override
        public synchronized void invokeWithLock(final Runnable runnable) {
            runnable.run();
        }

        @Override
        public synchronized StreamerState remove(final Object order) {

            EventQueueUtilities.ensureEventDispatcherThread();
            if (order.equals(mCurrent)) {
                mCurrent = null;
            }
            // The removed state is returned as is; unlike replace, it is not parked here.
            return (StreamerState) mStreamerStates.remove(order);

        }

        @Override
        public synchronized Object getLastRecordableKey() {
            return mLastRecordableKey;
        }

        /**
         * Called with the manager's lock held; parks the active state if it is still mapped and
         * leaves no key active.
         */
        private void stopCurrent() {
            final Object activeKey = getActiveKey();

            if (activeKey == null) {
                return;
            }

            final StreamerState currentStreamerState = (StreamerState) mStreamerStates.get(activeKey);
            if (currentStreamerState != null) {
                currentStreamerState.setPark(true);
            }
            mCurrent = null;
        }

        public synchronized int getNumberOfItems() {
            return mStreamerStates.size();
        }

        /**
         * Closes every mapped state but leaves the map and the active key untouched; reset calls
         * this before discarding the instance.
         */
        final synchronized void close() {
            for (final StreamerState streamer : (Collection<StreamerState>) mStreamerStates.values()) {
                streamer.close();
            }
        }
    }
}
