/*
 * Starts the reporting window process and keeps it bound to a connecting client through a local
 * server. main parses the arguments and either only checks that the M*Modal libraries load and
 * exits with a status, or runs launch on the Swing event thread. launch builds the frame, a window
 * model, session-lock handling and the server, blocks until the client connects, then installs one
 * of two dictation factories. The workflow manager is the shared hub: it receives the window
 * model, the IV communicator proxy and an exit listener. Every deliberate shutdown path ends in
 * die, which calls System.exit.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import static GuiUtilities.Event.EventQueueUtilities.ensureEventDispatcherThread;
import static com.syrobex.rwl.integration.multimethodreporting.external.ExternalAppLaunchExitStatus.NO_AUTHOR_FOR_USER_ERROR;
import static com.syrobex.rwl.integration.multimethodreporting.external.ExternalAppLaunchExitStatus.OTHER_ERROR;
import static com.syrobex.rwl.integration.multimethodreporting.external.MultiModalReportingDictationFactory.createDictationFactory;
import static com.syrobex.rwl.multimethodreporting.MultiMethodInteleDictationFactory.create;
import static com.syrobex.tools.lib.PlatformGuiUtilities.moveToFront;
import static javax.swing.JOptionPane.QUESTION_MESSAGE;
import static javax.swing.JOptionPane.YES_NO_CANCEL_OPTION;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory.Theme;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import com.syrobex.lib.desktoputilities.audio.StreamerStateManager.DefaultStateManager;
import com.syrobex.lib.desktoputilities.util.ui.DesktopUtilitiesGuiCache;
import com.syrobex.lib.desktoputilities.util.ui.WindowPreferenceUtils;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.lib.mmodal.NoAuthorForUserException;

import com.syrobex.lib.preferences.AtomicCommitter;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.preferences.PreferenceNodeManager;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.integration.multimethodreporting.DefaultDictationManager;
import com.syrobex.rwl.integration.multimethodreporting.MmrExitListener;
import com.syrobex.rwl.integration.multimethodreporting.MmrWindowModel;
import com.syrobex.rwl.integration.multimethodreporting.MmrWorkflowManager;
import com.syrobex.rwl.integration.multimethodreporting.SessionLockNotifier;
import com.syrobex.rwl.integration.multimethodreporting.external.MultiModalReportingDictationFactory.FatalIntializationException;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.ProxyFactory;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.Server;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.MModalComponentManager;
import com.syrobex.rwl.integration.speechmike.SpeechMikeControlCommunicator;
import com.syrobex.rwl.multimethodreporting.MultiMethodReportingDictationFactory;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.RuntimeUtilities;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class ExternalApplication {
    public static final String APPLICATION_NAME = DictationSystemEnum.MULTI_METHOD.getLabel();

    /**
     * Used both as the base for the stored window geometry and as the root node handed to the
     * Intele dictation factory.
     */
    public static final String PREFERENCE_PATH_PREFIX = "Syrobex Medical Systems/Multi-Method Reporting";

    public static final String WINDOW_NAME_FOR_PREFERENCES = "Multi-Method Reporting window";

    /**
     * The user can never resize the frame below this, while DEFAULT_SIZE is the size passed to the
     * window preference registration.
     */
    private static final Dimension MINIMUM_SIZE = new Dimension(450, 450);

    private static final Dimension DEFAULT_SIZE = new Dimension(494, 683);

    private ExternalApplication() {

    }

    public static void main(final String[] args) throws InterruptedException, InvocationTargetException {
        ThemeUtils.installTheme(Theme.DARK);
        DebugUtilities.printTrace("Launching the MMR Window with arguments " + Arrays.toString(args));
        RuntimeUtilities.printJvmMemory();

        final ExternalApplicationParameters parameters = ExternalApplicationParameters.parseParameters(args);

        // The check mode skips parameter validation and logging setup. die ends the JVM through
        // System.exit, so the return is not reached in practice.
        if (parameters.isCheckPrerequisiteMode()) {
            die(canLaunchExternalApplication());
            return;
        }

        parameters.validateParameters();

        initLogging(parameters.getDebugLevel());

        // invokeAndWait blocks the main thread until launch returns, which includes waiting for
        // the client connection. Anything launch throws reaches main wrapped in
        // InvocationTargetException.
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // Closing is left entirely to the window listener added in createFrame, so the
                // frame never disposes or exits by itself.
                launch(parameters, WindowConstants.DO_NOTHING_ON_CLOSE);
            }
        });
    }

    /**
     * Wires the dictation manager, session-lock notifier, workflow manager, frame and server
     * together. The close operation is a parameter so callers other than main can pick their own.
     */
    static void launch(final ExternalApplicationParameters parameters, final int defaultCloseOperation) {
        ensureEventDispatcherThread();

        final DefaultDictationManager dictationManager = new DefaultDictationManager();
        final SessionLockNotifier sessionLockNotifier = new SessionLockNotifier();
        // The workflow manager shares the same dictation manager and notifier instances that are
        // later handed to the dictation factory.
        final MmrWorkflowManager mmrWorkflowManager = new MmrWorkflowManager(dictationManager, sessionLockNotifier);

        final JFrame frame = createFrame(defaultCloseOperation);

        // The window model is attached before the server is started with this manager. launch
        // itself never shows the frame; it only becomes visible through this model.
        MmrWindowModel windowModel = createMmrWindowModel(frame);
        mmrWorkflowManager.setMmrWindowModel(windowModel);

        sessionLockNotifier.addSessionLockListener(createVisibilitySessionLockListener(windowModel));

        // This call does not return until a connection arrives, so the event thread is blocked and
        // the UI frozen in the meantime.
        final Server server = startServer(parameters.getPort(), mmrWorkflowManager);
        // Calls made on this proxy are routed through the server to the connected client.
        final IvCommunicator ivCommunicator = ProxyFactory.createProxy(IvCommunicator.class, server);
        mmrWorkflowManager.setIvCommunicator(ivCommunicator);

        final DefaultStateManager stateManager = new DefaultStateManager();

        // On a fatal initialization error the server is stopped and the process exits, so pack is
        // not reached on that path.
        try {
            enableDictationSystem(parameters, dictationManager, sessionLockNotifier, mmrWorkflowManager, frame,
                ivCommunicator, stateManager);
        } catch (FatalIntializationException e) {
            handleCatastrophy(server, e);
        }

        // Packing after the content pane is set sizes the frame for the factory's blank component.
        frame.pack();
    }

    private static void enableDictationSystem(final ExternalApplicationParameters parameters,
        DefaultDictationManager dictationManager, SessionLockNotifier sessionLockNotifier,
        MmrWorkflowManager mmrWorkflowManager, final JFrame frame, final IvCommunicator ivCommunicator,
        final DefaultStateManager stateManager) throws FatalIntializationException {

        // The preference node is only used by the Intele branch but is built in every case.
        PreferenceNodeInterface rootPreferenceNode = getRootPreferenceNode(PREFERENCE_PATH_PREFIX);

        MultiMethodReportingDictationFactory dictationFactory;
        // The M*Modal check comes first, so if both flags are set the M*Modal factory wins.
        if (parameters.isMModalDictationSystem()) {
            dictationFactory = createDictationFactory(parameters, ivCommunicator, mmrWorkflowManager, stateManager,
                dictationManager, sessionLockNotifier);
        } else if (parameters.isInteleDictationSystem()) {
            dictationFactory = create(parameters, ivCommunicator, stateManager, mmrWorkflowManager, sessionLockNotifier,
                rootPreferenceNode);
        } else {
            // This runtime exception is not a fatal initialization error and is thrown out of
            // enableDictationSystem.
            throw new IllegalStateException("No dictations system enabled.");
        }

        // The factory is registered with the frame before its blank component becomes the content
        // pane.
        dictationManager.setDictationFactory(frame, dictationFactory);
        frame.setContentPane(dictationFactory.getBlankComponent());
    }

    private static JFrame createFrame(int defaultCloseOperation) {
        JFrame frame = new JFrame(APPLICATION_NAME);
        frame.setMinimumSize(MINIMUM_SIZE);
        frame.setDefaultCloseOperation(defaultCloseOperation);
        frame.addWindowListener(createWindowListener(frame));
        frame.setIconImage(DesktopUtilitiesGuiCache.loadImage("logo32.png").getImage());

        // Registers the frame under a fixed name so its geometry is kept in preferences below
        // PREFERENCE_PATH_PREFIX.
        WindowPreferenceUtils.initAndRegister(WINDOW_NAME_FOR_PREFERENCES, frame, DEFAULT_SIZE, PREFERENCE_PATH_PREFIX);
        return frame;
    }

    private static void initLogging(final String debugLevel) {
        // Thread ids are turned on before the level is applied, so every later trace line carries
        // one.
        DebugManager.getDefault().setPrintThreadId(true);
        DebugUtilities.printTrace("Setting debug level to " + debugLevel);
        DebugManager.getDefault().resetKeys(debugLevel);
    }

    /**
     * Hides the window while the session is locked and restores its earlier visibility on unlock.
     */
    private static SessionLockListener createVisibilitySessionLockListener(final MmrWindowModel model) {
        return new SessionLockListener() {
            // Starts as false, so an unlock with no preceding lock hides the window.
            boolean mPushedVisibility;

            @Override
            public void sessionLocked() {
                // Both updates go through invokeLater. A lock followed by an unlock therefore runs
                // in that order on the event thread, and the restore reads the value saved by the
                // lock.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        mPushedVisibility = model.isVisible();
                        model.setVisible(false);
                    }
                });
            }

            @Override
            public void sessionUnlocked() {
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        model.setVisible(mPushedVisibility);
                    }
                });
            }
        };
    }

    /**
     * Adapts the frame to the model interface. Both methods insist on the event thread.
     */
    private static MmrWindowModel createMmrWindowModel(final Frame frame) {
        return new MmrWindowModel() {

            @Override
            public void setVisible(boolean visible) {
                ensureEventDispatcherThread();
                if (visible) {
                    // Showing goes through makeVisibleAndBringToFront so the frame is raised, not
                    // just made visible.
                    makeVisibleAndBringToFront(frame);
                } else {
                    frame.setVisible(false);
                }
            }

            @Override
            public boolean isVisible() {
                ensureEventDispatcherThread();
                return frame.isVisible();
            }
        };
    }

    static void makeVisibleAndBringToFront(final Frame frame) {
        moveToFront(frame);
    }

    /**
     *
     * This method checks to see if the external application can be launched by ensuring that mmodal libraries can be
     * loaded.
     *
     * @return the status that identifies whether the application can be launched
     */
    private static ExternalAppLaunchExitStatus canLaunchExternalApplication() {
        // Catching Throwable also catches linkage errors from native library loading and reports
        // them as LAUNCH_ERROR rather than letting them escape.
        try {
            DebugUtilities.printTrace("Checking M*Modal libraries availability...");
            MModalComponentManager.loadMModalLibraries();
        } catch (Throwable throwable) {
            DebugUtilities.printException("Could not load some or all M*Modal libraries.", throwable);
            return ExternalAppLaunchExitStatus.LAUNCH_ERROR;
        }

        DebugUtilities.printTrace("M*Modal libraries are available.");
        return ExternalAppLaunchExitStatus.NO_ERROR;
    }

    /**
     * Decides what the window close button does, since the frame itself is set to do nothing on
     * close.
     */
    private static WindowListener createWindowListener(final Component parent) {
        WindowAdapter windowAdapter = new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent event) {
                // On Windows and macOS closing only hides the frame and the process keeps running.
                if (PlatformUtilities.isWindows() || PlatformUtilities.isMacOSX()) {
                    parent.setVisible(false);
                } else {
                    String message = "Are you sure you want to exit the " + APPLICATION_NAME + " application?\n\n"
                        + "If you exit the application, you will lose your open dictations and\n" + "reports.";
                    String[] options = new String[] {"Exit", "Cancel"};

                    // The last option, "Cancel", is the default. Index 0 is "Exit", so dismissing
                    // the dialog or choosing Cancel leaves the window open.
                    int option = MultiMonitorOptionDialog.showOptionDialog(parent, message, "Confirm Exit",
                        YES_NO_CANCEL_OPTION, QUESTION_MESSAGE, null, options, options[options.length - 1], false);
                    DebugUtilities.printTrace("User selected [" + option + "] from the Confirm Exit dialog");
                    if (option == 0) {
                        die(ExternalAppLaunchExitStatus.NO_ERROR);
                    }
                }
            }
        };
        return windowAdapter;
    }

    /**
     * The exit listener is installed before start so it is already in place once the server is
     * running.
     */
    private static Server startServer(final int port, final MmrWorkflowManager mmrWorkflowManager) {
        DebugUtilities.printTrace("Starting the server to receive actions...");
        final Server server = new Server(port, mmrWorkflowManager);
        mmrWorkflowManager.setExitListener(createExitListener(server));
        server.start();
        DebugUtilities.printTrace("Server started.");
        waitForIvConnection(server);

        return server;
    }

    /**
     * Turns an interrupt into an unchecked exception after restoring the thread's interrupt flag,
     * so callers up the stack can still see it.
     */
    private static void waitForIvConnection(final Server server) {
        try {
            DebugUtilities.printTrace("Waiting for connection from IV");
            server.waitUntilConnected();
            DebugUtilities.printTrace("Connection established");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while waiting for a connection from IV", e);
        }
    }

    static void unloadSpeechMike() {
        SpeechMikeControlCommunicator.unload();
    }

    /**
     * Logs the numeric status and terminates the JVM; this call does not return normally.
     */
    static void die(ExternalAppLaunchExitStatus exitStatus) {
        DebugUtilities.printTrace("Exiting with status: " + exitStatus.getExitStatus());
        System.exit(exitStatus.getExitStatus());
    }

    /**
     * Shutdown on request: release SpeechMike, stop the server, give the connection up to 2000
     * units of time to close, then exit.
     */
    private static MmrExitListener createExitListener(final Server server) {
        return new MmrExitListener() {

            @Override
            public void onExit() {
                unloadSpeechMike();
                server.stop();

                try {
                    server.waitForConnectionToClose(2000);
                } catch (InterruptedException e) {
                    DebugUtilities.printException("Error while waiting for the connection to die", e);
                } finally {
                    // Placed in finally so the process exits with NO_ERROR even when the wait is
                    // interrupted.
                    die(ExternalAppLaunchExitStatus.NO_ERROR);
                }
            }
        };
    }

    /**
     * Only a communication exception whose cause is a missing author maps to
     * NO_AUTHOR_FOR_USER_ERROR. Any other exception gives OTHER_ERROR.
     */
    private static void handleCatastrophy(final Server server, final Exception ex) {
        DebugUtilities.printException("Unable to initialize the GUI. Exiting the application...", ex);
        ExternalAppLaunchExitStatus exitStatus = OTHER_ERROR;
        if (ex instanceof MultiModalCommunicationException && ex.getCause() instanceof NoAuthorForUserException) {
            exitStatus = NO_AUTHOR_FOR_USER_ERROR;
        }
        // The server is stopped before exiting.
        server.stop();
        die(exitStatus);
    }

    private static PreferenceNodeInterface getRootPreferenceNode(String rootPreferenceNode) {
        // The path is resolved under the current user's preference tree, and nodes along it are
        // created if absent.
        Preferences preferences = Preferences.userRoot().node(rootPreferenceNode);
        return new PreferenceNodeManager(preferences, AtomicCommitter.TRIVIAL_COMMITER);
    }
}
