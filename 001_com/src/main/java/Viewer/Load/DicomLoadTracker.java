/*
 * Tracks the arrival of one series' images in local storage and announces when its load is
 * finished. StudyEventListener records each matching instance UID and restarts a 30-second
 * one-shot timeout. Completion comes when the expected count is reached or when the timeout fires.
 * Each setComplete or addListener schedules NotifyListenersRunnable on the Swing thread. Access to
 * the location, the timer and the listener list is synchronized on the tracker itself.
 */
package Viewer.Load;

import GuiUtilities.Event.EventListener;

import MelvaVo.DataModelDataSource;

import com.syrobex.viewer.dicomstorage.event.DicomStorageEvent;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import Viewer.Util.ExceptionDispatcher;

class DicomLoadTracker
{
    private final EventListener eventListener;
    private final ActionListener timeoutListener;

    private volatile boolean complete = false;

    private DataModelDataSource seriesLocation;

    private Timer timeoutTimer;
    /**
     * Guarded by the tracker's lock; NotifyListenersRunnable copies it under that lock before
     * calling out.
     */
    List listeners = new ArrayList();
    /**
     * A set, so repeated events for the same instance are counted once.
     */
    Set receivedInstanceUids = new HashSet();
    /**
     * Null when the series model gave no image count; the load then ends only through the timeout.
     */
    final Integer expectedCount;

    public DicomLoadTracker( ExpectedSeriesKey seriesKey )
    {
        String studyInstanceUid = seriesKey.getStudyInstanceUid();
        String seriesInstanceUid = seriesKey.getSeriesInstanceUid();
        expectedCount = seriesKey.getNumberOfImages();

        eventListener = new StudyEventListener(
            this,
            seriesInstanceUid,
            studyInstanceUid );

        timeoutListener = new TimeoutListener(
            this );

        // The tracker starts receiving storage events as soon as it is constructed.
        ExceptionDispatcher.getInstance().addListener(
            DicomStorageEvent.class,
            eventListener );
    }

    /**
     * Throws IllegalStateException until setSeriesLocation has run; callers can check
     * hasSeriesLocation first.
     */
    public synchronized DataModelDataSource getSeriesLocation()
    {
        if ( seriesLocation == null )
        {
            throw new IllegalStateException(
                "Series location has not been set in the DicomLoadTracker. It should have been set by now." );
        }

        return seriesLocation;
    }

    synchronized void setSeriesLocation( DataModelDataSource seriesLocation )
    {
        this.seriesLocation = seriesLocation;
    }

    synchronized boolean hasSeriesLocation()
    {
        return this.seriesLocation != null;
    }

    synchronized void restartTimeout()
    {
        // Stopping first keeps at most one pending timer, so each call moves the deadline to 30000
        // ms from now.
        stopTimeout();

        timeoutTimer = new Timer(
            30000,
            timeoutListener );
        timeoutTimer.setCoalesce( false );
        timeoutTimer.setRepeats( false );
        timeoutTimer.start();
    }

    final synchronized void stopTimeout()
    {
        if ( timeoutTimer != null )
        {
            timeoutTimer.stop();
        }
    }

    synchronized void setComplete( boolean complete )
    {
        this.complete = complete;

        notifyListeners( this.complete );
    }

    public synchronized boolean isComplete()
    {
        return complete;
    }

    public synchronized void addListener( LoadCompletionListener listener )
    {
        listeners.add( listener );
        // Every registration re-notifies all registered listeners with the current state, not just
        // the new listener.
        notifyListeners( complete );
    }

    private synchronized void notifyListeners( boolean success )
    {
        Runnable runnable = new NotifyListenersRunnable( this, success );
        if ( listeners == null )
        {
            return;
        }
        SwingUtilities.invokeLater( runnable );
    }
}
