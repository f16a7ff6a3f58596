/*
 * Keeps a set of listeners and calls each one with a DicomStorageEvent. Registration and the
 * snapshot are synchronized on the dispatcher, while firing runs outside the lock, so a slow
 * listener does not block add or remove calls.
 */
package com.syrobex.viewer.dicomstorage.event;

import com.syrobex.lib.logging.DebugManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DicomStorageEventDispatcher {

    public interface DicomStorageEventListener {
        void notify(DicomStorageEvent event);
    }

    /**
     * A HashSet, so adding the same listener twice registers it once and the order of notification
     * is unspecified.
     */
    private Set mListeners = new HashSet();

    public synchronized void addListener(DicomStorageEventListener listener) {
        mListeners.add(listener);
    }

    public synchronized void removeListener(DicomStorageEventListener listener) {
        mListeners.remove(listener);
    }

    public synchronized List getListeners() {
        return new ArrayList(mListeners);
    }

    public void fireDicomStorageEvent(DicomStorageEvent event) {

        // Iterate over a snapshot so listeners can be added or removed while notifying
        List listeners = getListeners();
        for (Iterator it = listeners.iterator(); it.hasNext();) {
            DicomStorageEventListener listener = (DicomStorageEventListener)it.next();
            try {
                listener.notify(event);
            } catch (Throwable ex) {
                DebugManager.getDefault().printException("Failed to notify listener: " + listener, ex);
            }
        }
    }
}
