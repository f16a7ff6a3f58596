/*
 * Keeps a set of load event listeners and fans out series-opened and series-failed events to them.
 * Registration methods are synchronized on the dispatcher. Each fire method iterates over a
 * snapshot copy, so adding or removing listeners during delivery does not affect the current
 * round. A listener that throws does not stop delivery to the others: the failure is logged and
 * raised as a major internal notification through the Notifier.
 */
package Viewer.Load;

import DateUtilities.DateStringBuilder;

import MelvaVo.Series2;

import Notification.NotificationType;
import Notification.Notifier;

import Viewer.Util.Log;

import com.syrobex.lib.guiutilities.localization.LocalizedMessage;
import com.syrobex.viewer.datasource.AbstractSeries;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LoadEventDispatcher {

    /**
     * A HashSet, so adding the same listener twice registers it only once, and delivery order is
     * unspecified.
     */
    private Set listeners;
    private Notifier notifier;

    public LoadEventDispatcher(Notifier notifier) {
        this.listeners = new HashSet();
        this.notifier = notifier;
    }

    public synchronized void addListener(LoadEventListener listener) {
        this.listeners.add(listener);
    }

    public synchronized void removeListener(LoadEventListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * The copy is taken under the lock, and callers then iterate it without holding the lock.
     */
    public synchronized List getListeners() {
        return new ArrayList(this.listeners);
    }

    /**
     * Listeners are called on the caller's thread and outside the lock, since the fire methods are
     * not synchronized.
     */
    public void fireSeriesOpened(Series2 series) {
        List listeners = getListeners();
        for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
            LoadEventListener listener = (LoadEventListener) iterator.next();
            try {
                listener.onSeriesOpened(series);
            } catch (Throwable e) {
                reportListenerError(listener, series.getSeriesInstanceUid(), e);
            }
        }
    }

    /**
     * Variant for an abstract series source; listener errors are reported under that source's
     * series UID.
     */
    public void fireSeriesFailed(LocalizedMessage exceptionMessage, AbstractSeries dataSource) {
        List listeners = getListeners();
        for (Iterator iterator1 = listeners.iterator(); iterator1.hasNext();) {
            LoadEventListener listener = (LoadEventListener) iterator1.next();
            try {
                listener.onSeriesFailed(exceptionMessage, dataSource);
            } catch (Throwable e) {
                reportListenerError(listener, dataSource.getSeriesInstanceUid(), e);
            }
        }
    }

    public void fireSeriesFailed(LocalizedMessage exceptionMessage, Series2 series) {
        List listeners = getListeners();
        for (Iterator iterator1 = listeners.iterator(); iterator1.hasNext();) {
            LoadEventListener listener = (LoadEventListener) iterator1.next();
            try {
                listener.onSeriesFailed(exceptionMessage, series);
            } catch (Throwable e) {
                reportListenerError(listener, series.getSeriesInstanceUid(), e);
            }
        }
    }

    /**
     * Never throws, because any failure while reporting is only logged. The parameter named
     * studyUid receives a series UID from all three callers.
     */
    private void reportListenerError(LoadEventListener listener, String studyUid, Throwable e) {
        try {
            Log.exception("Unexpected exception while calling LoadEventDispatcher.fireSeriesOpen()", e);
            // The user text holds the current date and hour and the exception class name. The same
            // fixed code string ends this text and is passed as the last argument on every call.
            String userMessage = "LoadEventListener failure: " + DateStringBuilder.getCurrentDateAndHour() + " "+
            e.getClass().getName() + " "+ "IV_1";
            String logMessage = "Error dispatching Series load event for series: " + studyUid + " listener: " + listener + " error: " + e + "\n" + Notifier.getContext(e);
            notifier.notifyMajorOnlyOnce(userMessage, logMessage, NotificationType.INTERNAL, "IV_1");
        } catch (Throwable t) {
            Log.exception("Error notifying dispatch error", t);
        }
    }
}
