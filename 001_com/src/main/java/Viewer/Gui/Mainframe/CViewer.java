/*
 * Boots the viewer application. `main` sets JVM properties, logging, the DICOM toolkit,
 * command-line options and the display language, then `runInitialization` decides whether this
 * process starts or hands its arguments to an instance that is already running. If it starts, it
 * resets temp storage, installs the theme, registers the local and query-capable DICOM data
 * sources when the license is valid, and begins the login flow. Startup failures funnel into
 * `reportStartupError`, which logs, notifies the first session if one exists and queues
 * `ViewerStarter` on the event thread. The shared filter factory and background scheduler are
 * static, built once when the class loads.
 */
package Viewer.Gui.Mainframe;

import GuiUtilities.Dialog.MultiMonitorOptionDialog;
import GuiUtilities.LookAndFeel.Theme.MetalThemeEditor;
import GuiUtilities.LookAndFeel.Theme.MetalThemeFactory;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;

import MelvaVo.LicenseManager;
import MelvaVo.PriorityManager;
import MelvaVo.ViewerInfo;
import MelvaVo.ViewerLocalization;
import MelvaVo.SearchFactories;

import Notification.NotificationType;

import StringUtilities.StringCheck;

import Viewer.Event.BareEvent;
import Viewer.Imaging.Dataset.ImageMemoryManager;
import Viewer.Preferences.LanguageType;
import Viewer.Preferences.SystemPreferenceStore;
import Viewer.Session.SessionManager;
import Viewer.Session.ViewerSession;
import Viewer.Util.DataSourceManager;
import Viewer.Util.DebugLogSettings;
import Viewer.Util.ExceptionDispatcher;
import Viewer.Util.GcMonitors;
import Viewer.Util.Log;
import Viewer.Util.MemoryThresholdMonitor;
import Viewer.Util.SeriesFileFilterFactory;

import com.archimed.dicom.Jdt;
import com.syrobex.lib.dicomtools.CustomDDictEntries;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;

import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.RuntimeUtilities;
import com.syrobex.tools.lib.SystemUtilities;
import com.syrobex.tools.lib.backgroundthread.BackgroundTaskScheduler;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.viewer.datasource.GenericSeriesSearcher;
import com.syrobex.viewer.dicomstorage.AeInfo;
import com.syrobex.viewer.dicomsearch.DicomSearchFactory;
import com.syrobex.viewer.dicomstorage.TempDirectoryManager;
import com.syrobex.viewer.dicomstorage.WorkstationPreferences;

import java.awt.EventQueue;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javafx.application.Platform;

import javax.swing.JOptionPane;

public class CViewer
{
	/**
	 * Created once in the static initializer and handed out by `getSharedUtil`.
	 */
	private static final SeriesFileFilterFactory sharedUtil;
	/**
	 * Application-wide scheduler; task exceptions go to a `BackgroundTaskExceptionHandler`.
	 */
	private static final BackgroundTaskScheduler taskScheduler;
	
	static {
		sharedUtil = new SeriesFileFilterFactory();
		taskScheduler = new BackgroundTaskScheduler("LumarisBackgroundTaskScheduler", new BackgroundTaskExceptionHandler());
	}
	
	/**
	 * Public so the theme can be installed again outside startup; always installs the dark Metal
	 * theme.
	 */
	public static void initPreferences() {
		DebugManager.getDefault().printTrace("Initializing user preferences:");
		ThemeUtils.installTheme(MetalThemeFactory.Theme.DARK);
	}
	
	public static SeriesFileFilterFactory getSharedUtil() {
		return CViewer.sharedUtil;
	}
	
	/**
	 * `endInitialization` sits in `finally`, so it runs on success, on an exception and on the
	 * early relay return. The completion trace and the `BareEvent` after the block are skipped in
	 * those last two cases.
	 */
	private void runInitialization(final InitialisationParameters arguments) {
		try {
			CommandProcessor.getInstance().startInitialization();
			if (!this.launchOrRelay(arguments)) {
				// The running instance took the arguments: the command thread ends so this one exits.
				CommandProcessor.getInstance().shutdown();
				return;
			}
			// Temp storage is reset only after this process is known to be the one that keeps
			// running, so a relaying process leaves the running instance's files alone.
			TempDirectoryManager.getInstance().reset(true);
			initPreferences();
			ImageMemoryManager.getEventDispatcher().addListener(new EdtChecker());
			startApplication(arguments);
		}
		finally {
			CommandProcessor.getInstance().endInitialization();
		}
		Log.getDebug().printTrace("====[ Lumaris Initialization Complete ]====");
		ExceptionDispatcher.getInstance().fireEvent(new BareEvent(this));
	}
	
	/**
	 * Returns false only when another instance accepted the arguments. Multi-user mode delegates
	 * that decision to `MultiInstanceLauncher`; otherwise the socket server decides.
	 */
	private boolean launchOrRelay(final InitialisationParameters arguments) {
		if (MultiInstanceLauncher.isMultiUserMode()) {
			return MultiInstanceLauncher.handleStartup(arguments);
		}
		return this.startSocketServer(arguments);
	}
	
	/**
	 * Returns true if the server started. If `initialize` or `start` throws `IOException`, the
	 * arguments are sent to the default port instead. It returns false when that send succeeds,
	 * and true when it fails, so startup goes on anyway.
	 */
	private boolean startSocketServer(final InitialisationParameters arguments) {
		final MultiInvocationServer server = new MultiInvocationServer();
		try {
			server.initialize(false);
			Log.trace("Starting multiple invocation server thread");
			server.start();
		}
		catch (IOException ex) {
			Log.warning(MessageFormat.format("Unable to create socket on port {0}", MultiInvocationServer.DEFAULT_PORT));
			final CommandLineClient client = new CommandLineClient();
			if (client.sendCommandLine(arguments.getArguments(), MultiInvocationServer.DEFAULT_PORT)) {
				return false;
			}
			Log.error("Can't connect to currently running Lumaris! Starting up new client anyway.. (This can cause unusual problems!)");
		}
		return true;
	}
	
	public static String getVersion() {
		return DataSourceManager.getInstance().getBrandingImages().getVersionText();
	}
	
	/**
	 * Fills the localized pattern with the branding version text as argument 0 and the display
	 * version as argument 1.
	 */
	public static String getAppTitle() {
		return MessageFormat.format(ViewerLocalization.getLocalizedString("CViewer.ApplicationNameAndVersion.Message"), getVersion(), ViewerInfo.getDisplayVersion());
	}
	
	/**
	 * Order matters: the thread cache and monitors come first so later steps can log, and the
	 * network-related system properties are set before any connection is opened.
	 */
	public static void main(final String[] args) {
		CallableUtilities.initializeThreadCache(CallableUtilities.createThreadFactory(Thread.currentThread().getContextClassLoader()));
		initLoggers();
		Log.getDebug().printTrace("====[ Starting " + ViewerInfo.getAppName() + " ]====");
		System.setProperty("java.net.preferIPv4Stack", "true");
		System.setProperty("syrobex.jni.libname", "MelvaVoJNI");
		// Selects the JDK's legacy merge sort for object arrays instead of TimSort.
		System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
		configureSslTrust();
		disableKeepAlive();
		Log.trace("System Information: ");
		Log.trace("    " + ViewerInfo.getAppName() + " Version " + ViewerInfo.getFullVersion() + " (" + "PACS-4-9-1-P153" + ")");
		SystemUtilities.logSystemInformation(Log.getDebug());
		initJdt();
		// On platforms other than macOS this keeps the JavaFX runtime alive after its last window
		// closes.
		if (!PlatformUtilities.isMacOSX()) {
			Platform.setImplicitExit(false);
		}
		try {
			final DefaultInitialisationParameters arguments = new CommandLineParser().parseArguments(args);
			// A version or help request prints and exits with status 0 before anything else is
			// initialized.
			if (arguments.isVersionRequested()) {
				CommandLineParser.printVersion();
				System.exit(0);
			}
			else if (arguments.isHelpRequested()) {
				CommandLineParser.printUsage();
				System.exit(0);
			}
			// A debug mode found in the debug log settings forces debug on even when the command
			// line did not ask for it.
			if (DebugLogSettings.create().isDebugMode()) {
				arguments.setDebugEnabled(true);
			}
			if (arguments.isDebugEnabled()) {
				Log.setAllKeysEnabled(true);
				arguments.printParameters(Log.getDebug(), "DEBUG");
			}
			logDisplayDevices(arguments);
			MetalThemeEditor.getInstance().setEnabled(arguments.isDebugEnabled());
			SystemPreferenceStore.getInstance().getLauncherPreferences().addListener(new WorkstationUrlUpdater());
			applyInstallDirectory();
			PriorityManager.getInstance().start();
			setDisplayLanguage();
			new CViewer().runInitialization(arguments);
		}
		catch (StartupException ex) {
			Log.error("Commandline argument error: " + ex.getMessage());
			CommandLineParser.printUsage();
			System.exit(1);
		}
		catch (Throwable t) {
			reportStartupError(t);
		}
	}
	
	private static void initLoggers() {
		MemoryThresholdMonitor.install();
		GcMonitors.installGcMonitors();
	}
	
	/**
	 * `Boolean.valueOf` of a missing property is false, so unless the property is set to "true"
	 * the locale is forced to English. When it is enabled, a blank saved language leaves the JVM
	 * locale unchanged.
	 */
	private static void setDisplayLanguage() {
		if (!Boolean.valueOf(System.getProperty("-enableIVFrench"))) {
			RuntimeUtilities.setDisplayLanguageLocale(LanguageType.ENGLISH.getLocale());
			Log.trace("'-enableIVFrench' switch is absent, forced display language locale to English. " + RuntimeUtilities.getCurrentLocaleInfo());
			return;
		}
		final String language = SystemPreferenceStore.getInstance().getLauncherPreferences().getLastLanguage();
		if (StringCheck.isStringBlank(language)) {
			return;
		}
		final LanguageType languageType = LanguageType.lookup(language);
		final Locale locale = languageType.getLocale();
		RuntimeUtilities.setDisplayLanguageLocale(locale);
		Log.trace("Set display language locale to " + language + " per launcher preference. " + RuntimeUtilities.getCurrentLocaleInfo());
	}
	
	/**
	 * Only on macOS, and only when the installation-directory property is non-blank, is it copied
	 * into the system preferences.
	 */
	private static void applyInstallDirectory() {
		if (!PlatformUtilities.isMacOSX()) {
			return;
		}
		final String installDir = System.getProperty("melvavo.installation.directory");
		if (StringCheck.isStringBlank(installDir)) {
			return;
		}
		SystemPreferenceStore.getInstance().setViewerInstallDirectory(installDir);
	}
	
	private static void configureSslTrust() {
		// Turns off the TLS Server Name Indication extension in JSSE for all HTTPS connections.
		System.setProperty("jsse.enableSNIExtension", "false");
		Log.trace("Using default https and SSL trust");
	}
	
	/**
	 * Every `Throwable` is logged and swallowed, so startup continues even if the DICOM toolkit
	 * cannot be queried or its dictionary cannot be extended.
	 */
	private static void initJdt() {
		try {
			Log.trace(Jdt.getAboutInfo());
			Log.trace("    JDT version: " + Jdt.getVersion());
			Log.trace("    JDT build: " + Jdt.getBuild());
			final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z");
			Log.trace("    JDT build time: " + format.format(new Date(Jdt.getBuildTime())));
			// Dictionary lookup is switched on before the custom entries are added.
			Jdt.setLookupDDict(true);
			Log.trace("    JDT LookupDDict: " + Jdt.isLookupDDict());
			DebugManager.getDefault().printTrace("Adding custom JDT DICOM attributes:");
			CustomDDictEntries.addMissingDicomDictionaryEntries();
		}
		catch (final Throwable e) {
			Log.exception("Cannot initialize jdt library: " + e, e);
		}
	}
	
	private static void disableKeepAlive() {
		// Stops `HttpURLConnection` from reusing persistent connections.
		System.setProperty("http.keepAlive", "false");
	}
	
	private static void logDisplayDevices(final InitialisationParameters arguments) {
		Log.trace("Display Device Name List: ");
		if (SystemUtilities.getDisplayDeviceList().isEmpty()) {
			Log.trace("    List is empty (the native call might not be supported by the OS)");
		}
		else {
			for (final Object device : SystemUtilities.getDisplayDeviceList()) {
				Log.trace("    " + device.toString());
			}
		}
		// Compact mode enables DirectDraw; every other mode disables it. The pixel-format check is
		// disabled in both cases.
		if (arguments.isCompact()) {
			Log.trace("DirectDraw Enabled");
			SystemUtilities.enableDirectDraw();
		}
		else {
			Log.trace("DirectDraw Disabled");
			SystemUtilities.disableDirectDraw();
		}
		SystemUtilities.disableGraphicsDevicePixelFormatCheck();
	}
	
	/**
	 * Prints to stderr first so the failure is recorded even if notification fails. Only the first
	 * session in the list is notified, with the stack trace text. A failure while notifying is
	 * caught so that `ViewerStarter` is still queued.
	 */
	private static void reportStartupError(Throwable t) {
		final String message = "Unrecoverable error initializing Lumaris: ";
		System.err.println(message);
		t.printStackTrace(System.err);
		try {
			final List<ViewerSession> sessions = SessionManager.getInstance().getSessionList();
			if (!sessions.isEmpty()) {
				final ViewerSession s = sessions.get(0);
				s.getNotifier().notifyCritical(
						MessageFormat.format("{0}(user: {1}) {2}", message, s.getUsername(), Debug.getStackTrace(t)),
						NotificationType.INTERNAL, "IV_4");
			}
		}
		catch (Throwable nested) {
			System.err.println("Exception while trying to notify about uncaught exception!");
			nested.printStackTrace(System.err);
		}
		EventQueue.invokeLater(new ViewerStarter());
	}
	
	/**
	 * The `finally` block exits with status 1 whether the dialog showed or threw, so this method
	 * never returns normally.
	 */
	static void showFatalErrorDialog() {
		try {
			MultiMonitorOptionDialog.showMessageDialog(
					null,
					ViewerLocalization.getLocalizedString("CViewer.UnrecoverableError.Dialog.Message")
							+ ViewerLocalization.getLocalizedString("CViewer.ContactPacsAdmin.Message"),
					ViewerLocalization.getLocalizedString("CViewer.UnrecoverableError.Dialog.Title"),
					JOptionPane.ERROR_MESSAGE);
		}
		catch (Throwable t) {
			System.err.println("Exception while trying to show the error message: " + t);
			return;
		}
		finally {
			System.exit(1);
		}
	}
	
	/**
	 * Registers the local database source with its searcher pointing back at it. It then replaces
	 * the DICOM-type source list with one source per AE that accepts queries; if no AE qualifies,
	 * the list becomes empty.
	 */
	static void loadLocalDataSource() {
		final DataSourceManager internalDataSourceManager = DataSourceManager.getInstance();
		internalDataSourceManager.setActive(true);
		final GenericSeriesSearcher internalSearcher = new GenericSeriesSearcher(SearchFactories.createSearchFactory(),
				SearchFactories.createDatabaseSearchFactory(), SearchFactories.createDataSourceFactory());
		final KeyedDataSource dataSource = new KeyedDataSource(
				com.syrobex.viewer.datasource.DataSourceManager.LOCAL_DATABASE, "Local Data Source", "", internalSearcher,
				null);
		final com.syrobex.viewer.datasource.DataSourceManager sourceManager = internalDataSourceManager
				.getDataSourceManager();
		internalSearcher.setDataSource(dataSource);
		sourceManager.addDataSource(dataSource);
		final List<AeInfo> list = WorkstationPreferences.getInstance().getAeInfos();
		final List dataSources = new ArrayList();
		for (final AeInfo aeInfo : list) {
			if (aeInfo.isAcceptsQueries()) {
				dataSources.add(DicomSearchFactory.createDataSource(aeInfo));
			}
		}
		sourceManager.setDataSources(DicomSearchFactory.dicomSourceType, dataSources);
	}
	
	/**
	 * An invalid license skips only the data sources; the login flow still starts.
	 */
	private static void startApplication(final InitialisationParameters arguments) {
		try {
			final LicenseManager licenseManager = new LicenseManager();
			final boolean valid = licenseManager.handleLicenseState();
			if (valid) {
				loadLocalDataSource();
			}
			final LoginFlow loginFlow = new LoginFlow(new ApplicationStartupPerformer(arguments));
			loginFlow.startLogin();
		}
		catch (Throwable t) {
			reportStartupError(t);
		}
	}
	
	public static BackgroundTaskScheduler getTaskScheduler() {
		return CViewer.taskScheduler;
	}
}
