/*
 * Runs the viewer's startup sequence after a server has been chosen: local storage and disk
 * settings, the session, login, site configuration, preferences, licensing, display setup and
 * finally the main window. Slow work runs as futures on the CallableUtilities thread cache: native
 * library loading, the roaming profile store and JAI setup, plus the site defaults fetch.
 * performLogin joins each one just before the step that needs it and times every step with an
 * Instrumentor. Swing work is posted to the event dispatch thread through small Runnable helpers.
 * The startup thread blocks on the upgrade check and on frame creation, so performLogin must not
 * itself run on that thread. The session and parameters fields it uses are inherited from the
 * superclass.
 */
package Viewer.Gui.Mainframe;

import FileUtilities.PropertiesFile;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.Event.InterceptableEventQueue;
import GuiUtilities.Event.Profiling.ProfilingEventQueueInterceptor;
import GuiUtilities.Event.Profiling.ProfilingKey;
import GuiUtilities.Event.Profiling.RepaintProfiling;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.LicenseManager;
import MelvaVo.LogFileFeature;
import MelvaVo.TranscriptionistWorklistFeature;
import MelvaVo.ViewerLocalization;
import MelvaVo.WorklistFeature;

import Notification.NotificationType;

import Viewer.Handler.GUIExitHandler;
import Viewer.Imaging.Dataset.MemoryLimitedImageDataset;
import Viewer.Imaging.Dataset.PixelArray;
import Viewer.Load.WaveletProxyManager;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Preferences.SystemPreferenceStore;
import Viewer.Session.SessionManager;
import Viewer.Session.SiteDefaultsLoader;
import Viewer.Session.ViewerSession;
import Viewer.Util.DataSourceManager;
import Viewer.Util.DicomScpListener;
import Viewer.Util.FetchException;
import Viewer.Util.Log;
import Viewer.Util.LogFiles;
import Viewer.Util.ScreenCalibrationManager;

import com.archimed.dicom.Jdt;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.lib.guiutilities.resolutionmanager.ResolutionManager;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.process.UrlLauncher;
import com.syrobex.lib.rendering.jai.JaiImageRenderingPipeline;
import com.syrobex.lib.waveletclient.KduDebugMessage;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.SystemUtilities;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.viewer.dicomstorage.DataDirConfig;
import com.syrobex.viewer.dicomstorage.DiskCleaner;
import com.syrobex.viewer.dicomstorage.TempDirectoryManager;
import com.syrobex.viewer.dicomstorage.WorkstationPreferences;
import com.syrobex.viewer.launcher.ServerBookmark;
import com.syrobex.viewer.launcher.BookmarkUtilities;
import com.syrobex.viewer.launcher.StatusDisplay;
import com.syrobex.viewer.taskmanagement.ViewerTaskManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.RepaintManager;

/**
 * Initialises the viewer.
 *
 * @see AbstractInitialisationPerformer
 */

public class ApplicationStartupPerformer extends AbstractInitialisationPerformer
{
    public ApplicationStartupPerformer(final InitialisationParameters _parameters)
    {
        super(_parameters);
    }

    /**
     * Do the heavy lifting of the initialisation.
     * Returns true if the client was able to retrieve the control file from
     * the server, otherwise false.
     */
    @Override
    public boolean performLogin(final StatusDisplay _statusDisplay, final ServerBookmark _selectedServer)
    {
        final DebugUtilities.Instrumentor instrumentTotal = new DebugUtilities.Instrumentor(); // instrument total startup time
        final DebugUtilities.Instrumentor instrument = new DebugUtilities.Instrumentor();     // instrument the individual tasks

        _statusDisplay.setProgress(INITIAL_PROGRESS_VALUE);

        final SystemPreferenceStore sysPrefs = SystemPreferenceStore.getInstance();
        final TempDirectoryManager tManager = TempDirectoryManager.getInstance();
        // A failed storage load is only logged, so the data directory, caching flag and watermarks
        // applied below then come from whatever values the preference store already holds.
        try
        {
            sysPrefs.loadDicomStorage();
        }
        catch (IOException ex)
        {
            Log.exception("Unable to load DataDirConfig", ex);
        }
        catch (PropertiesFile.MissingPropertiesException ex)
        {
            Log.exception("Missing properties in DataDirConfig file", ex);
        }
        instrument.printTimingDebugAndReset("Loading DataDir");
        tManager.setBaseDirectoryPath(sysPrefs.getDataDirectory());
        tManager.setFullAccessGranted(sysPrefs.isLongTermCachingEnabled());
        // Watermarks are set on the shared util before DiskCleaner is constructed with that same
        // util, so the cleaner thread starts with the configured limits.
        CViewer.getSharedUtil().setWatermarks(sysPrefs.getDiskLowWatermark(), sysPrefs.getDiskHighWatermark());
        instrument.printTimingDebugAndReset("Init DataDir settings in viewer");
        new DiskCleaner(CViewer.getSharedUtil()).start();
        instrument.printTimingDebugAndReset("Start the DiskCleanThread");

        // cleanup old log files
        LogFiles.scheduleCleanup();
        // Discards the time spent scheduling log cleanup, so the next timed step covers only the
        // dataset flag and the proxy configuration.
        instrument.resetTime();

        MemoryLimitedImageDataset.setDisabled(false);

        // Configure the http proxy, if needed.
        configureProxy(_selectedServer);

        instrument.printTimingDebugAndReset("Tell the cached image reader we're not inside a unit test");

        // now that the datadir and disk use is appropriately initialized, initialize storage
        // listener
        DicomScpListener.startAsync();
        instrument.printTimingDebugAndReset("Initialize the Dicom Storage Event Redispatcher");

        // now, initialize the session.
        startSession();
        instrument.printTimingDebugAndReset("Initialize the viewer's session");
        // Installed once the session exists; from here on, uncaught exceptions in event handling
        // are routed to SessionExceptionHandler through EventQueueExceptionHandler.
        installProfilingEventQueue();
        instrument.printTimingDebugAndReset("Replace the default event queue with a custom version");

        DebugUtilities.printTrace("Starting to asynchronously fetch the control file");
        // The site defaults fetch is given the session, so it must follow startSession. It runs
        // alongside library loading and login, and its result is consumed only by
        // applySiteDefaults further down.
        final Future siteDefaultsFuture = SiteDefaultsLoader.fetchSiteDefaults(session);

        // asynchronously load external libraries
        DebugUtilities.printTrace("Starting to asynchronously load external libraries");
        final Future<Void> loadExternalsFuture = startLibraryLoading();

        _statusDisplay.setMessage(ViewerLocalization.getLocalizedString("ApplicationStartupInitialisationPerformer.LoadingUserInformation.Progress.Message"));

        instrument.resetTime();
        // attempt to login
        if (!attemptLogin(_statusDisplay, _selectedServer)) { return false; }

        instrument.printTimingDebugAndReset("Loading the user");

        // start initializing the roaming profiles backing store now so it's ready to use later
        final Future<Void> roamingProfileFuture = startRoamingProfileFetch();
        instrument.printTimingDebugAndReset("Start asynchronously fetching the roaming profiles backing store");

        // Must follow login because it reads the session's upgrade URL. It blocks this thread
        // until the upgrade check on the event thread releases its latch.
        checkForUpgrade(true, getParentFrame(_statusDisplay.getComponent()));
        instrument.printTimingDebugAndReset("Check for upgrade");

        // loadExternalLibraries catches its own failures and exits the process, so this wait
        // returns only once every library has been initialized. Worklist preference setup depends
        // on that.
        waitFor(loadExternalsFuture);

        instrument.printTimingDebugAndReset("Wait for asynchronous load external libraries to complete");
        initExternalPreferences();
        instrument.printTimingDebugAndReset("Initialize external preferences metadata");

        // get control info
        _statusDisplay.setMessage(MessageFormat.format(ViewerLocalization.getLocalizedString("ApplicationStartupInitialisationPerformer.ConnectingToServer.Progress.Message"), new Object[] { session.getHostName() }));

        try
        {
            // Joins the fetch started before login; a FetchException shows the login error dialog
            // and startup ends with false.
            SiteDefaultsLoader.applySiteDefaults(session, siteDefaultsFuture);
            instrument.printTimingDebugAndReset("Wait for fetch site config, parse and initialize to complete");
        }
        catch (FetchException e)
        {
            Log.exception("Error loading config file", e);
            showLoginErrorDialog(_statusDisplay.getComponent(), e);
            return false;
        }

        // A fetch that completes without an exception can still leave no control file, and that
        // case is reported as a connection error instead.
        if (session.getControlFile() == null)
        {
            reportConnectionError(ViewerLocalization.getLocalizedString("ApplicationStartupInitialisationPerformer.InitializationError.Error.Message"), _statusDisplay);
            return false;
        }

        // ok, we've got a config for this server
        // next, load everything
        _statusDisplay.setMessage(ViewerLocalization.getLocalizedString("ApplicationStartupInitialisationPerformer.LoadingUserPreferences.Progress.Message"));

        // The roaming profile store must be ready before initPreferences reads it through
        // getProfileStore(); a task failure surfaces here as IllegalStateException.
        waitFor(roamingProfileFuture);
        instrument.printTimingDebugAndReset("Wait for roaming profiles backing store to initialize");

        session.initPreferences(getProfileStore());

        instrument.printTimingDebugAndReset("Initialize basic user preferences");

        // show a warning if the user's account is locked out
        showLockDialog(_statusDisplay.getComponent());
        instrument.printTimingDebugAndReset("Check user account status");

        // initialize the periodic series check
        session.startSeriesManager();
        instrument.printTimingDebugAndReset("Initilize periodic series check");

        // JAI setup runs in the background while the licensing, data source and auto-login steps
        // proceed, and it is joined just before the GUI is built.
        final Future<Void> jaiFuture = startJaiInitialization();
        instrument.printTimingDebugAndReset("Start asynchronous JAI initialization");

        // remove revoked automatic login
        if (removeRevokedAutoLogin(_selectedServer)) { return false; }

        // Also schedules the license renewal task, every time startup reaches this point.
        checkDicomSiteLicense();

        openDataSource();

        instrument.resetTime();

        _statusDisplay.setMessage(ViewerLocalization.getLocalizedString("ApplicationStartupInitialisationPerformer.InitializingFeatures.Progress.Message"));

        // The second argument tells startAutoLogin whether the selected bookmark's user name
        // matches the logged-in user; a false result ends startup.
        final boolean proceed = startAutoLogin(_statusDisplay, _selectedServer.matchesUsername(session.getUsername()));
        if (!proceed) { return false; }

        instrument.printTimingDebugAndReset("Initialize feature session states");

        LogFileFeature.upload(session, true);
        instrument.printTimingDebugAndReset("Upload log files if necessary");

        // get some display related stuff initialised
        ViewerTaskManager.initializeLater();
        // Reads the monitor count from the session preferences, so it must follow initPreferences.
        configureMultiMonitor();
        ScreenCalibrationManager.initialize();
        ResolutionManager.enable();
        final String isEnabled = (WorkstationPreferences.getInstance().is12BitDisplayEnabled()) ? "enabled" : "disabled";
        Log.trace("Monochrome 12-bit display is " + isEnabled);
        instrument.printTimingDebugAndReset("Initialize viewer task manager, multi monitor, screen calibration utils and the resolution manager.");

        // initialize the main viewer
        _statusDisplay.setMessage(ViewerLocalization.getLocalizedString("ApplicationStartupInitialisationPerformer.InitializingUserInterface.Progress.Message"));

        // wait for the asynchronous initialization of the user preferences to complete
        session.getPreferences().awaitInitialization();
        instrument.printTimingDebugAndReset("Wait for user preferences: merge, migrate and flush");

        // now wait for jai
        waitFor(jaiFuture);
        instrument.printTimingDebugAndReset("Wait for asynchronous JAI initialization to complete");

        // create the actual userinterface
        try
        {
            // The look and feel creator reads the theme and font from the preferences awaited
            // above. invokeAndWait blocks until the theme, frame and search tool exist. Any
            // exception from it is rethrown as an unchecked RuntimeException with the original as
            // cause, so this failure aborts startup instead of returning false.
            EventQueue.invokeAndWait(new LookAndFeelAndFrameCreator(this, _statusDisplay));
        }
        catch (Exception _e)
        {
            final RuntimeException e = new RuntimeException("Failed to create main viewing frame ");
            e.initCause(_e);
            throw e;
        }
        instrument.printTimingDebugAndReset("Create GUI");
        beginViewing();
        instrument.printTimingDebugAndReset("Do initializer action");

        // start the wavelet proxy manager
        initWaveletProxyManager();
        instrument.printTimingDebugAndReset("Initialize wavelet proxy manager");

        // show the frame last
        EventQueue.invokeLater(new MainWindowShower(this));

        // The main window is shown asynchronously, so this trace and the total time can be printed
        // before the window appears. true is returned without waiting for it.
        DebugManager.getDefault().printTrace("    Printing out user preferences:\r\n" + session.getPreferences().toDebugString());
        instrumentTotal.printTimingTrace("IV initialization time");

        return true;
    }

    /**
     * Start loading the external libraries.
     */
    private Future<Void> startLibraryLoading()
    {
        // The returned future completes when loadExternalLibraries returns on a pooled thread.
        return CallableUtilities.getUnderlyingThreadCache().submit(new LibraryLoadingTask(this));
    }

    private static final int INITIAL_PROGRESS_VALUE = 7;

    private Future<Void> startJaiInitialization()
    {
        return CallableUtilities.getUnderlyingThreadCache().submit(new JaiSetupTask(this));
    }

    /**
     * Blocks until the task ends. An interrupt restores the thread's interrupt flag before
     * throwing, and a task failure is wrapped with its cause. Either way performLogin aborts with
     * IllegalStateException.
     */
    private static void waitFor(final Future<?> future)
    {
        try
        {
            future.get();
        }
        catch (InterruptedException e)
        {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Unexpected InterruptedException");
        }
        catch (ExecutionException e)
        {
            throw new IllegalStateException("Unexpected exception", e);
        }
    }

    /**
     * Starts an asynchronous initialization task for the roaming profiles backing store so that it is ready to use
     * by the time {@link #getProfileStore()} is called.
     *
     * @return a future that can be waited on once the profile store is needed
     */
    private Future<Void> startRoamingProfileFetch()
    {
        // Joined in performLogin right before initPreferences; the task itself logs and swallows
        // protocol and communication errors.
        return CallableUtilities.getUnderlyingThreadCache().submit(new RoamingProfileInitTask(this));
    }

    /**
     * @return true when automatic login "silently" failed because the viewer user has no longer the required privilege
     *         (also logs a trace message, clears the stored credentials and closes the session)
     */
    private boolean removeRevokedAutoLogin(final ServerBookmark selectedServer)
    {
        // Applies only when the selected bookmark matches the logged-in user name. For example, if
        // that user's AUTOMATIC_LOGIN privilege was withdrawn on the server, the credentials
        // stored for the session's base URL are cleared.
        final boolean shouldClearCredential = selectedServer.matchesUsername(session.getUsername()) &&
                !session.getUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.AUTOMATIC_LOGIN);
        if (shouldClearCredential)
        {
            Log.trace("Remove auto-login: The user '" + selectedServer.getUsername() +
                    "' has no longer the automatic login privilege on server '" + selectedServer.getUrl() + "'.");
            BookmarkUtilities.clearCredentials(session.getBaseUrl());
            SessionManager.getInstance().closeSession(session);
            return true;
        }

        return false;
    }

    /**
     * For this performer, beginSession triggers GUIExitHandler.exitNow, and endSession closes the
     * current session through SessionManager.
     */
    @Override
    public void beginSession()
    {
        GUIExitHandler.exitNow();
    }

    @Override
    public void endSession()
    {
        SessionManager.getInstance().closeSession(session);
    }

    /**
     * Each feature's preferences are initialized only if that feature reports itself available;
     * the two checks are independent of each other.
     */
    private static void initExternalPreferences()
    {
        if (WorklistFeature.isWorklistAvailable()) { WorklistFeature.initializePreferences(); }
        if (TranscriptionistWorklistFeature.isAvailable()) { TranscriptionistWorklistFeature.initializePreferences(); }
    }

    private void checkDicomSiteLicense()
    {
        // Stays false unless unlockSession succeeds. Any Throwable it raises is logged and treated
        // as "no license", so startup continues without the DICOM data source.
        boolean needToOpenDataSource = false;

        // if there is no active dicom data source then attempt to unlock the site license and
        // re-enable dicom data source
        if (!DataSourceManager.getInstance().isActive())
        {
            try
            {
                needToOpenDataSource = unlockSession(session);
            }
            catch (final Throwable e)
            {
                Log.exception("Unexpected error. Unable to obtain a DICOM site license", e);
            }

            if (needToOpenDataSource)
            {
                Log.trace("Received DICOM site license, enabling DICOM feature...");
                CViewer.loadLocalDataSource();
            }
        }
        // Scheduled whether or not a license was obtained, and even when the data source was
        // already active.
        scheduleSiteLicenseRenewal();
    }

    /**
     * Loads the native libraries and logs each one; exits the application if one of them fails.
     */
    final void loadExternalLibraries()
    {
        // Runs on a pooled thread via LibraryLoadingTask. Each library is initialized before its
        // trace line is written, so the last "Loaded" line in the log shows how far loading got
        // before a failure.
        try
        {
            Log.trace("Loading external libraries:");
            SystemUtilities.initialize();
            Log.trace("    Loaded " + SystemUtilities.class.getName());
            PixelArray.initialize();
            Log.trace("    Loaded " + PixelArray.class.getName());
            KduDebugMessage.initializeErrorHandling(Log.getDebug());
            Log.trace("    Loaded Kdu");
            Log.trace("    Loaded JDT version " + Jdt.getVersion());
            Jdt.setDSAsString(false);
        }
        catch (final Throwable _e)
        {
            // Any Throwable, including an Error from a library that fails to initialize, is
            // logged, sent as a critical client-configuration notification and shown in an
            // owner-less error dialog. The process then exits with status 1.
            Log.exception(MessageFormat.format("Cannot initialise library: {0}", new Object[] { _e }), _e);
            session.getNotifier().notifyCritical(MessageFormat.format("Cannot initialise library: {0}", new Object[] { _e }), NotificationType.CLIENT_CONFIGURATION, "IV_16");
            MultiMonitorOptionDialog.showMessageDialog(null, ViewerLocalization.getLocalizedString("ApplicationStartupInitialisationPerformer.UnrecoverableError.Dialog.Message"), ViewerLocalization.getLocalizedString("ApplicationStartupInitialisationPerformer.InitalizationError.Dialog.Title"), JOptionPane.ERROR_MESSAGE);
            System.exit(1);
            throw new RuntimeException("Could not load an external library", _e);
        }
    }

    private void configureMultiMonitor()
    {
        // The preferred monitor count and the split indices from the launch servers feed
        // GuiUtilities, which decides the count actually used. The JVM device count is logged next
        // to it for comparison.
        final RoamingPreferenceManager prefs = session.getPreferences();

        // Configure the GuiUtilities GUI helper class.
        GuiUtilities.setSplitMonitorIndices(parameters.getServers());
        GuiUtilities.setNumberOfMonitors(prefs.getNumberOfMonitors());
        final Dimension screen = GuiUtilities.getScreenSize();

        Log.trace("Configuring for Multi-Monitor:");
        Log.trace(MessageFormat.format("    Screen size: {0}", new Object[] { screen }));
        Log.trace(MessageFormat.format("    {0} monitor settings in userPref", new Object[] { Integer.valueOf(prefs.getNumberOfMonitors()) }));
        Log.trace(MessageFormat.format("    {0} monitor devices reported by JVM", new Object[] { Integer.valueOf(GuiUtilities.getNumberOfDevices()) }));
        Log.trace(MessageFormat.format("    Viewer will use {0} as the number of monitors", new Object[] { Integer.valueOf(GuiUtilities.getNumberOfMonitors()) }));

        // Each screen's bounds are logged by index for diagnostics; nothing else reads this list.
        final List<?> layout = GuiUtilities.getMonitorLayout();

        for (int i = 0; i < layout.size(); i++)
        {
            Log.trace(MessageFormat.format("    Bounds of screen {0}: {1}", new Object[] { Integer.valueOf(i), layout.get(i).toString() }));
        }

        // setup the maximum double buffer size of the repaint manager to be the size of the largest screen
        final Dimension doubleBufferSize = GuiUtilities.getMaximumDimensionAcrossScreens();
        Log.trace(MessageFormat.format("    Setting the double buffer maximum size to the size of the largest screen found: {0}", new Object[] { doubleBufferSize }));
        // The temporary JPanel only serves as the Component argument that currentManager takes.
        // The maximum size is set on the RepaintManager it returns.
        RepaintManager.currentManager(new JPanel()).setDoubleBufferMaximumSize(doubleBufferSize);
    }

    private static void initWaveletProxyManager()
    {
        try
        {
            // Any Throwable from starting the periodic cleanup is logged, and startup carries on
            // without it.
            WaveletProxyManager.startPeriodicCleanup();
        }
        catch (final Throwable _t)
        {
            Log.exception("Error initializing the WaveletProxyManager: " + _t, _t);
        }
    }

    private static void showLoginErrorDialog(final Component owner, final FetchException ex)
    {
        final String message = ViewerLocalization.getLocalizedString("ApplicationStartupInitialisationPerformer.LoginError.Dialog.Message");
        final String[] options =
        { ViewerLocalization.getLocalizedString("ApplicationStartupInitialisationPerformer.LoginError.Dialog.Option1"),
            ViewerLocalization.getLocalizedString("ApplicationStartupInitialisationPerformer.LoginError.Dialog.Option2") };
        final String title = ViewerLocalization.getLocalizedString("ApplicationStartupInitialisationPerformer.LoginError.Dialog.Title");

        // options[1] is preselected. Only choosing it (result 1) opens a browser at the URL
        // carried by the FetchException. Option 0, or closing the dialog (CLOSED_OPTION, -1), does
        // nothing more.
        final int opt = MultiMonitorOptionDialog.showOptionDialog(owner, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[1]);
        if (opt == 1)
        {
            try
            {
                new UrlLauncher(ex.getUrl(), "iv-content-error", true).launch();
            }
            catch (final IOException ex2)
            {
                // A failure to start the browser is only logged; the dialog has already closed and
                // startup still returns false.
                Log.exception("Error launching web browser on " + ex.getUrl(), ex2);
            }
        }
    }

    static void setupJai()
    {
        // half of the maximum heap, kept between 64 MB and 128 MB
        final long maxMemory = Runtime.getRuntime().maxMemory() / 2;
        // With a 1 GB max heap, half is 512 MB, capped to 128 MB. With a 100 MB heap, half is 50
        // MB, raised to 64 MB. If the JVM reports no limit (Long.MAX_VALUE), the result is still
        // 128 MB.
        final long maxMemoryForJai = Math.max(Math.min(maxMemory, 128L * 1024 * 1024), 64L * 1024 * 1024);
        final long tileMemory = 32L * 1024 * 1024;
        // 32 MB is passed as the tile amount and the remainder as the other budget, e.g. 128 - 32
        // = 96 MB, never less than 64 - 32 = 32 MB.
        JaiImageRenderingPipeline.setupJai(maxMemoryForJai - tileMemory, tileMemory);

        if (PlatformUtilities.isWindows64())
        {
            System.setProperty("com.sun.media.jai.disableMediaLib", "true");
        }
    }

    private static void scheduleSiteLicenseRenewal()
    {
        final SiteLicenseRenewTask task = new SiteLicenseRenewTask();
        // The first run is scheduled 30 * 1000 ms (30 seconds) from now; the long suffix makes the
        // product a long.
        CViewer.getTaskScheduler().schedule(task, 30 * 1000l);
    }

    static boolean unlockSession(final ViewerSession session)
    {
        // A null, offline or session-id-less session returns false silently. The two warnings
        // below cover a missing DICOM_SITE_LICENSE privilege and an unreadable datadir.config.
        if (session != null && session.isOnline() && session.getSessionId() != null)
        {
            if (!session.getUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.DICOM_SITE_LICENSE))
            {
                Log.warning(MessageFormat.format("Unable to obtain a DICOM site license because user {0} does not have dicom_site_license privilege", session.getUser().getUsername()));
            }
            else if (!DataDirConfig.isConfigFileReadable())
            {
                Log.warning("Unable to obtain a DICOM site license because DicomScp is not installed or datadir.config is missing");
            }
            else
            {
                // true only when the license download succeeds for this base URL, user name and
                // session id; a failed download falls through to false without a warning.
                final boolean downloaded = LicenseManager.downloadSiteLicense(session.getBaseUrl(), session.getUsername(), session.getSessionId());
                if (downloaded)
                {
                    return true;
                }
            }
        }
        return false;
    }

    private void checkForUpgrade(final boolean isInteractive, final Frame frame)
    {
        // Without a session, nothing is saved and no upgrade check runs.
        if (session == null) { return; }

        final SystemPreferenceStore storeSystem = SystemPreferenceStore.getInstance();
        // The launch arguments are saved before the check, whatever its outcome.
        storeSystem.getLauncherPreferences().saveLastProgramArguments(parameters);

        // the upgrade check runs on the event thread; wait until it is done
        final CountDownLatch latch = new CountDownLatch(1);
        final URL url = session.getUpgradeUrl();
        EventQueue.invokeLater(new UpgradeCheckTask(this, url, isInteractive, latch, frame));
        try
        {
            // Waits for UpgradeDialog.checkForUpgrade to count the latch down on the event thread.
            // On interrupt, the flag is restored and startup continues as if the check had
            // finished.
            latch.await();
        }
        catch (InterruptedException e)
        {
            Log.warning("Wait for upgrade check to complete was interrupted, continuing with session initialization.");
            Thread.currentThread().interrupt();
        }
    }

    private static void installProfilingEventQueue()
    {
        final EventQueueExceptionHandler eventQueueExceptionHandler = new EventQueueExceptionHandler();
        // Two keys: 100L with a predicate that leaves out repaint events, and 500L with no
        // predicate, both tagged WARNING. The interceptor also passes uncaught event exceptions to
        // the handler created above.
        final ImmutableList<ProfilingKey> profilingKeys = ImmutableList.of(new ProfilingKey(100L, "WARNING", RepaintProfiling.createExcludeRepaintPredicate()), new ProfilingKey(500L, "WARNING"));
        InterceptableEventQueue.install(new ProfilingEventQueueInterceptor(eventQueueExceptionHandler, profilingKeys));
    }
}
