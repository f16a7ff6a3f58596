/*
 * Holds the one static connection to the COM server and runs every search on a single bounded
 * worker thread. connect creates and connects the server object once, disconnect releases it, and
 * the open methods drop a request when no server object exists. Each open call blocks its caller
 * until the task finishes, and any failure is logged rather than thrown.
 */
package MelvaVo;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallableUtilities;

import ezjcom.JComException;

import java.util.concurrent.Callable;

public class CernerVdiInvoker
{
    /**
     * Shared with the search tasks, which read it on the worker thread; null before connect and
     * after disconnect.
     */
    static CernerVdiComServer comServer = null;

    private static boolean connected = false;

    // Single worker thread for all calls to the COM server.
    private static final BoundedExecutor executor = new BoundedExecutor( 1);

    public static void connect()
    {
        // Repeat calls do nothing once connected; after a failed attempt connected stays false, so
        // the next call builds a new server object.
        if ( connected)
        {
            return;
        }

        comServer = new CernerVdiComServer();
        try
        {
            comServer.connect();
            connected = true;
        }
        catch ( JComException e)
        {
            DebugUtilities.printException( "CernerVDIInvoker failed to connect to Com32Server.", e);
        }
    }

    public static void disconnect()
    {
        if ( !connected)
        {
            return;
        }
        try
        {
            comServer.disconnect();
            connected = false;
        }
        catch ( JComException e)
        {
            DebugUtilities.printException( "CernerVDIInvoker failed to disconnect from Com32Server.", e);
        }
        comServer = null;
    }

    public static boolean isConnected()
    {
        return connected;
    }

    public static void openAccessionSearch( String accessionNumber)
    {
        if ( comServer == null)
        {
            return;
        }

        runOnVdiThread( new AccessionSearchTask( accessionNumber),
                "Failed to open order in Cerner VDI");
    }


    public static void openPatientSearch( String patientId)
    {
        if ( comServer == null)
        {
            return;
        }

        runOnVdiThread( new PatientSearchTask( patientId),
                "Failed to open order in Cerner VDI");
    }

    private static void runOnVdiThread( Callable task, String message)
    {
        try
        {
            // get() blocks the caller until the worker thread has run the task; a task exception
            // comes back through the future and is logged, not rethrown.
            CallableUtilities.execute( task, executor).get();
        }
        catch ( Throwable e)
        {
            DebugUtilities.printException("Cannot Communicate with Cerner VDI: " + message, e);
        }
    }
}
