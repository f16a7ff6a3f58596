/*
 * Starts and stops one local rendering server process, reference-counted across registered
 * listeners. registerListener and unregisterListener record each listener's local-or-not choice
 * and hand the start or stop to the shared thread pool; only listeners that chose local change
 * activeUsers. A spin gate on an AtomicBoolean serialises the count changes with server start and
 * stop. The first user launches the process and tells every registered listener to reload its
 * sources, and the last user shuts it down. serverHandle holds the running process.
 */
package Viewer.View3D.Fovia;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.volumerendering.lib.client.ConnectionParameters;
import com.syrobex.volumerendering.lib.client.ServiceChooser;
import com.syrobex.volumerendering.lib.client.VolumeLoader;
import com.syrobex.volumerendering.lib.client.VolumeRenderingService.Listener;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class LocalVrsAppLauncher {
    public static final int SERVER_PORT = 6778;
    /**
     * Listeners are told to reload against these parameters once the server has started.
     */
    private static final ConnectionParameters serverConnectionParameters =
            new ConnectionParameters(SERVER_PORT, null);

    private static final String JAVA_CLASS_PATH_PROPERTY = "java.class.path";
    private static final String JAVA_LIBRARY_PATH_PROPERTY = "java.library.path";
    private static final String JAVA_HOME_PROPERTY = "java.home";
    private static final String USER_DIR_PROPERTY = "user.dir";
    private static final String LICENSE_PATH_PROPERTY = "hdrc_license.path";
    private static final String javaExecutable = System.getProperty(JAVA_HOME_PROPERTY)
            + File.separator + "bin" + File.separator + "java";
    private static final int LAUNCH_TIMEOUT_MS = 5000;
    private static final int SERVER_LAUNCH_RETRY_COUNT = 17;
    static final int MAX_BUSY_WAIT_LOOPS = 10;

    private static final ShutdownHookRegistrar loadingCoordinator = new ShutdownHookRegistrar();

    /**
     * Count of local-VRS users; changed only while the gate is held.
     */
    private static volatile int activeUsers = 0;
    private static final AtomicBoolean gate = new AtomicBoolean(false);
    static final AtomicReference serverHandle = new AtomicReference();

    private static final LinkedBlockingDeque pendingLoaders = new LinkedBlockingDeque();

    /**
     * Remembers each listener's choice, so that unregisterListener passes the same flag to the
     * stop as registration passed to the start and the count stays balanced.
     */
    private static final ConcurrentHashMap listenerLocalFlags =
            new ConcurrentHashMap();

    private static final int POLL_INTERVAL_MS = 50;

    public static boolean isServerRunning() {
        final HeartbeatProcess exec = (HeartbeatProcess) serverHandle.get();
        return exec != null && exec.alive.get();
    }

    public static void registerListener(Listener listener, ServiceChooser serviceChooser) {
        assert !listenerLocalFlags.containsKey(listener);
        boolean localVrs = serviceChooser.useLocalVrs(null);

        // register the new listener and fire the task to start VRS
        listenerLocalFlags.put(listener, new Boolean(localVrs));
        CallableUtilities.getUnderlyingThreadCache().execute(new LocalVrsStartTask(localVrs));
    }

    public static void unregisterListener(Listener listener) {
        final Boolean localVrs = (Boolean) listenerLocalFlags.remove(listener);
        assert (localVrs != null) : "LocalVrsAppLauncher: Trying to remove an unknown VolumeRenderingService.Listener";
        CallableUtilities.getUnderlyingThreadCache().execute(new FlagRunnable(localVrs));
    }

    public static void enqueueLoader(VolumeLoader loader) {
        pendingLoaders.offer(loader);
    }

    /**
     * Launches a child JVM running FoviaServerApp with the parent's class path and library path, a
     * 128 MB heap limit and the port as its argument. Its stderr is merged into stdout.
     */
    private static HeartbeatProcess startServerProcess() throws IOException, TimeoutException {

        final String libPath = "-D" + JAVA_LIBRARY_PATH_PROPERTY + '=' + System.getProperty(JAVA_LIBRARY_PATH_PROPERTY);
        final List commands = CollectionUtilities.finalList(javaExecutable, "-Xmx128m", "-cp",
                System.getProperty(JAVA_CLASS_PATH_PROPERTY), libPath, FoviaServerApp.class.getName(),
                String.valueOf(SERVER_PORT)
        );

        final ProcessBuilder processBuilder = new ProcessBuilder(commands);
        processBuilder.redirectErrorStream(true);

        // Run the FOVIA server from the license path, or else from the current working directory
        String workingDir = System.getProperty(LICENSE_PATH_PROPERTY);
        if (workingDir == null)
            workingDir = System.getProperty(USER_DIR_PROPERTY);
        processBuilder.directory(new File(workingDir));

        final Process process = processBuilder.start();

        return new HeartbeatProcess(process);
    }

    /**
     * Only the user that raises the count from 0 to 1 starts the server; with two local listeners,
     * the second sees activeUsers reach 2 and returns. The gate is released in finally, even on
     * that early return.
     */
    static void startLocalVrs(boolean localVrs) {
        if (!localVrs) return;
        try {
            acquireGate();
            if (++activeUsers > 1) {
                return;
            }
            startAndReloadSources();
        } finally {
            releaseGate();
        }
    }

    /**
     * Called with the gate held. While no handle is set and users remain, it makes at most 6
     * launch attempts, since countServerLoop is checked at 5 down to 0 and breaks at -1. On
     * success, every registered listener, local or not, is told to reload its sources.
     */
    static void startAndReloadSources() {
        // start up service
        int countServerLoop = 5;
        while (serverHandle.get() == null && activeUsers > 0) {
            if (countServerLoop-- < 0) {
                break;
            }
            try {
                serverHandle.set(startServerProcess());
            } catch (Exception e) {
                DebugManager.getDefault().printException("Cannot start FoviaServerApp!", e);
            }
        }
        // failed to start the server
        if (serverHandle.get() == null) {
            DebugManager.getDefault().printError("Failed to start the FoviaServerApp");
            return;
        }

        Iterator it = listenerLocalFlags.keySet().iterator();
        while (it.hasNext()) {
            Listener listener = (Listener) it.next();
            listener.reloadAllSources(serverConnectionParameters);
        }
    }

    /**
     * The drain runs before the localVrs check and outside the gate, so a stop for a non-local
     * listener also waits on a queued loader.
     */
    static void stopLocalVrs(boolean localVrs) {
        // give a pending loader a chance to disconnect before the count is decremented
        drainPendingLoaders();

        if (!localVrs) return;
        try {
            acquireGate();
            assert (activeUsers > 0) : "Unbalanced stopLocaVrs";
            // The server is stopped only when the count reaches zero, before the gate is released,
            // so a user registering meanwhile starts a new server instead of keeping this one.
            if (--activeUsers > 0) {
                return;
            }
            stopServer();
        } finally {
            releaseGate();
        }
    }

    /**
     * Polls the queue in 50 ms steps until a loader arrives, then sleeps in 10 ms steps while that
     * loader stays connected. countLoop starts at 1000 and drops by 50 per poll, so at most 20
     * empty polls (about one second) are spent, and at most one loader is taken per call.
     */
    private static void drainPendingLoaders() {
        int countLoop = 1000;
        VolumeLoader loader = null;
        while (loader == null && countLoop > 0) {
            try {
                final Object o = pendingLoaders.poll(POLL_INTERVAL_MS, TimeUnit.MILLISECONDS);
                loader = (VolumeLoader) o;
                // if poll returned an VolumeLoader
                while (loader != null && loader.isConnected()) {
                    Thread.sleep(10);
                }
            } catch (InterruptedException ignore) {
            }
            countLoop -= POLL_INTERVAL_MS;
        }
    }

    /**
     * compareAndSet lets only the thread that clears the handle shut the process down, so two
     * concurrent calls cannot both shut it down.
     */
    static void stopServer() {
        final HeartbeatProcess heartBeatProcess = (HeartbeatProcess) serverHandle.get();
        if (heartBeatProcess == null) return;
        if (serverHandle.compareAndSet(heartBeatProcess, null)) {
            heartBeatProcess.shutdown();
        }
    }

    /**
     * Spins with 10 ms sleeps until it flips the flag from false to true, swallowing interrupts
     * and continuing to wait. It is not reentrant: a holder that calls it again spins forever.
     */
    static void acquireGate() {
        while (!gate.compareAndSet(false, true)) {
            try {
                Thread.sleep(POLL_INTERVAL_MS / 5);
            } catch (InterruptedException ignore) {
            }
        }
    }

    /**
     * Must follow every acquireGate; the callers here do this in finally blocks.
     */
    static void releaseGate() {
        gate.set(false);
    }
}
