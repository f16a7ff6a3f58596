/*
 * Launches and supervises a separate Java process that serves the reporting interface on a local
 * port, and hands callers a proxy whose calls are forwarded over the current Client connection.
 * init reserves the port in a static registry and closes any server already listening there. It
 * then starts a new process, connects, sends a hello and runs the strategy's post-init step.
 * getMultiMethodReportingInterface first checks the connection and, if the server no longer
 * answers, restarts the process and reconnects. close sends exit, disconnects, releases the port
 * and destroys the process; most entry points first call
 * EventQueueUtilities.ensureEventDispatcherThread.
 */
package com.syrobex.rwl.integration.multimethodreporting.communicator;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.integration.multimethodreporting.MultiMethodReportingInterface;
import com.syrobex.rwl.integration.multimethodreporting.exception.MultiMethodInitializationException;
import com.syrobex.rwl.integration.multimethodreporting.external.ExternalAppLaunchExitStatus;
import com.syrobex.rwl.integration.multimethodreporting.external.ExternalApplication;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.Action;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.ActionExecutor;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.Client;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.CommunicationException;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.Connection.DisconnectException;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.Connection.TimeoutException;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.ProxyException;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.ProxyFactory;
import com.syrobex.tools.lib.concurrent.CallableUtilities;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class manages an ExternalApplication. For each unique port there can only be exactly one
 * DefaultMultiMethodCommunicator. If you require two of these widgets in the same
 * VM, make sure to use different ports.
 */
public class DefaultMultiMethodCommunicator implements MultiMethodCommunicator {

    /**
     * Registry from port to the communicator that reserved it, shared by every instance in the VM;
     * int ports are autoboxed to Integer keys on put, get and remove.
     */
    private static final Map mCommunicators = new HashMap();
    /**
     * Used as the label of the check-mode launch and as the prefix of its log lines.
     */
    public static final String EXTERNAL_APPLICATION_CHECK_PREFIX = "MMR Check Prerequisite";
    /**
     * Timeout of 20 s for connecting to a freshly started server, both in init and after a
     * restart, as opposed to the 1000 ms probe for a server already running.
     */
    private static final int APPLICATION_STARTUP_TIMEOUT_MS = 20000;
    /**
     * This class itself never reads this constant; it connects on the port given to the
     * constructor.
     */
    public static final int MULTI_METHOD_COMMUNICATOR_LOCAL_HOST_PORT_VALUE = 5555;
    private final DictationSystemEnum mDictationSystemType;
    private final int mCommunicatorLocalHostPort;
    private final String mPacsUsername;
    private final String mPacsIdentifier;
    private final Optional mParentComponent;
    private final String mMinimumGainLevel;
    private final MultiMethodReportingInterface mCommunicationInterface;
    private final CommunicatorInitializationStrategy mInitializationStrategy;
    private IvCommunicator mIvCommunicator;
    /**
     * Replaced by resetClient on each (re)connection; the proxy's executor reads this field at
     * every call, so swapping it redirects all later proxy calls.
     */
    Client mClient;
    /**
     * Null until startServer runs; destroyed by close, before a restart in
     * ensureConnectionIsAlive, and on a failed connection during init.
     */
    private Process mLaunchedProcess;
    private final boolean mDictationWithReportTextSupported;

    /**
     * Only stores configuration and builds the proxy; no port is reserved and no process or
     * connection exists until init is called.
     */
    public DefaultMultiMethodCommunicator(DictationSystemEnum dictationSystemType, int localMultiMethodComunicatorAndMobileSRApplicationPort,
            String minimumGainLevel, String pacsUsername, String pacsIdentifier, Optional parentComponent,
            boolean dictationWithReportTextSupported, CommunicatorInitializationStrategy initializationStrategy) {
        mDictationWithReportTextSupported = dictationWithReportTextSupported;
        EventQueueUtilities.ensureEventDispatcherThread();
        mDictationSystemType = dictationSystemType;
        mInitializationStrategy = initializationStrategy;
        mCommunicatorLocalHostPort = localMultiMethodComunicatorAndMobileSRApplicationPort;
        mPacsUsername = pacsUsername;
        mPacsIdentifier = pacsIdentifier;
        mParentComponent = parentComponent;
        mMinimumGainLevel = minimumGainLevel;
        // Built once for the whole lifetime; it is not tied to one Client because the executor
        // looks up mClient lazily.
        mCommunicationInterface = createProxy();
    }

    /**
     * Creates the proxy for the given dictation system multi method interface.
     * 
     * @return The proxy.
     */
    private MultiMethodReportingInterface createProxy() {
        return ProxyFactory.createProxy(MultiMethodReportingInterface.class, createActionExecutor());
    }

    /**
     * Creates an action executor which executes the incoming actions from the proxy, over the
     * connection held in the client instance variable.
     * 
     * @return the executor
     */
    private ActionExecutor createActionExecutor() {
        return new ActionExecutor() {
            @Override
            public Serializable doAction(Action action) throws ExecutionException, InterruptedException, DisconnectException, TimeoutException {
                // mClient is read when the action runs, not when the executor is made, so calls
                // always go through the client that resetClient installed last.
                return mClient.doAction(action);
            }
        };
    }

    /**
     * The strategy init and prerequisite check run before the port is reserved, so a failure in
     * them leaves the registry untouched; any failure after reservation releases the port in the
     * catch blocks below before the exception leaves.
     */
    @Override
    public void init(IvCommunicator ivCommunicator) throws DictationSystemInitializationException {
        EventQueueUtilities.ensureEventDispatcherThread();
        mInitializationStrategy.init();
        ensurePrerequisites();
        // Throws IllegalStateException if another communicator already holds this port; that
        // exception is not caught below, so the other instance's reservation is left in place.
        reserveThisPort();
        ensureInvarients();
        // Set before resetClient so every Client created from here on is given this communicator.
        mIvCommunicator = ivCommunicator;
        try {
            resetClient();
            try {
                // One-second probe: success means a server from an earlier run still listens on
                // this port, so it is told to exit before a new one is started; a
                // CommunicationException means nothing is listening.
                mClient.connect(1000);
                DebugUtilities.printTrace("External app is already running! Asking it to close...");
                // Leaves mClient closed, which lets the resetClient call after startServer pass
                // its connected check.
                tryToExitAndDisconnect();
                DebugUtilities.printTrace("Closed MMR Window.");
            } catch (CommunicationException e) {
                DebugUtilities.printTrace("No existing server found on port:" + mCommunicatorLocalHostPort);
            }
            DebugUtilities.printTrace("Starting a new server on port:" + mCommunicatorLocalHostPort);
            // Stored before connecting so that a connection failure below can hand this process to
            // destroyToGetStatusAndRethrow.
            mLaunchedProcess = startServer();
            resetClient();
            mClient.connect(APPLICATION_STARTUP_TIMEOUT_MS);
            // A hello round trip proves the server answers requests, not only that the socket was
            // accepted.
            testConnection();
            // Failures here are logged and swallowed, so init still succeeds without the post-init
            // configuration.
            executePostInitStep();
            DebugUtilities.printTrace("Connected!");
        } catch (CommunicationException e) {
            // Release the port before rethrowing, so a later init can reserve it again.
            unreserveThisPort();
            destroyToGetStatusAndRethrow(mLaunchedProcess, e, "Connection failed with MMR Window");
        } catch (MultiMethodInitializationException e) {
            // Release the port before rethrowing, so a later init can reserve it again.
            unreserveThisPort();
            throw e;
        }
    }

    /**
     * Fetches the configuration through getMultiMethodReportingInterface, which first runs
     * ensureConnectionIsAlive, so a server that died right after connecting is restarted before
     * the remote call.
     */
    private void executePostInitStep() {
        try {
            DebugUtilities.printTrace("Executing post initialization step ...");
            final PostInitializationConfigurationData postInitializationConfigurationData = getMultiMethodReportingInterface()
                    .getPostInitializationConfigurationData();
            mInitializationStrategy.postInit(postInitializationConfigurationData);
            DebugUtilities.printTrace("Post initialization step executed successfully.");
        } catch (MultiMethodCommunicatorException exception) {
            DebugUtilities.printException("Unable to retrieve post initialization configuration data, post initialization step will not be run",
                    exception);
        }
    }

    /**
     * Verify the prerequisites for launching external application.
     * 
     * @throws MultiMethodInitializationException if there are missing prerequisites.
     */
    private void ensurePrerequisites() throws MultiMethodInitializationException {
        // The catch of Exception also catches the MultiMethodInitializationException thrown inside
        // the try, so a failed prerequisite reaches the caller as the generic launch error with
        // the specific message kept as its cause.
        try {
            String errorString = ExternalApplicationLauncherUtils.createErrorMessage(checkMModalLaunchPrerequisite(), mPacsUsername, mDictationSystemType);
            // A null message from createErrorMessage means the status needs no error.
            if (errorString != null) {
                throw new MultiMethodInitializationException(errorString);
            }
        } catch (Exception e) {
            String errorString = "Unexpected error while launching " + mDictationSystemType.getLabel() + ".";
            throw new MultiMethodInitializationException(errorString, e);
        }
    }

    /**
     * Resets the client instance variable to a new client, throwing an IllegalStateException if the previous client has not been properly closed.
     */
    private void resetClient() {
        // Only a client that is still connected blocks replacement; a closed or never-connected
        // client is simply discarded.
        if (mClient != null && mClient.isConnected()) {
            throw new IllegalStateException("Client was not closed! This means someone forgot to call tryToExitAndDisconnect() before calling this method.");
        }

        mClient = new Client(mIvCommunicator, mCommunicatorLocalHostPort);
    }

    /**
     * Only MULTI_METHOD runs a real check: it launches the external app with -checkMode true,
     * waits via the timeout-checking task and maps the exit code to a status. Any Throwable is
     * logged and turned into LAUNCH_ERROR, so this method does not throw.
     */
    private ExternalAppLaunchExitStatus checkMModalLaunchPrerequisite() {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (!mDictationSystemType.equals(DictationSystemEnum.MULTI_METHOD)) {
            return ExternalAppLaunchExitStatus.NO_ERROR;
        }

        try {
            DebugUtilities.printTrace("Launch External App to check prerequisites if we can fully launch it...");
            Process checkProcess = ExternalApplicationLauncherUtils.launchExternalApp(mInitializationStrategy.getJavaExe(),
                    constructParametersForExternalAppLaunching(true), EXTERNAL_APPLICATION_CHECK_PREFIX);
            // Starts at -1; if the task never sets a value, -1 is what reaches lookupByErrorCode.
            AtomicInteger exitCode = new AtomicInteger(-1);
            ExternalApplicationLauncherUtils.createTimeoutCheckingProcess(checkProcess, exitCode).execute();
            DebugUtilities.printTrace(EXTERNAL_APPLICATION_CHECK_PREFIX + " exit value is: " + exitCode.get());
            return ExternalAppLaunchExitStatus.lookupByErrorCode(exitCode.get());
        } catch (Throwable t) {
            DebugUtilities.printException("Error while launching the " + EXTERNAL_APPLICATION_CHECK_PREFIX + ".", t);
            return ExternalAppLaunchExitStatus.LAUNCH_ERROR;
        }
    }

    /**
     * Turns a disconnect or an interruption during hello into CommunicationException, so callers
     * handle a single failure type.
     */
    private void testConnection() throws CommunicationException {
        try {
            mClient.hello();
            // We are connected and ready to go.
        } catch (DisconnectException e) {
            throw new CommunicationException("Not connected.", e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared, so code further up
            // can still see it.
            Thread.currentThread().interrupt();
            throw new CommunicationException("Unexpected InterruptedException.", e);
        }
    }

    /**
     * May restart the external process and reconnect as a side effect, and it throws
     * MultiMethodCommunicatorException if that fails.
     */
    @Override
    public MultiMethodReportingInterface getMultiMethodReportingInterface() throws MultiMethodCommunicatorException {
        ensureConnectionIsAlive();
        return mCommunicationInterface;
    }

    @Override
    public void close() {
        ensureInvarients();
        try {
            tryToExitAndDisconnect();
        } finally {
            unreserveThisPort();
            ExternalApplicationLauncherUtils.destroyProcess(mLaunchedProcess);
        }
    }

    /**
     * Tries to send the exit message to the MMR Window. Finally, if necessary,
     * this will disconnect the connection.
     */
    private void tryToExitAndDisconnect() {
        // ProxyException is ignored without logging and other throwables are only logged; either
        // way mClient.close() runs, so this method leaves the client closed.
        DebugUtilities.printTrace("Sending exit message to MMR Window.");
        try {
            mCommunicationInterface.exit();
        } catch (ProxyException e) {
            // Ignored.
        } catch (Throwable t) {
            // Log it, but don't rethrow: the connection must still be closed.
            DebugUtilities.printException("Unexpected exception while trying to exit MMR External Application. "
                    + "MMR External Application might not have shut down correctly.", t);
        } finally {
            // Only logs; the client is closed below whether or not it was still open.
            if (!mClient.isClosed()) {
                DebugUtilities.printWarning("Connection to MMR Window is still alive. Will force close the connection.");
            }
            mClient.close();
        }
    }

    /**
     * Always ends by throwing, so the declared return value is never produced. If a process was
     * launched, it is destroyed and its exit code is used to pick a more specific message; with no
     * process or an interruption the status stays OTHER_ERROR.
     */
    private final ExternalAppLaunchExitStatus destroyToGetStatusAndRethrow(Process launchedProcess, Exception actualCause, String msg)
            throws MultiMethodInitializationException {
        ExternalAppLaunchExitStatus exitStatus = ExternalAppLaunchExitStatus.OTHER_ERROR;
        try {
            DebugUtilities.printException("Probable cause of error initializing MMR communicator:" + msg, actualCause);
            if (launchedProcess != null) {
                launchedProcess.destroy();
                exitStatus = ExternalAppLaunchExitStatus.lookupByErrorCode(launchedProcess.waitFor());
            }
        } catch (InterruptedException e) {
            // oh well, tried, didn't get an exit status.
        }
        String errorString = ExternalApplicationLauncherUtils.createErrorMessage(exitStatus, mPacsUsername, mDictationSystemType);
        throw new MultiMethodInitializationException(errorString, actualCause);
    }

    /**
     * The connection counts as alive only if the client is connected and a hello succeeds.
     * Otherwise the old connection and process are discarded, a new process is started and a new
     * client connects with the 20 s timeout; launch and connect failures are wrapped in
     * MultiMethodCommunicatorException.
     */
    private void ensureConnectionIsAlive() throws MultiMethodCommunicatorException {
        ensureInvarients();
        boolean alive = false;
        try {
            DebugUtilities.printTrace("Making sure connection with MMR Window server is alive.");
            try {
                if (mClient.isConnected()) {
                    testConnection();
                    alive = true;
                    DebugUtilities.printTrace("MMR Window server is alive.");
                }
            } catch (CommunicationException e) {
                DebugUtilities.printTrace("MMR Window Server is down.");
            }
            if (!alive) {
                // Still connected here means the hello failed on an open connection; it must be
                // closed first because resetClient throws on a connected client.
                if (mClient.isConnected()) {
                    tryToExitAndDisconnect();
                }
                ExternalApplicationLauncherUtils.destroyProcess(mLaunchedProcess);
                mLaunchedProcess = startServer();
                resetClient();
                mClient.connect(APPLICATION_STARTUP_TIMEOUT_MS);
            }
        } catch (CommunicationException e) {
            throw new MultiMethodCommunicatorException("Could not have a valid connection. Server is down.", e);
        } catch (MultiMethodInitializationException e) {
            throw new MultiMethodCommunicatorException("Failed to initialize the external process.", e);
        }
    }

    /**
     * Launches the external app in normal mode (-checkMode false) and starts a background watcher
     * on the shared thread cache, given the parent component; an IOException from the launch
     * becomes MultiMethodInitializationException.
     */
    private Process startServer() throws MultiMethodInitializationException {
        try {
            Process externalProcess = ExternalApplicationLauncherUtils.launchExternalApp(mInitializationStrategy.getJavaExe(),
                    constructParametersForExternalAppLaunching(false), "MMR");
            // Watch the launched process in the background.
            CallableUtilities.execute(ExternalApplicationLauncherUtils.createProcessWatcher(externalProcess, mPacsUsername, mDictationSystemType, mParentComponent),
                    CallableUtilities.getUnderlyingThreadCache());
            return externalProcess;
        } catch (IOException e) {
            throw new MultiMethodInitializationException(e);
        }
    }

    /**
     * Order: optional system utils library, JVM options, class path and library path, the
     * ExternalApplication main class, program arguments, the optional dictation flag, and last the
     * strategy's own parameters. For port 5555 in normal mode the program arguments include -port
     * 5555 and -checkMode false.
     */
    private List constructParametersForExternalAppLaunching(Boolean checkingMode) throws MultiMethodInitializationException {
        // Optional system utils library, passed first when present.
        String systemUtilsLib = ExternalApplicationLauncherUtils.determineSystemUtilsLibName();
        ImmutableList.Builder paramListBuilder = ImmutableList.builder();
        if (systemUtilsLib != null) {
            paramListBuilder.add(systemUtilsLib);
        }
        String preferIpv4Stack = "-Djava.net.preferIPv4Stack=true";
        if (!checkingMode) {
        }
        paramListBuilder.add(preferIpv4Stack, "-Dsun.java2d.ddoffscreen=false", "-cp", mInitializationStrategy.getJavaClassPath(),
                "-Djava.library.path=" + mInitializationStrategy.getJavaLibraryPath(), "-Djsse.enableSNIExtension=false",
                "-XX:+HeapDumpOnOutOfMemoryError", ExternalApplication.class.getCanonicalName(), "-port", "" + mCommunicatorLocalHostPort, "-logFolder",
                System.getProperty("java.io.tmpdir"), "-pacsIdentifier", mPacsIdentifier, "-pacsUsername", mPacsUsername, "-minimumGainLevel",
                mMinimumGainLevel, "-debugLevel", DebugManager.getDefault().getAcceptedKeys(), "-checkMode", checkingMode.toString());
        if (mDictationWithReportTextSupported) {
            paramListBuilder.add("-dictationWithReportTextSupported");
        }
        // Appended after every built-in argument, so strategy parameters always come last on the
        // command line.
        paramListBuilder.addAll(mInitializationStrategy.getLaunchParameters());
        return paramListBuilder.build();
    }

    /**
     * A second reservation for a port already in the map throws IllegalStateException, which gives
     * one communicator per port per VM.
     */
    private void reserveThisPort() {
        if (mCommunicators.containsKey(mCommunicatorLocalHostPort)) {
            throw new IllegalStateException("A DefaultMultiMethodCommunicator already exists for port: " + mCommunicatorLocalHostPort);
        }
        mCommunicators.put(mCommunicatorLocalHostPort, this);
    }

    /**
     * Throws if the port is already free, so releasing the same port twice is an error.
     */
    private void unreserveThisPort() {
        if (!mCommunicators.containsKey(mCommunicatorLocalHostPort)) {
            throw new IllegalStateException("This DefaultMultiMethodCommunicator has already been unset for port: " + mCommunicatorLocalHostPort);
        }
        mCommunicators.remove(mCommunicatorLocalHostPort);
    }

    /**
     * Sanity check that there is only one instance per port.
     */
    private void ensureInvarients() {
        EventQueueUtilities.ensureEventDispatcherThread();
        if (mCommunicators.get(mCommunicatorLocalHostPort) != this) {
            throw new IllegalStateException("There should only be one communicator per port. "
                    + "There is already a non-closed communicator for this port: " + mCommunicatorLocalHostPort);
        }
    }

}
