package Viewer.View3D.Fovia;

import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugEventRecorder;
import com.syrobex.volumerendering.lib.logging.Logger;
import com.syrobex.volumerendering.service.lib.ServerConnection;
import com.syrobex.volumerendering.service.lib.VolumeDataSource;
import com.syrobex.volumerendering.service.lib.VolumeDataSourceException;
import com.syrobex.volumerendering.service.lib.VolumeLoadServerSession;
import com.syrobex.volumerendering.service.lib.VolumeRenderingService;
import com.syrobex.volumerendering.service.protocol.StreamSession;
import com.syrobex.volumerendering.service.protocol.StreamType;

import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.util.UUID;

/**
 * A simple "harness" for firing up the server side Vrt pieces for local vrs
 */
@SuppressWarnings("unused")
public class FoviaServerApp
{
    /**
     * The port startServer listens on comes from the command line; this constant is never read in
     * this class.
     */
    private static final int PORT = 10000;
    /**
     * 17 * 1000 = 17000 ms; monitorHeartbeat returns once no heartbeat has been seen for this
     * long.
     */
    private static final long HEARTBEAT_TIMEOUT_MS = 17 * 1000;

    /**
     * Initialize the fovia stuff.
     */
    static
    {
        // Must run before any server code in this class; if the native library cannot be found,
        // class initialization fails.
        System.loadLibrary("MelvaVoJNI");
    }

    /**
     * Start up the server, listening for connections on the given port.
     * 
     * @param port the listen port
     */
    private static void startServer(int port)
    {
        // The data source, session factory and the two trailing numbers (0L, 0.4f) are passed
        // unchanged to the service.
        VolumeRenderingService.startServer(createDataSource(),
                                           port,
                                           new FoviaStreamSessionFactory(),
                                           0L,
                                           0.4f);
    }

    private static VolumeDataSource createDataSource()
    {
        return new FoviaVolumeDataSource();
    }

    /*
     * The IV_VOLUME_LOADING stream session of a connection is its VolumeLoadServerSession.
     */
    static VolumeLoadServerSession getLoadSession(UUID connectionId) throws VolumeDataSourceException
    {
        VolumeLoadServerSession loadSession;
        // A connection id with no registered session is reported as a VolumeDataSourceException,
        // not as null.
        ServerConnection session = ServerConnection.getSession(connectionId);
        if (session == null)
        {
            throw new VolumeDataSourceException("Cannot get a ServerSession for connectionId: " + connectionId, null);
        }

        StreamSession streamSession = session.getStreamSession(StreamType.IV_VOLUME_LOADING);
        if (streamSession == null)
        {
            throw new VolumeDataSourceException("Cannot get a data StreamSession of type: "
                                                        + StreamType.IV_VOLUME_LOADING, null);
        }

        // The cast assumes that whatever session factory is in use registers IV_VOLUME_LOADING
        // streams as VolumeLoadServerSession.
        loadSession = (VolumeLoadServerSession) streamSession;
        return loadSession;
    }

    /**
     * Stop the rendering server.
     */
    private static void stopServer()
    {
        VolumeRenderingService.stopServer();
    }

    /**
     * Entry point.
     *
     * @param args command line arguments
     */
    public static void main(String[] args)
    {
        // Exactly one argument, the listen port, is accepted; anything else exits with status -1.
        if (args.length != 1)
        {
            System.err.println("Wrong number of arguments: " + args.length + ", expecting 1.");
            System.exit(-1);
        }

        // The global logger is installed before the port is parsed, so later server output goes
        // through it.
        DebugEventRecorder recorder = new DebugEventRecorder((Debug) null);
        Logger.setGlobalLogger(new Logger(recorder));

        // A non-numeric port throws NumberFormatException here, before the server starts.
        int volDataPort = Integer.parseInt(args[0]);
        String processName = ManagementFactory.getRuntimeMXBean().getName();

        System.out.println(processName + "] Fovia volume loading port:   " + volDataPort);

        startServer(volDataPort);

        /*
         * Wait here until a heartbeat is missed for 17s.
         */
        monitorHeartbeat(System.in);

        // The exit task starts before stopServer, so it runs alongside the shutdown rather than
        // after it.
        startHeartbeatThread(processName);
        stopServer();

        System.out.println(processName + "] Fovia rendering server exiting.");
        // Exits explicitly, so any non-daemon threads still running cannot keep the JVM alive.
        System.exit(0);
    }

    /**
     * Starts a thread running a <code>ServerExitTask</code> for the given process name.
     * 
     * @param name the name of the server process.
     */
    private static void startHeartbeatThread(String name)
    {
        Thread heartbeatThread = new Thread(new ServerExitTask(name));
        heartbeatThread.start();
    }

    /**
     * Reads bytes from the given <code>InputStream</code> until the heartbeat is not detected for 17 seconds.
     * 
     * @param inputStream the input stream to read, should be <code>System.in</code>
     */
    public static void monitorHeartbeat(InputStream inputStream)
    {
        HeartbeatMonitor heartbeatMonitor = new HeartbeatMonitor(inputStream);
        heartbeatMonitor.startReader();

        // The timeout is re-checked against the last heartbeat after every wake-up, so a single
        // wait that ends early does not end monitoring.
        while (System.currentTimeMillis() - heartbeatMonitor.getLastHeartbeat() < HEARTBEAT_TIMEOUT_MS)
        {
            try
            {
                synchronized (heartbeatMonitor)
                {
                    // Waits at most 17 s per pass; a notify from the monitor only makes the loop
                    // re-check its condition sooner.
                    heartbeatMonitor.wait(HEARTBEAT_TIMEOUT_MS);
                }
            }
            catch (InterruptedException e)
            {
                // Keep waiting.
            }
        }

        System.out.println("HeartbeatReader exited.");
    }
}
