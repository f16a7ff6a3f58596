/*
 * Describes one load request: its request type, the items to load, the patient ID, the worklist
 * intention and its creation time. It also holds the cancellables of the work that request
 * started. loadOrder registers the search it launches here, and cancel stops all registered work
 * at once.
 */
package Viewer.Gui.Mainframe;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventQueueUtilities;

import Viewer.Util.Log;

import com.google.common.collect.Lists;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.tools.lib.concurrent.CompositeCancellable;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.worklist.workflow.WorklistLoadType;

import java.util.List;

public class LoadContext
{
    private final LoadRequestType requestType;
    /**
     * Collects every Cancellable passed to addCancellable, so that a single cancel call reaches
     * all of them.
     */
    private final CompositeCancellable cancellables = new CompositeCancellable();

    // items to load
    private final List items = Lists.newArrayList();

    private final WorklistLoadType intention;
    private String patientId = "";
    private long createdAt;

    public LoadContext( LoadRequestType requestType, String patientId )
    {
        this( requestType, Lists.newArrayList(), patientId, WorklistLoadType.UNKNOWN_INTENTION );
    }

    /**
     * The shorter constructors default to no items, an empty patient ID and UNKNOWN_INTENTION.
     */
    public LoadContext( LoadRequestType requestType )
    {
        this( requestType, "" );
    }

    public LoadContext( LoadRequestType requestType, List items, String patientId, WorklistLoadType intention )
    {
        // The assert only runs when assertions are enabled; otherwise a null type fails with
        // NullPointerException at requestType.name() in the trace below.
        assert requestType != null;
        this.requestType = requestType;
        // Copies the given items, so later changes to the caller's list are not seen here; a null
        // list throws NullPointerException.
        this.items.addAll( items );
        this.patientId = patientId;
        this.intention = intention;
        this.createdAt = System.currentTimeMillis();
        Log.trace( "New Load Context created for patient: " + patientId + ", type: " + requestType.name()
                + ", intention: " + intention );
    }

    public LoadRequestType getRequestType()
    {
        return requestType;
    }

    public String getPatientId()
    {
        return patientId;
    }

    public void setPatientId( String patientId )
    {
        this.patientId = patientId;
    }

    public List getItems()
    {
        return CollectionUtilities.finalList( items );
    }

    public WorklistLoadType getIntention()
    {
        return intention;
    }

    public void addCancellable( Cancellable cancellable )
    {
        this.cancellables.addCancellable( cancellable );
    }

    public void cancel()
    {
        EventQueueUtilities.ensureEventDispatcherThread();
        if( cancellables == null )
        {
            throw new IllegalStateException( "no cancellable was in this loadContext" );
        }
        // Every Cancellable added so far is cancelled in one call.
        this.cancellables.cancel();
    }

    public long getCreatedAt()
    {
        return createdAt;
    }
}
