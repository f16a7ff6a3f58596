package com.syrobex.lib.olympusmic;

import com.syrobex.lib.com32bridge.AbstractCom32ServerEventObject;
import com.syrobex.lib.com32bridge.ComClassMethodDefinition;
import com.syrobex.lib.com32bridge.ComMethodDefinition;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the communication layer between the OlympusMic DLL and java. It forwards the various events coming from the
 * DLL to the OlympusMicListener (through the OlympusMicCommunicator).
 */
public class OlympusMicEventHandler extends AbstractCom32ServerEventObject implements OlympusMicListener {

    OlympusMicListener mEventListener;
    private final BoundedExecutor mBoundedExecutor;

    public OlympusMicEventHandler() {
        super( "{BB5A6659-0AE4-4D24-9E84-9B01AA301863}", "{5736805D-43BE-478A-AE36-D2867252E9C5}" );
        // A single worker slot, so listener callbacks are handed off one at a time rather than on
        // the COM event thread.
        mBoundedExecutor = new BoundedExecutor( 1 );
    }

    @Override
    public ComClassMethodDefinition getComClassMethodDefinition() {

        // Method id 1 maps COM event callbacks onto handleEvent with three long arguments.
        List methodDefinitions = new ArrayList();
        methodDefinitions.add( new ComMethodDefinition( 1, "handleEvent",
                new Class[] { long.class, long.class, long.class } ) );

        return new ComClassMethodDefinition( getCoClassIid(), getEventIid(), this, methodDefinitions );
    }

    public void setListener( OlympusMicListener listener ) {
        // Replacing a listener only warns; the new one always takes effect, and null clears it
        // without warning.
        if ( mEventListener != null ) {
            DebugManager.getDefault().printWarning(
                    "A OlympusMicListener is already set, OlympusMic events might be sent to the wrong component." );
        }
        mEventListener = listener;
    }

    /**
     * Handles OlympusMic events and notices. This should ideally not be called by another class of this API.
     */
    @Override
    public void handleEvent( final long uMessage, final long wParam, final long lParam ) {
        // Events arriving with no listener are dropped, not buffered.
        if ( mEventListener == null ) {
            return;
        }
        mBoundedExecutor.execute( new Runnable() {
            @Override
            public void run() {
                // Reads the field when the task runs, so a listener changed in between receives
                // the event.
                mEventListener.handleEvent( uMessage, wParam, lParam );
            }
        } );
    }

}
