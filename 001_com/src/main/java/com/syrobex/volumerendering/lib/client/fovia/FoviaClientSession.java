/*
 * Connects a client to a remote render server through one session per connection ID, using a
 * stream plugin configured once when the class loads. The constructor only prepares a connect
 * task; init puts the session in a shared static map keyed by UUID and runs that task on a thread
 * pool. While the task runs, the native callback connectToServer looks the session up by its ID
 * string and hands back its stream pointer. The task takes the entry out of the map when it ends,
 * whether or not it succeeded. Callers then block on the task's result to get the server context.
 */
package com.syrobex.volumerendering.lib.client.fovia;

import com.fovia.hdrc.hdrcServerContext;
import com.fovia.hdrcext.JNICalls;
import com.fovia.hdrcsrv.HDRCCLIENT_CONFIGURATION_INFO;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.volumerendering.service.protocol.FoviaSession;
import com.syrobex.volumerendering.service.protocol.FoviaSession.BlockingCommunicationChannelProvider;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Provides a linked connection on the remote end to a specifc client.
 */
public final class FoviaClientSession extends FoviaSession {

    /**
     * Concurrent map from connection UUID to session, shared by init, the connect task and the
     * native callback, which can run on different threads.
     */
    static final Map mFoviaSessions;

    static
    {
        // The plugin name is chosen by operating system; on any other platform no plugin is
        // configured, but the map is still created.
        if (PlatformUtilities.isWindows())
        {
            configureStreamPlugin("MelvaVoJNI.dll");
        }
        else if (PlatformUtilities.isLinux())
        {
            configureStreamPlugin("libMelvaVoJNI.so");
        }
        mFoviaSessions = Maps.newConcurrentMap();
    }

    /**
     * Uses the same plugin name for the local and remote ends; any Throwable is only logged, so
     * loading the class never fails here.
     */
    public static void configureStreamPlugin(String plugin) {
        try {
            HDRCCLIENT_CONFIGURATION_INFO configInfo = new HDRCCLIENT_CONFIGURATION_INFO();
            configInfo.StreamPluginLocal = plugin;
            configInfo.StreamPluginRemote = plugin;
            JNICalls.configureClient(configInfo);
        }
        catch (Throwable e) {
            DebugManager.getDefault().printError("Fovia plugin configuration failed.");
        }
    }

    private final UUID mConnectionId;
    /**
     * Set up by the constructor but started only by init, so reading its result before init would
     * wait forever.
     */
    private final FutureTask mServerContextFuture;


    public FoviaClientSession(final UUID connectionId, final BlockingCommunicationChannelProvider channelProvider, final int connectionRetries, final int readWriteRetries) {
        super(channelProvider, connectionRetries, readWriteRetries);
        mConnectionId = connectionId;
        mServerContextFuture = createConnectToFoviaServer(connectionId);
    }

    @Override
    public void init() {
        // The entry must exist before the task starts, so the callback can find this session while
        // connecting.
        mFoviaSessions.put(mConnectionId, this);
        boolean executionServiceSuccess = false;
        try {
            CallableUtilities.getUnderlyingThreadCache().execute(mServerContextFuture);
            executionServiceSuccess = true;
        } finally {
            // If execute throws, the entry is removed so the map does not hold a session whose
            // task will never run, and the exception still propagates.
            if (!executionServiceSuccess) {
                mFoviaSessions.remove(mConnectionId);
            }
        }
    }

    public boolean isConnected() {
        // Blocks until the connect task ends; false when it failed.
        return getHdrcServerContext() != null;
    }

    @Override
    public void destroy() {
        DebugUtilities.printTrace("Destroying FoviaClientSession.");
        if(!isConnected()) {
            // the connection was never established, so release the stream it was set up with.
            deleteCustomSimpleStream();
        }
        super.destroy();
    }

    hdrcServerContext getHdrcServerContext() {
        // An interrupt does not end the wait; the loop calls get again. A failed task returns null
        // on every call, since the FutureTask keeps its outcome.
        while (true) {
            try {
                return (hdrcServerContext) mServerContextFuture.get();
            } catch (InterruptedException e) {
                // NOP - continue
            } catch (ExecutionException e) {
                DebugManager.getDefault().printException("FoviaClientSession: Unable to get hdrcServerContext:", e);
                return null;
            }
        }
    }

    private static FutureTask createConnectToFoviaServer(final UUID uuid) {
        return new FutureTask(new Callable<hdrcServerContext>() {
            @Override
            public hdrcServerContext call() throws Exception {
                try {
                    // The 0 passed here is the display number that connectToServer requires.
                    return new hdrcServerContext(uuid.toString(), 0);
                } finally {
                    // once we get the call, we no longer care about the uuid -> context mapping.
                    if(uuid != null) {
                        mFoviaSessions.remove(uuid);
                    }
                }
            }
        });
    }

    // callback from fovia native code.
    private static long connectToServer(String connectionId, int displayNum) {
        if (displayNum != 0) {
            throw new IllegalArgumentException("Expected port value of 0 but was " + displayNum);
        }
        DebugManager.getDefault().printTrace("FoviaClientSession:connectToServer: "+connectionId);
        final FoviaClientSession foviaClientSession = getFoviaClientSession(connectionId);
        if(foviaClientSession != null) {
            return foviaClientSession.getCustomSimpleStreamPtr();
        }
        DebugManager.getDefault().printError("Unknown session for connectionId: "+connectionId);
        throw new IllegalArgumentException("Unable to find FoviaClientSession for UUID: "+connectionId);
    }

    private static FoviaClientSession getFoviaClientSession(String connectionId) {
        // UUID.fromString throws IllegalArgumentException on a malformed ID; null means the
        // session was never added or has already been removed.
        return (FoviaClientSession) mFoviaSessions.get(UUID.fromString(connectionId));
    }
}
