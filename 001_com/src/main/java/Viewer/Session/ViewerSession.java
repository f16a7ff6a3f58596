/*
 * Holds the state of one viewer login and wires its parts together: the user, session id, control
 * file, proxy and wavelet settings, preferences, windows, dialogs, features and event dispatch.
 * The constructor builds the fixed collaborators and registers the session's listeners on its
 * event dispatcher. The caller then sets the control file, search configuration, user and
 * preferences, and calls initialize, which starts components, announces the session to the server,
 * fires the session-monitor event, and loads features in parallel. Most settings are read from the
 * control file's VIEWER_SECTION, with CLINICAL_SECTION as the older fallback, and they fall back
 * to built-in defaults when there is no control file or the server is disabled. shutdown runs on
 * the event thread and tears the session down step by step, then tells the server the session
 * closed.
 */
package Viewer.Session;

import Auditing.RemoteAuditSender;

import DataStructures.CollectionUtilities;

import GuiUtilities.Event.EventDispatcher;
import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Event.ExceptionHandler;
import GuiUtilities.Event.RebroadcastDispatcher;
import GuiUtilities.Util.GuiUtilities;

import ObdaTra.UriBuilder;

import MelvaVo.ArchiveRetriever;
import MelvaVo.ConnectionParams;
import MelvaVo.CustomShortcutKeysProvider;
import MelvaVo.DataSet;
import MelvaVo.DatasetStore;
import MelvaVo.ErrorListDialog;
import MelvaVo.CentralErrorReporter;
import MelvaVo.ManageTemplatesDialog;
import MelvaVo.NoOpLockListener;
import MelvaVo.OfflineStudyRetriever;
import MelvaVo.PacsSeriesLocation;
import MelvaVo.PreferencesDialog;
import MelvaVo.ProfileManagerDialog;
import MelvaVo.ReportDialogManager;
import MelvaVo.SearchDataSourceWeb;
import MelvaVo.SearchFormConfig;
import MelvaVo.SeriesManager;
import MelvaVo.ViewerSessionLockListener;
import MelvaVo.SessionMonitorEvent;
import MelvaVo.SessionProxy;
import MelvaVo.UserLoader;
import MelvaVo.UserPreferencesManager;
import MelvaVo.ViewerActionCatalog;
import MelvaVo.ViewerInfo;
import MelvaVo.ViewerLocalization;

import Notification.Notifier;

import StringUtilities.StringCheck;

import UserXml.XmlUser;

import Viewer.Feature.FeatureException;
import Viewer.Feature.FeatureSet;
import Viewer.Feature.FrameExtenderFactory;
import Viewer.Feature.ViewerFeature;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.CViewer;
import Viewer.Gui.Mainframe.SearchFrame;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.Mainframe.ViewerFrameUtils;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewerFrameManager;
import Viewer.Imaging.Dataset.SeriesImageTracker;
import Viewer.Imaging.MeasurementTools.LinearMeasurementTool;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.SliceDisplay.MeasurementOverlayUnitEnum;
import Viewer.Layout.TomosynthesisListenerRegistry;
import Viewer.Load.DatasetLoaderManager;
import Viewer.Load.WaveletProxyManager;
import Viewer.Preferences.LanguageType;
import Viewer.Preferences.MonitorCountTemplateMatcher;
import Viewer.Preferences.PreferenceKeys;
import Viewer.Preferences.PreferenceUtils;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Preferences.RoleTemplateMatcher;
import Viewer.Preferences.SystemPreferenceStore;
import Viewer.Preferences.ViewerPreferences;
import Viewer.Util.Log;
import Viewer.Util.ExceptionDispatcher;
import Viewer.Util.LogicalModality;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.syrobex.datamodels.user.Privilege;
import com.syrobex.datamodels.user.PrivilegeSet;
import com.syrobex.datamodels.user.SessionIdProvider;
import com.syrobex.lib.controlfile.ControlFile;
import com.syrobex.lib.controlfile.PacsConfiguration.BrandingType;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.dicomtools.SeriesSplittingPolicy;
import com.syrobex.lib.guiutilities.actions.ActionRegistry;
import com.syrobex.lib.guiutilities.actions.DefaultActionRegistry;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysConflict;
import com.syrobex.lib.guiutilities.actions.ShortcutKeysConflictUtils;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.waveletclient.ProxyConnectionParameters;
import com.syrobex.lib.waveletclient.ProxyType;
import com.syrobex.lib.waveletclient.WaveletConnectionParameters;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.roamingprofiles.melvavo.MelvaVoGeneralSiteDefaultConverter;
import com.syrobex.roamingprofiles.melvavo.MelvaVoLayoutSiteDefaultConverter;
import com.syrobex.tools.lib.RuntimeUtilities;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.viewer.datasource.DataSource;
import com.syrobex.viewer.datasource.DataSourceManager;
import com.syrobex.viewer.dicomstorage.TempDirectoryManager;
import com.syrobex.viewer.intelepacs.IntelePacsDataSourceProvider;
import com.syrobex.viewer.launcher.ServerBookmark;
import com.syrobex.viewer.layout.protocol.mammography.AnatomicalOrientation;
import com.syrobex.viewer.layout.protocol.persistence.ModalityRepositoryCache;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolRepositories;
import com.syrobex.worklist.integration.DefaultRelevantPriorManagerProvider;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.prefs.BackingStoreException;

public class ViewerSession {
	/**
	 * Identifies this client to the server: it is passed to ServerSessionClient, put in every
	 * ConnectionParams, and sent as the clientId parameter of report URLs. It is built from the
	 * display version, so the value changes with each release.
	 */
	public static final String CLIENT_ID = "MelvaVo_" + ViewerInfo.getDisplayVersion();
	public static final String SHORTCUT_SCOPE = "Melvavo";
	/** key for the non-SSL wavelet server port */
	public static final String WAVELET_PORT_KEY = "WAVELET_SERVER_PORT";
	public static final String WAVELET_SSL_PORT_KEY = "WAVELET_SERVER_SSL_PORT";
	/** key to retrieve the organization code */
	public static final String ORGANIZATION_CODE_KEY = "ORGANIZATION_CODE";
	public static final String SITE_INFO_KEY = "SITE_INFO";
	public static final String CLINICAL_SECTION = "CLINICAL_VIEWER_SITE_PREFERENCES";
	public static final String THIRD_PARTY_SECTION = "InteleViewer3rdParty";
	public static final String WAVELET_PORT_NAME = "waveletServerPort";
	public static final String WAVELET_SSL_PORT_NAME = "waveletServerSslPort";
	public static final String ORGANIZATION_CODE_NAME = "organizationCode";
	public static final String PACS_IDENTIFIER_NAME = "pacsIdentifier";
	public static final String SITE_INFO_NAME = "siteInfo";
	public static final String LOAD_USER_ENABLED_KEY = "Load_User_Enabled";
	public static final String WORKLIST_AVAILABLE_KEY = "worklistServiceAvailable";
	public static final String TRANSCRIPTION_WORKLIST_KEY = "transcriptionistWorklistServiceAvailable";
	public static final String VOLUME_RENDERING_LOOKUP_KEY = "volumeRenderingServiceLookup";
	public static final String REMOTE_VOLUME_RENDERING_KEY = "enableRemoteVolumeRendering";
	private static final String LEGACY_WORKFLOW_KEY = "useLegacyWorkflowApplication";
	public static final String MIN_CPUS_KEY = "minimumCpusForLocalVolumeRendering";
	public static final String MIN_MEMORY_KEY = "minimumPhysicalMemoryForLocalVolumeRenderingInMB";
	public static final String MAX_VOLUME_KEY = "maximumVolumeSizeFor32bitForLocalVolumeRenderingInMB";
	public static final String APPLY_ACCOUNT_LINK_KEY = "displayApplyForAccountLink";
	public static final String BRANDING_TYPE_KEY = "brandingType";
	public static final String CANDIDATE_QUERIES_KEY = "enableCandidatePatientQueries";
	public static final String DEFAULT_SERVER_URL = "https://203.0.113.10:24187";
	public static final String VIEWER_SECTION = "MelvaVo";
	public static final String TECH_NOTE_SECTION = "TechNoteUrls";
	/**
	 * These four false constants are the fallback values: FLAG_A and FLAG_B for the RF and XA
	 * splitting settings, FLAG_C for US grouping when there are no preferences, and FLAG_D for the
	 * service-availability keys.
	 */
	private static final boolean FLAG_A = false;
	private static final boolean FLAG_B = false;
	private static final boolean FLAG_C = false;
	private static final boolean FLAG_D = false;
	/**
	 * Used by getLongSetting when the key is absent, unparsable, the control file is null or the
	 * server is disabled.
	 */
	private static final int DEFAULT_MIN_CPUS = 4;
	private static final long DEFAULT_MIN_MEMORY_MB = 2048;
	private static final long DEFAULT_MAX_VOLUME_MB = 250;
	private static final String TECH_NOTE_DEFAULT_URL = "https://support.vendor.example/modules/technotes/faq.php?faqid=188";
	private static final String FFMPEG_URL_KEY = "ffmpegUrl";
	private static final String FRAME_SKIPPING_KEY = "enableFrameSkippingOnMouseWheelStacking";
	private static final String IMS_SUFFIX = ".ims";
	private static final String AUTO_FLUSH_KEY = "enableAutomaticPreferencesFlushing";
	private String username;
	/**
	 * Starts as a default user so that getUser never returns null before setUser. setUser(null)
	 * keeps whatever user is current.
	 */
	private XmlUser user = UserLoader.createDefaultUser();
	/**
	 * Null means there is no server session. setSessionId turns blank ids into null, so
	 * killServerSession's null check also covers blank ids.
	 */
	private String sessionId = null;
	private String sessionKey;
	/**
	 * Null until initPreferences runs. savePreferences and isUsModalityDisabled check for null,
	 * but most other readers assume it has been set.
	 */
	RoamingPreferenceManager preferences;
	private ControlFile controlFile;
	/**
	 * Replaced as a whole by configureProxy. Readers build new parameter objects from it rather
	 * than handing this instance out.
	 */
	private ProxyConnectionParameters proxyParameters = new ProxyConnectionParameters();
	private final SeriesSplittingPolicy splittingPolicy;
	private final boolean childSession;
	/**
	 * When set, createWaveletParameters always routes through the resolved proxy type and skips
	 * the per-host check.
	 */
	private boolean forceProxy = false;
	private URL baseUrl;
	private final SessionWindowVisibilityManager windowVisibility;
	final TomosynthesisListenerRegistry listenerRegistry;
	private ServerSessionControl serverSessionControl = new ServerSessionClient(CLIENT_ID);
	/**
	 * A no-op listener until one is installed. isLocked delegates here, and a locked session skips
	 * killing the server session.
	 */
	ViewerSessionLockListener lockListener = new NoOpLockListener();
	/**
	 * A no-op tracker until initSessionIdTracker installs a SessionIdManager, which happens only
	 * for server-enabled sessions.
	 */
	MutableSessionIdTracker sessionIdTracker = new NoOpSessionIdTracker();
	private URL alternateUrl;
	private FeatureSet featureSet;
	private ReportDialogManager reportDialogs;
	/**
	 * Defaults to true. When false, many getters ignore the control file and return their
	 * defaults, and the series manager, session signal and id tracker are not started.
	 */
	private boolean serverEnabled = true;
	private final DatasetStore datasetStore = new DatasetStore();
	final DatasetLoaderManager datasetLoader;
	/**
	 * Maps each FrameExtenderFactory to the handler its init task returned. Factories whose
	 * handler was null have no entry, and shutdown disposes every value in this map.
	 */
	private Map featureHandlers = Maps.newHashMap();
	private SearchFormConfig searchConfig;
	OfflineStudyRetriever offlineRetriever;
	ArchiveRetriever archiveRetriever;
	private SearchFrame searchFrame;
	private final WindowRegistry windowRegistry;
	private ViewerFrameManager frameManager = new ViewerFrameManager(this);
	private ErrorListDialog errorDialog = null;
	private PreferencesDialog preferencesDialog;
	private ProfileManagerDialog profileDialog;
	private String[] commandLineArgs;
	final Notifier notifier;
	private RemoteAuditSender auditSender;
	private ExceptionHandler exceptionHandler = new SessionExceptionHandler(this);
	final RebroadcastDispatcher eventDispatcher = new RebroadcastDispatcher();
	// The dispatcher holds its listeners weakly: the session keeps the one that installs its lock listener.
	private final SessionLockInstaller lockInstaller = new SessionLockInstaller(this);
	private SeriesManager seriesManager;
	private URL searchUrl = null;
	/**
	 * An immutable empty list until setSessionItems replaces it, so callers should not add to the
	 * default.
	 */
	private List sessionItems = Collections.EMPTY_LIST;
	private URL launcherUrl;
	private DataSource dataSource;
	private final SessionIdProvider sessionIdProvider = new SessionIdProviderImpl(this);
	private final DefaultRelevantPriorManagerProvider relevantPriorProvider;
	/**
	 * -1 marks "not loaded yet" for loadWaveletPorts. Both ports are filled in on first use.
	 */
	private int waveletPort = -1;
	private int waveletSslPort = -1;
	private ManageTemplatesDialog manageTemplatesDialog;
	private boolean multiWindowMode;
	private final ModalityRepositoryCache modalityRepositoryCache;
	final SeriesImageTracker seriesImageTracker;
	private boolean reportingWorklist;
	private URL upgradeUrl;
	private boolean online = true;
	private String applicationName;
	private String[] searchTabNames = new String[0];
	/**
	 * A per-session registry. The constructor fills it through ViewerActionCatalog before any
	 * frame exists.
	 */
	private final ActionRegistry actionRegistry = new DefaultActionRegistry();

	/**
	 * The base URL picks the notifier: file and jar URLs get a null notifier, anything else a
	 * remote one. A null URL throws IllegalStateException from createNotifier.
	 */
	public ViewerSession(URL url, boolean childSession) {
		this(createNotifier(url), childSession);
		// baseUrl is assigned only after the delegated constructor returns, so anything built
		// there that calls getBaseUrl or getHostName sees null or "".
		this.baseUrl = url;
	}

	protected ViewerSession(Notifier notifier, boolean childSession) {
		this.notifier = notifier;
		this.childSession = childSession;
		// The handler is installed before any listener is added, so failures in listeners fired
		// later go to SessionExceptionHandler.
		eventDispatcher.setExceptionHandler(exceptionHandler);
		// The registry needs the dispatcher and the visibility manager needs the registry, so
		// these three lines must stay in this order.
		windowRegistry = new WindowRegistry(eventDispatcher);
		windowVisibility = new SessionWindowVisibilityManager(this, windowRegistry);
		datasetLoader = new DatasetLoaderManager(this);
		// Registering for EventObject makes the ExceptionDispatcher receive every event this
		// session fires, whatever its subtype.
		eventDispatcher.addListener(EventObject.class, ExceptionDispatcher.getInstance());
		// lockInstaller reacts to the SessionMonitorEvent that fireSessionSignal sends during
		// initialize. The field comment above explains why the session keeps it.
		eventDispatcher.addListener(SessionMonitorEvent.class, lockInstaller);
		relevantPriorProvider = new DefaultRelevantPriorManagerProvider();
		listenerRegistry = new TomosynthesisListenerRegistry(this);
		modalityRepositoryCache = new ModalityRepositoryCache(this);
		seriesImageTracker = new SeriesImageTracker(this);
		// Built last among the collaborators because SeriesSplittingPolicyImpl is handed this
		// session.
		splittingPolicy = createSplittingPolicy();
		ViewerActionCatalog.registerActions(getActionRegistry());
	}

	private SeriesSplittingPolicy createSplittingPolicy() {
		return new SeriesSplittingPolicyImpl(this);
	}

	public SeriesSplittingPolicy getSplittingPolicy() {
		return splittingPolicy;
	}

	public TomosynthesisListenerRegistry getListenerRegistry() {
		return listenerRegistry;
	}

	/**
	 * The factory for top-level sessions: it is never a child, and it is added to SessionManager
	 * so that session counts and suspension include it. The URL constructor does not register.
	 */
	public static ViewerSession create(Notifier notifier) {
		ViewerSession result = new ViewerSession(notifier, false);
		SessionManager.getInstance().addSession(result);
		return result;
	}

	@Override
    public String toString() {
		return super.toString() + ": " + username + "@" + getHostName();
	}

	public ViewerSessionLockListener getLockListener() {
		return lockListener;
	}

	public boolean isLocked() {
		return lockListener.isLocked();
	}

	public SessionIdTracker getSessionIdTracker() {
		return sessionIdTracker;
	}

	/**
	 * Must run on the event dispatch thread. Each step goes through runCloseStep, so a failing
	 * step is logged and the later steps still run.
	 */
	void shutdown() {
		EventQueueUtilities.ensureEventDispatcherThread();
		try {
			runCloseStep("closing DatasetloaderManager", new ViewerRefreshTask(this));
			runCloseStep("saving user preferences", new SavePreferencesTask(this));
			runCloseStep("closing the notifier", new CloseWindowTask(this));
			runCloseStep("closing all frames", new SessionUpdateTask(this));
			runCloseStep("firing session id will invalidate", new ClearLoginTask(this));
			runCloseStep("disposing the locking manager", new ReloadTask(this));
			// Every feature handler gets its own isolated disposal step, labelled with the
			// handler's simple class name.
			for (ViewerFeature handler : (Collection<ViewerFeature>) featureHandlers.values()) {
				String name = handler.getClass().getSimpleName();
				runCloseStep("disposing feature [" + name + "]", new FeatureRunTask(this, handler));
			}
			runCloseStep("closing various session level components", new SessionShutdownTask(this));
		}
		finally {
			// In finally, so the server is told the session closed even if a step throws something
			// runCloseStep does not catch, such as an Error.
			killServerSession();
		}
	}

	/**
	 * Catches Exception but not Error. The identifier is only used to build the log message "Error
	 * while <identifier>".
	 */
	private static void runCloseStep(String identifier, Runnable runnable) {
		try {
			runnable.run();
		}
		catch(Exception e) {
			DebugUtilities.printException("Error while " + identifier, e);
		}
	}

	/**
	 * Skips the server call when there is no session id, when the session is locked (so the server
	 * session stays alive for unlocking), or for child sessions, which do not own the server
	 * session. An IOException is only logged.
	 */
	private void killServerSession() {
		if (getSessionId() == null) return;
		if (isLocked()) return;
		if (isChildSession()) return;

		try {
			serverSessionControl.onSessionClosed(createConnectionParams(this));
		}
		catch (IOException e) {
			Log.exception("Unable to kill server session: " + this, e);
		}
	}

	/**
	 * Safe to call repeatedly: the field is cleared whether or not a manager was running, so
	 * startSeriesManager can start a new one afterwards.
	 */
	final void stopSeriesManager() {
		if (seriesManager != null)
			seriesManager.stop();
		seriesManager = null;
	}

	public DatasetStore getDatasetStore() {
		return datasetStore;
	}

	public DatasetLoaderManager getDatasetLoader() {
		return datasetLoader;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	void setSessionKey(String key) {
		this.sessionKey = key;
	}

	public void setSessionId(String id) {
		setSessionId(id, false);
	}
	/**
	 * Blank ids are stored as null. The tracker is told only when the value actually changes,
	 * unless forceEnabled is set. Example: with sessionId null, setSessionId("  ") normalizes to
	 * null, equalStrings returns true, and nothing is logged or tracked.
	 */
	public void setSessionId(String id, boolean forceEnabled) {
		if (StringCheck.isStringBlank(id)) id = null;
		if (forceEnabled || !equalStrings(id, sessionId)) {
			sessionId = id;
			DebugManager.getDefault().printTrace("SessionId is now [" + sessionId + "]");
			sessionIdTracker.setSessionId(sessionId);
		}
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getSessionKey() {
		return sessionKey;
	}

	/**
	 * Read from the current user, so it reflects the default user until setUser runs.
	 * announceSession announces only when this is above zero.
	 */
	public int getSessionTimeout() {
		return user.getSessionId().getTimeout();
	}

	public XmlUser getUser() {
		return user;
	}

	/**
	 * Precondition: searchConfig and preferences are already set, and this runs only once per
	 * session, because a second call throws. The archive retriever wraps the offline retriever, so
	 * the offline retriever must be created and started first.
	 */
	private void initOfflineRetriever() {
		if (offlineRetriever != null) throw new IllegalStateException("Retriever has already been initialized. It's deja vu all over agan.");
		SessionMessageListener listener = new SessionMessageListener(this);
		assert searchConfig != null;
		offlineRetriever = new OfflineStudyRetriever(searchConfig, listener);
		offlineRetriever.start();
		archiveRetriever = new ArchiveRetriever(datasetStore, preferences, offlineRetriever);
	}


	/**
	 * searchConfig must be set before this call, since it is used without a null check. Only
	 * this.user is read afterwards, so a null argument re-applies the current user's values to the
	 * search config.
	 */
	public void setUser(XmlUser user) {
		if (user != null)
			this.user = user;

		updateUsername(this.user.getUsername());

		// When the server reports that the user can reach all sites, the filter list is replaced
		// by the server's site list.
		if (this.user.getSites().isAllAccessibleSites()) {
			Log.trace("Detected newer XmlDataServlet version. Overriding list of user-accessible site codes.");
			searchConfig.setFilterValues(new ArrayList(this.user.getSites().getSiteList()));
		}

		searchConfig.setSearchField1(this.user.getPreferences().getQuery1());
		searchConfig.setSearchField2(this.user.getPreferences().getQuery2());
		List privList = this.user.getPrivileges().getPrivilegeList();
		// Empty searches are allowed only when the user holds both the search-by-name and the
		// view-name privileges. Either one alone disallows them.
		boolean emptyAllowed = privList.contains(PrivilegeSet.SEARCH_BY_PATIENT_NAME) && privList.contains(PrivilegeSet.VIEW_PATIENT_NAME);
		searchConfig.setEmptyAllowed(emptyAllowed);
	}

	private void updateUsername(String username) {
		setUsername(username);
		// The username is pushed into the search configuration only when it is a web search
		// source; other configurations keep their own value.
		if (searchConfig instanceof SearchDataSourceWeb)
			(((SearchDataSourceWeb) searchConfig)).setUsername(getUsername());
	}

	/**
	 * Preconditions: the control file, search config, user and preferences are set, because
	 * checkShortcutConflicts reads getPreferences. The order matters: the reporting flag is
	 * computed before multi-window mode reads it, and featureSet must exist before loadFeatureList
	 * replaces its feature list.
	 */
	public void initialize(boolean reporting, boolean worklistFlag, boolean primaryFlag, boolean keepAlive, Collection thirdPartyFeatures, boolean autoLogin) {
		applyReportingWorklist(reporting);
		applyMultiWindowMode(reportingWorklist);
		startComponents();
		announceSession();
		// keepAlive becomes the event's synchronous flag. The event is fired only for
		// server-enabled sessions.
		fireSessionSignal(keepAlive);
		// Ids set before this point reached only the no-op tracker. The new SessionIdManager reads
		// ids through sessionIdProvider.
		initSessionIdTracker();
		featureSet = new FeatureSet(controlFile, serverEnabled, primaryFlag, reporting, worklistFlag, isWorklistServiceAvailable(), this.isTranscriptionWorklistAvailable(), isLegacyWorkflowApplication(), thirdPartyFeatures, autoLogin, this);
		featureSet.logEnabledFeatures(username);
		loadFeatureList();
		checkShortcutConflicts();
	}

	/**
	 * Finds conflicts between custom shortcut keys from the preferences and the built-in keys for
	 * SHORTCUT_SCOPE. When there are conflicts, it logs a count line and then one line per
	 * conflict to the central error reporter, tagged with this session.
	 */
	private void checkShortcutConflicts() {
		Optional shortcutKeysConflicts = ShortcutKeysConflictUtils.getShortcutKeysConflicts(SHORTCUT_SCOPE,
		        CustomShortcutKeysProvider.create(getPreferences().getPreferenceNode(), getPreferences().getReadOnlyPreferences()));
		if(!shortcutKeysConflicts.isPresent()) {
			return;
		}
		ShortcutKeysConflict shortcutKeysConflict = (ShortcutKeysConflict)shortcutKeysConflicts.get();
		CentralErrorReporter.getInstance().logMessage(this, shortcutKeysConflict.getCount() + " Shortcut keys conflict(s) found:");
		for(String conflictDesc : (List<String>)shortcutKeysConflict.getConflictDescriptions()) {
			CentralErrorReporter.getInstance().logMessage(this, conflictDesc);
		}
	}

	public boolean isReportingWorklist() {
		return reportingWorklist;
	}

	/**
	 * Runs ComponentStartTask on the event thread and waits for it. A failure inside the task is
	 * rethrown unchecked, while an interrupt ends the wait without rethrowing.
	 */
	private void startComponents() {
		try {
			EventQueueUtilities.invokeAndWaitFromAnyThread(new ComponentStartTask(this));
		}
		catch (InterruptedException e) {
		}
		catch (InvocationTargetException e) {
			throw new RuntimeException(e);
		}
	}


	public void setControlFile(ControlFile controlFile) {
		this.controlFile = controlFile;
	}

	public ControlFile getControlFile() {
		return controlFile;
	}

	/**
	 * Returns null without a control file or when the server is disabled. A value under the
	 * MelvaVo section takes precedence over the older clinical section key.
	 */
	public String getSiteInfo() {
		if (controlFile == null) {
			return null;
		}
		else if (!isServerEnabled()) {
			return null;
		}
		else if (hasSetting(controlFile, SITE_INFO_NAME)) {
			return controlFile.GetValue(VIEWER_SECTION, SITE_INFO_NAME);
		}
		else {
			return controlFile.GetValue(CLINICAL_SECTION, SITE_INFO_KEY);
		}
	}

	/**
	 * Same lookup order as getSiteInfo: MelvaVo section first, then the clinical section.
	 */
	public String getOrganizationCode() {
		if (controlFile == null) {
			return null;
		}
		else if (!isServerEnabled()) {
			return null;
		}
		if (hasSetting(controlFile, ORGANIZATION_CODE_NAME)) {
			return controlFile.GetValue(VIEWER_SECTION, ORGANIZATION_CODE_NAME);
		}
		else {
			return controlFile.GetValue(CLINICAL_SECTION, ORGANIZATION_CODE_KEY);
		}
	}

	/**
	 * Same lookup order as getSiteInfo: MelvaVo section first, then the clinical section.
	 */
	public String getPacsIdentifier() {
		if (controlFile == null) {
			return null;
		}
		else if (!isServerEnabled()) {
			return null;
		}
		if (hasSetting(controlFile, PACS_IDENTIFIER_NAME)) {
			return controlFile.GetValue(VIEWER_SECTION, PACS_IDENTIFIER_NAME);
		}
		else {
			return controlFile.GetValue(CLINICAL_SECTION, "pacsIdentifier");
		}
	}

	/**
	 * Builds "[location - ][display name - ]username - viewer version full version". Example:
	 * location "CT Chest", display name "Main", user "alice" gives "CT Chest - Main - alice -
	 * <version> <full version>". A blank location or a null display name drops its part.
	 */
	public String buildWindowTitle(String currentLocationTitle) {
		StringBuilder windowTitle = new StringBuilder();
		windowTitle.append(StringCheck.isStringBlank(currentLocationTitle) ? "" : currentLocationTitle + " - ");
		String displayName = getDisplayName();
		if (displayName != null) {
			windowTitle.append(displayName + " - ");
		}
		windowTitle.append(username + " - ");
		windowTitle.append(CViewer.getVersion());
		windowTitle.append(" " + ViewerInfo.getFullVersion());
		return windowTitle.toString();
	}

	/**
	 * Tries the matching bookmark title, then the site info, then the host name, and returns the
	 * first one that is not blank. It is null when all three are blank, for example with no base
	 * URL, no bookmark and no site info.
	 */
	public String getDisplayName() {
		return firstNonBlank(new String[]{findBookmarkTitle(), getSiteInfo(), getHostName()});
	}

	public boolean isWorklistServiceAvailable() {
		return isAvailable(WORKLIST_AVAILABLE_KEY, FLAG_D);
	}

	public boolean isTranscriptionWorklistAvailable() {
		return isAvailable(TRANSCRIPTION_WORKLIST_KEY, FLAG_D);
	}

	/**
	 * The only availability check here that defaults to true when the control file is missing, the
	 * server is disabled or the value is unparsable.
	 */
	public boolean isLegacyWorkflowApplication() {
		return isAvailable(LEGACY_WORKFLOW_KEY, true);
	}

	public boolean isVolumeRenderingServiceLookup() {
		return isAvailable(VOLUME_RENDERING_LOOKUP_KEY, FLAG_D);
	}

	public boolean isRemoteVolumeRenderingEnabled() {
		return isAvailable(REMOTE_VOLUME_RENDERING_KEY, FLAG_D);
	}

	/**
	 * Read as a long and cast to int.
	 */
	public int getMinimumCpusForVolumeRendering() {
		return (int) getLongSetting(MIN_CPUS_KEY, DEFAULT_MIN_CPUS);
	}

	public long getMinimumMemoryForVolumeRenderingMb() {
		return getLongSetting(MIN_MEMORY_KEY, DEFAULT_MIN_MEMORY_MB);
	}

	public long getMaximumVolumeSizeFor32bitMb() {
		return getLongSetting(MAX_VOLUME_KEY, DEFAULT_MAX_VOLUME_MB);
	}

	/**
	 * Falls back to the default support URL when there is no control file, the server is disabled,
	 * or the ffmpeg URL key in TECH_NOTE_SECTION is blank.
	 */
	public String getTechNoteUrl() {
		String techNoteURL;

		if (controlFile == null) {
			return TECH_NOTE_DEFAULT_URL;
		}
		else if (!isServerEnabled()) {
			return TECH_NOTE_DEFAULT_URL;
		}
		techNoteURL = controlFile.GetStringValue(TECH_NOTE_SECTION, FFMPEG_URL_KEY);

		if (StringCheck.isStringBlank(techNoteURL)) {
			techNoteURL = TECH_NOTE_DEFAULT_URL;
		}

		return techNoteURL;
	}

	/**
	 * Unlike getBooleanSetting, this does not check for a null control file or a disabled server.
	 * A parse failure gives false after a trace message.
	 */
	public boolean isCandidatePatientQueriesEnabled() {
		try {
			return controlFile.GetBooleanValue(VIEWER_SECTION, CANDIDATE_QUERIES_KEY);
		}
		catch (NumberFormatException e) {
			DebugManager.getDefault().printTrace("Cannot get " + CANDIDATE_QUERIES_KEY + " key: " + e.getMessage() + ". Using default value: " + FLAG_D + " ");
		}
		// default value
		return false;
	}

	/**
	 * Same shape as the check above, but it falls back to true, so the link shows unless the value
	 * parses as false.
	 */
	public boolean isApplyForAccountLinkDisplayed() {
		try {
			return controlFile.GetBooleanValue(VIEWER_SECTION, APPLY_ACCOUNT_LINK_KEY);
		}
		catch (NumberFormatException e) {
			DebugManager.getDefault().printTrace("Cannot get " + APPLY_ACCOUNT_LINK_KEY + " key: " + e.getMessage() + ". Using default value " + true);
		}

		return true;
	}

	/**
	 * Requires a control file. The raw string, possibly null, is passed to
	 * BrandingType.getBrandingType to map.
	 */
	public BrandingType getBrandingType() {
		String value = controlFile.GetStringValue(VIEWER_SECTION, BRANDING_TYPE_KEY);
		return BrandingType.getBrandingType(value);
	}

	private String firstNonBlank(String[] candidates) {
		for (int i = 0; i < candidates.length; i++) {
			if (!StringCheck.isStringBlank(candidates[i]))
				return candidates[i];
		}
		return null;
	}

	/**
	 * Compares only the host part of each bookmark URL with the session host, so the first
	 * bookmark on the same host wins whatever its port or path. Without a base URL the host is "",
	 * which matches no bookmark with a host.
	 */
	private String findBookmarkTitle() {
		String hostName = getHostName();
		List bookmarks = SystemPreferenceStore.getInstance().getLauncherPreferences().getBookmarks();
		for (Iterator bookmarkIter = bookmarks.iterator(); bookmarkIter.hasNext(); ) {
			ServerBookmark bookmark = (ServerBookmark) bookmarkIter.next();
			if (bookmark.getUrl().getHost().equals(hostName))
				return bookmark.getDisplayName();
		}
		return null;
	}

	/**
	 * Suspension is global: SessionManager holds one flag for all sessions, and isResumed is
	 * simply its negation.
	 */
	public boolean isSuspended() {
		return SessionManager.getInstance().isSuspended();
	}

	public boolean isResumed() {
		return !isSuspended();
	}

	/**
	 * Null credentials are stored as empty strings, and the proxy type starts as NO_PROXY. The
	 * actual type is resolved later through WaveletProxyManager in getProxyType.
	 */
	void configureProxy(boolean useProxy, String proxyHost, int port, int httpPort, boolean forceProxy, String username, String password) {
		String clientInfo = "MelvaVo version " + ViewerInfo.getDisplayVersion();
		this.proxyParameters = new ProxyConnectionParameters(clientInfo, useProxy, proxyHost, port, httpPort, ProxyType.NO_PROXY, username == null ? "" : username, password == null ? "" : password);
		this.forceProxy = forceProxy;
	}

	/**
	 * Each call builds a new parameters object from the stored one and stamps it with the current
	 * session id and username. Changes made by callers do not reach the session.
	 */
	public ProxyConnectionParameters getProxyParameters() {
		ProxyConnectionParameters result = new ProxyConnectionParameters(proxyParameters);
		result.setSessionId(getSessionId());
		result.setUsername(getUsername());
		return result;
	}

	/**
	 * Port selection follows the SSL flag of the proxy parameters (see getWaveletPort). Without
	 * forceProxy, WaveletProxyManager decides per host, port and SSL whether this host needs the
	 * proxy; otherwise the connection is direct.
	 */
	public WaveletConnectionParameters createWaveletParameters(String host) {
		WaveletConnectionParameters result = new WaveletConnectionParameters(proxyParameters);
		result.setDestinationHost(host);
		result.setDestinationPort(getWaveletPort());
		ProxyType proxyType = getProxyType();
		if (forceProxy) {
			result.setProxyType(proxyType);
			DebugManager.getDefault().printWarning("Using proxy because ForceProxy flag is set, this is intended for development only. " + result.getDestinationHost() + ":" + result.getDestinationPort());
		}
		else {
			boolean useProxy = WaveletProxyManager.getInstance().checkJ2cHost(host, getWaveletPort(), result.useSsl());
			result.setProxyType(useProxy ? proxyType : ProxyType.NO_PROXY);
		}
		return result;
	}

	/**
	 * The suffix naming the wavelet server's log file in trace messages: the wavelet port the
	 * session connects to. Empty without a control file.
	 */
	public String getLogFileSuffix() {
		if (controlFile == null) return "";
		return String.valueOf(getWaveletPort());
	}

	/**
	 * Loads the ports lazily on first use, which requires a control file. Example: with ports 5020
	 * and 5021 loaded and SSL on, it returns 5021.
	 */
	private int getWaveletPort() {
		loadWaveletPorts();
		return proxyParameters.useSsl() ? waveletSslPort : waveletPort;
	}

	/**
	 * Ports are read once and cached; -1 marks "not yet loaded". Each port prefers the
	 * MelvaVo section key over the clinical one. If either value fails to parse, both ports
	 * fall back to 5020 and 5021.
	 */
	private void loadWaveletPorts() {
		// The -1 check on waveletPort alone decides whether the ports are loaded, so both ports
		// are read together or not at all.
		if (waveletPort != -1) return;

		try {
			if (hasSetting(controlFile, WAVELET_PORT_NAME))
				waveletPort = controlFile.GetIntValue(VIEWER_SECTION, WAVELET_PORT_NAME);
			else
				waveletPort = controlFile.GetIntValue(CLINICAL_SECTION, WAVELET_PORT_KEY);
			if (hasSetting(controlFile, WAVELET_SSL_PORT_NAME))
				waveletSslPort = controlFile.GetIntValue(VIEWER_SECTION, WAVELET_SSL_PORT_NAME);
			else
				waveletSslPort = controlFile.GetIntValue(CLINICAL_SECTION, WAVELET_SSL_PORT_KEY);
		}
		catch (NumberFormatException e) {
			Log.exception("Unable to parse wavelet port numbers in the control file.", e);
			waveletPort = 5020;
			waveletSslPort = 5021;
		}
	}

	/**
	 * Only checks the MelvaVo section; the control file must not be null.
	 */
	public static boolean hasSetting(ControlFile controlFile, String settingName) {
	    return controlFile.containsKey(VIEWER_SECTION, settingName);
    }

	/**
	 * Connection parameters for the wavelet server holding the series: the host of the series'
	 * PACS location when the session has one, else the session's own server.
	 */
	public WaveletConnectionParameters getWaveletParameters(String seriesUid) {
		String host = getHostName();
		DataSet series = datasetStore.getSeries(seriesUid);
		if (series != null) {
			try {
				if (series.getDataSource() instanceof PacsSeriesLocation)
					host = ((PacsSeriesLocation) series.getDataSource()).getHostName();
			}
			finally {
				// getSeries took a view reference for this lookup only.
				series.removeViewReference();
			}
		}
		return createWaveletParameters(host);
	}

	/**
	 * Stores the outcome of a connection in the same WaveletProxyManager that
	 * createWaveletParameters and getProxyType consult.
	 */
	public void registerWaveletParameters(WaveletConnectionParameters parameters) {
		WaveletProxyManager.getInstance().recordJ2cHost(parameters.getDestinationHost(), parameters.getDestinationPort(), parameters.useSsl(), parameters.useProxy());
		WaveletProxyManager.getInstance().recordProxyHost(parameters.getProxyHost(), parameters.getWaveletProxyPort(), parameters.useSsl(), parameters.getProxyType());
	}

	public String getProxyHost() {
		return proxyParameters.getProxyHost();
	}

	/**
	 * An HTTP proxy listens on its HTTP port. Any other resolved type uses the wavelet proxy port.
	 */
	public int getProxyPort() {
		return getProxyType() == ProxyType.HTTP_PROXY ? proxyParameters.getHttpProxyPort() : proxyParameters.getWaveletProxyPort();
	}

	private ProxyType getProxyType() {
		return WaveletProxyManager.getInstance().resolveProxyType(proxyParameters.getProxyHost(), proxyParameters.getWaveletProxyPort(), proxyParameters.useSsl());
	}

	public boolean useSsl() {
		return proxyParameters.useSsl();
	}


	/**
	 * @param url Base URL of remote server (null if local session);
	 */
	void setBaseUrl (URL url) {
		baseUrl = url;
	}

	public URL getBaseUrl () {
		return baseUrl;
	}

	public void setUpgradeUrl(URL upgradeUrl) {
		this.upgradeUrl = upgradeUrl;
	}

	/**
	 * Where the upgrade check looks; null when the session strategy gives none.
	 */
	public URL getUpgradeUrl() {
		return upgradeUrl;
	}

	/**
	 * The server's login URL is also where it offers upgrades (the strategy sets one from the
	 * other), so logging in there runs the upgrade check for it, as the start does, without
	 * waiting for it.
	 */
	public void performLogin(URL loginUrl, boolean interactive) {
		EventQueue.invokeLater(new UpgradeCheckRunnable(loginUrl, interactive, getPrimaryFrame()));
	}

	/**
	 * A standalone session is set offline; a server session stays online.
	 */
	public void setOnline(boolean online) {
		this.online = online;
	}

	public boolean isOnline() {
		return online;
	}

	/**
	 * Auto-login keeps a password only while the session is online: the password is checked
	 * against the session's server, which a standalone or disconnected session cannot reach.
	 */
	public boolean isAutoLoginAllowed() {
		return isOnline();
	}

	/**
	 * The name an outside application gives the session through its session proxy; filters such
	 * as the ARS presentation filter read it back with getApplicationName. Null until set.
	 */
	public void setName(String name) {
		this.applicationName = name;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public URL getAlternateUrl () {
		return alternateUrl;
	}

	void setAlternateUrl (URL url) {
		alternateUrl = url;
	}

	public URL getLauncherUrl () {
		return launcherUrl;
	}

	void setLauncherUrl (URL url) {
		launcherUrl = url;
	}

	public boolean isChildSession() {
		return childSession;
	}

	void setSessionItems (List sessionItems) {
		this.sessionItems = sessionItems;
	}

	public List getSessionItems () {
		return sessionItems;
	}

	/**
	 * Returns null for a local session with no base URL. Otherwise it targets the XmlDataServlet
	 * with action reportViewerQuery and passes the username, session id, base URL, client id and
	 * patient id as query parameters.
	 */
	public URL buildReportUrl(String patientId) {
		if (baseUrl == null) return null;
		UriBuilder b = new UriBuilder(baseUrl, "/XmlDataServlet/XmlDataServlet.Execute");
		b.addParameter("action", "reportViewerQuery");
		b.addParameter("username", getUsername());
		b.addParameter("SID", getSessionId());
		b.addParameter("baseUrl", baseUrl.toString());
		b.addParameter("clientId", CLIENT_ID);
		b.addParameter("patientId", patientId);
		return b.getUrl();
	}

	public SearchFormConfig getSearchConfig() {
		return searchConfig;
	}

	/** The search frame's tab titles, in configuration order, as the search frame set them. */
	public void setTabNames(String[] tabNames) {
		// The array is cloned, so later changes to the caller's array do not show here. A null
		// argument throws NullPointerException.
		this.searchTabNames = tabNames.clone();
	}

	/**
	 * The modalities a search can be narrowed to: the keys of the site's modality query from the
	 * search configuration (the supported modalities when the site lists none).
	 */
	public String[] getSearchFieldNames() {
		// Needs a search configuration. The array keeps the order of the configuration's modality
		// list.
		List modalities = searchConfig.getFileSettings().getModalities();
		return (String[]) modalities.toArray(new String[modalities.size()]);
	}

	/** The URL to connect to the search datasource. */
	public void setSearchUrl(URL url) {
		searchUrl = url;
	}

	public URL getSearchUrl() {
		return searchUrl;
	}

	/**
	 * An empty string, not null, when there is no base URL. getDisplayName and findBookmarkTitle
	 * rely on this.
	 */
	public String getHostName () {
		if (baseUrl == null) return "";
		return baseUrl.getHost();
	}

	/**
	 * Re-reads the search site settings from the current control file, for example after
	 * setControlFile. Without a search configuration it only logs a warning.
	 */
	public void reloadSearchConfig() {
		if (searchConfig == null) {
			Log.warning("SearchSession is null, cannot load search site configuration");
			return;
		}
		this.searchConfig.loadControlFile(controlFile);
	}

	/**
	 * Needs the user and username in place. The control file may be null, which gives empty site
	 * defaults and empty feature settings. Each preference category gets its own template matcher:
	 * general by the user's roles, layout by monitor count.
	 */
	public void initPreferences(RoamingProfileBackingStore backingStore) {
		List rolesList = getUser().getGroups().getGroupList();
		Map templateMatchers = new HashMap();
		templateMatchers.put(PreferenceKeys.generalCategory, new RoleTemplateMatcher(rolesList));
		templateMatchers.put(PreferenceKeys.layoutCategory, new MonitorCountTemplateMatcher());
		// The last argument turns automatic flushing on unless the control file disables it.
		preferences = RoamingPreferenceManager.create(backingStore, buildSiteDefaults(controlFile), RoamingPreferenceManager.profileIdentifiersFor(username), templateMatchers, username, PreferenceUtils.createPreferenceResetter(), isAutomaticPreferencesFlushing());
		applyFirstSessionLanguage();
		// Each feature receives the shared settings plus its own section, with keys prefixed by
		// the feature's description (see collectSettings).
		for (FrameExtenderFactory factory : (List<FrameExtenderFactory>) FeatureSet.getAllFeatures()){	// Apply the control file defaults to each feature's profile settings
			factory.configureSettings(preferences.getProfileSettings(), collectSettings(factory.getDescription(), controlFile));
		}

		// These calls go to the measurement tool classes, not to a session object, so the values
		// are not held per session.
		MeasurementTool.setLineWidth(preferences.getMeasurementToolLineThickness());
		MeasurementTool.setSelectedColor(preferences.getMeasurementToolSelectedColour());
		MeasurementTool.setActiveColor(preferences.getMeasurementToolSelectedPointColor());
		MeasurementTool.setNormalColor(preferences.getMeasurementToolUnselectedColour());
		//Load measurement specific settings
		LinearMeasurementTool.setUnit(MeasurementOverlayUnitEnum.fromString(ViewerPreferences.getMeasurementToolUnits(preferences.getPreferenceNode())));
		LinearMeasurementTool.setPerpendicularEnabled(ViewerPreferences.isLinearMeasurementToolDashedLine(preferences.getPreferenceNode()));
		LinearMeasurementTool.setRatioEnabled(ViewerPreferences.isLinearMeasurementToolDynamicUnits(preferences.getPreferenceNode()));
		LinearMeasurementTool.setSelectionEnabled(ViewerPreferences.isLinearMeasurementToolTemporaryLines(preferences.getPreferenceNode()));
		// The search filter follows the preference source only when a search configuration exists.
		if (getSearchConfig() != null) {
			getSearchConfig().setFilter(preferences.getPreferenceSource());
		}
	}

	private boolean isAutomaticPreferencesFlushing() {
		return getBooleanSetting(AUTO_FLUSH_KEY, true);
	}

	/**
	 * Changes the display locale only if the system property is "true", this is the only open
	 * session, and the saved language is not DEFAULT. Later sessions never change the locale.
	 */
	private void applyFirstSessionLanguage() {
		// A missing property gives null, which Boolean.valueOf turns into false.
		Boolean automaticFrenchEnabled = Boolean.valueOf(System.getProperty("-enableIVFrench"));
		
		if (!automaticFrenchEnabled) {
			return;
		}
		if (SessionManager.getInstance().getSessionCount() > 1) {
			return;
		}
		if (preferences.getLanguage() == LanguageType.DEFAULT) {
			return;
		}
		
		RuntimeUtilities.setDisplayLanguageLocale(preferences.getLanguage().getLocale());
		DebugUtilities.printTrace("First ViewerSession: set the display language locale to " + preferences.getLanguage().name() + ". " + RuntimeUtilities.getCurrentLocaleInfo());
	}

	/**
	 * Clinical values override third-party ones on equal keys because they are added second.
	 * Feature keys are namespaced: provider "Foo" with key "port" becomes "Foo-port", so they
	 * cannot clash with the shared keys.
	 */
	private static Map collectSettings(String featureProvider, ControlFile controlFile) {
		if (controlFile == null) {
			return Collections.emptyMap();
		}
		Map result = new HashMap();
		Map third = readSection(THIRD_PARTY_SECTION, controlFile);
		Map clinical = readSection(CLINICAL_SECTION, controlFile);
		result.putAll(third);
		result.putAll(clinical);
		if (!StringCheck.isStringBlank(featureProvider)) {
			Map section = readSection(featureProvider, controlFile);
			for (Iterator<String> keys = section.keySet().iterator(); keys.hasNext();) {
				String key = keys.next();
				result.put(featureProvider + "-" + key, section.get(key));
			}
		}

		return CollectionUtilities.finalMap(result);
	}

	/**
	 * Returns an empty map for an absent section. Blank values are removed, so a key set to ""
	 * counts as unset and the default stays in effect.
	 */
	private static Map readSection(String section, ControlFile controlFile) {
		if (controlFile == null) {
			throw new IllegalArgumentException("controlFile argument should not be null.");
		}
		Hashtable h = controlFile.GetSection(section);
		if (h == null){
			return Collections.emptyMap();
		}
		// The section is copied before entries are removed, so the control file's own table is
		// left untouched.
		Map values = new HashMap(h);
		Iterator<Map.Entry<String, String>> entries = values.entrySet().iterator();
		while (entries.hasNext()) {
			Map.Entry<String, String> entry = entries.next();
			String value = entry.getValue();
			if (StringCheck.isStringBlank(value)) {
				entries.remove();
			}
		}
		return CollectionUtilities.finalMap(values);
	}

	/**
	 * General defaults are added first and layout defaults second, so a layout key overrides a
	 * general key with the same name.
	 */
	private static Map buildSiteDefaults(ControlFile controlFile) {
		if (controlFile == null) {
			return Collections.EMPTY_MAP;
		}
		Map defaultTemplateSource = new HashMap();
		defaultTemplateSource.putAll(MelvaVoGeneralSiteDefaultConverter.createTemplate(controlFile, "Doesn't matter", false).getPreferenceMap());
		defaultTemplateSource.putAll(MelvaVoLayoutSiteDefaultConverter.createTemplate(controlFile, "Doesn't matter", 1).getPreferenceMap());
		return defaultTemplateSource;
	}

	public RoamingPreferenceManager getPreferences() {
		return preferences;
	}

	/**
	 * A dialog that is already open is brought to the front rather than opened a second time.
	 */
	public void showPreferencesDialog() {
		PreferencesDialog dialog = getPreferencesDialog();
		if (dialog.isShowing()) {
			dialog.toFront();
		}
		else {
			dialog.show();
		}
	}

	public boolean isPreferencesDialogShowing() {
		return preferencesDialog != null && preferencesDialog.isShowing();
	}

	public PreferencesDialog getPreferencesDialog() {
		// A hidden dialog is replaced by a new one each time, so every opening starts from the
		// current preferences.
		if (preferencesDialog == null || !preferencesDialog.isShowing()) {
			preferencesDialog = new PreferencesDialog(getPrimaryFrame(), buildWindowTitle(ViewerLocalization.getLocalizedString("ViewerSession.UserPreferences.Dialog.Title")),
			        new UserPreferencesManager(this), false);
			GuiUtilities.centerWindowOnParent(getPrimaryFrame(), preferencesDialog);
		}
		return preferencesDialog;
	}

	/**
	 * Created once and reused, unlike the preferences dialog.
	 */
	public ProfileManagerDialog getProfileDialog() {
		if (profileDialog == null) {
			RoamingProfileManager profileManager = new RoamingProfileManager(this);
			profileDialog = new ProfileManagerDialog(getPrimaryFrame(), true, profileManager);
		}
		return profileDialog;
	}

	public void showProfileDialog() {
		ProfileManagerDialog dialog = getProfileDialog();
		if (dialog.isShowing()) {
			dialog.toFront();
		}
		else {
			dialog.show();
		}
	}

	public boolean isProfileDialogShowing() {
		return getProfileDialog().isShowing();
	}

	/**
	 * True while any modal dialog of the application is on screen, so that no frame is raised over
	 * it.
	 */
	public boolean isModalDialogShowing() {
		// Scans every window in the JVM, so a modal dialog from another session also counts.
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			if (windows[i] instanceof Dialog && ((Dialog) windows[i]).isModal() && windows[i].isShowing()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The filter values are applied at once, so the config must not be null.
	 */
	void setSearchConfig(SearchFormConfig searchConfig, List filterValues) {
		this.searchConfig = searchConfig;
		this.searchConfig.setFilterValues(filterValues);
	}

	/**
	 * No-op if a manager is already running or the server is disabled. stopSeriesManager clears
	 * the field, so a later call can start a new one.
	 */
	public void startSeriesManager() {
		if (seriesManager != null)
			return;
		if (serverEnabled) {
			seriesManager = new SeriesManager(this);
			seriesManager.start();
		}
	}

	public Set getMainframeWindows() {
		return windowRegistry.getMainframeWindows();
	}

	/**
	 * Every registered mainframe window must be a ViewingFrame, because each one is cast before
	 * refreshing.
	 */
	public void updateMainframeWindows() {
		Set windows = getMainframeWindows();
		for (Iterator i = windows.iterator(); i.hasNext(); )
			((ViewingFrame) i.next()).refreshViewingState();
	}

	public void addWindow(ViewerFrame frame) {
		windowRegistry.addWindow(frame);
	}

	public void removeWindow(ViewerFrame frame) {
		windowRegistry.removeWindow(frame);
	}

	public Set getManagedWindows() {
		return windowRegistry.getManagedWindows();
	}

	public void addManagedWindow(ViewerFrame frame) {
		windowRegistry.addManagedWindow(frame);
	}

	public void removeManagedWindow(ViewerFrame frame) {
		windowRegistry.removeManagedWindow(frame);
	}

	/** The name the feature and protocol windows use for {@link #addManagedWindow}. */
	public void registerFrame(ViewerFrame frame) {
		addManagedWindow(frame);
	}

	public void unregisterFrame(ViewerFrame frame) {
		removeManagedWindow(frame);
	}

	public void addMainframeWindow(ViewingFrame frame) {
		windowRegistry.addMainframeWindow(frame);
	}

	public void removeMainframeWindow(ViewingFrame frame) {
		windowRegistry.removeMainframeWindow(frame);
	}

	/**
	 * Does nothing while the error reporter is empty. Otherwise every mainframe's load manager
	 * refreshes, and the dialog opens only on request.
	 */
	public void refreshFrames(boolean showErrorDialog) {
		CentralErrorReporter errorReporter = CentralErrorReporter.getInstance();
		if (!errorReporter.hasEntries()) return;

		Iterator iterator = this.getMainframeWindows().iterator();
		while (iterator.hasNext()) {
			ViewingFrame window = (ViewingFrame) iterator.next();
			window.getLoadManager().refresh();
		}

		if (showErrorDialog) {
			this.showErrorDialog();
		}
	}

	/**
	 * Shown only when there are entries and a primary window exists. showIfNeeded makes the final
	 * decision.
	 */
	public void showErrorDialog() {
		if (!CentralErrorReporter.getInstance().hasEntries()) {
			return;
		}

		if (getFrameManager().getPrimaryWindow() == null) {
			return;
		}

		this.getErrorDialog().showIfNeeded();
	}

	/**
	 * Called by the error reporter when an entry is logged for this session: each mainframe's
	 * status bar shows unread errors, and the error list opens when the entry asks to be shown.
	 */
	public void notifyErrorAdded(final boolean show) {
		// invokeNowOrLater puts the status-bar updates on the event thread whichever thread
		// reports the error.
		EventQueueUtilities.invokeNowOrLater(new Runnable() {
			public void run() {
				for (Iterator i = getMainframeWindows().iterator(); i.hasNext(); )
					((ViewingFrame) i.next()).getStatusBar().showUnreadErrors();
				if (show)
					showErrorDialog();
			}
		});
	}

	/** The error reporter was emptied: each mainframe's status bar shows the errors as cleared. */
	public void notifyErrorsCleared() {
		EventQueueUtilities.invokeNowOrLater(new Runnable() {
			public void run() {
				for (Iterator i = getMainframeWindows().iterator(); i.hasNext(); )
					((ViewingFrame) i.next()).getStatusBar().showClearedErrors();
			}
		});
	}

	/** The user has read the error list: each mainframe's status bar shows the errors as read. */
	public void notifyErrorsUpdated() {
		EventQueueUtilities.invokeNowOrLater(new Runnable() {
			public void run() {
				for (Iterator i = getMainframeWindows().iterator(); i.hasNext(); )
					((ViewingFrame) i.next()).getStatusBar().showReadErrors();
			}
		});
	}

	public void pauseFrames() {
		Iterator iterator = this.getMainframeWindows().iterator();
		while (iterator.hasNext()) {
			ViewingFrame frame = (ViewingFrame) iterator.next();
			frame.getLoadManager().pause();
		}
	}

	public void resumeFrames() {
		Iterator iterator = this.getMainframeWindows().iterator();
		while (iterator.hasNext()) {
			ViewingFrame frame = (ViewingFrame) iterator.next();
			frame.getLoadManager().resume();
		}
	}

	public ViewingFrame getPrimaryFrame() {
		return getFrameManager().getPrimaryWindow();
	}

	/**
	 * Created lazily and handed to the visibility manager, so it hides and shows together with the
	 * session's other windows.
	 */
	public ErrorListDialog getErrorDialog() {
		if (errorDialog == null) {
			errorDialog = new ErrorListDialog(this, ViewerLocalization.getLocalizedString("ViewerSession.ErrorMessages.Dialog.Title"), ViewerLocalization.getLocalizedString("ViewerSession.ErrorMessages.Dialog.Message"));
			windowVisibility.setWindow(errorDialog);
		}
		return errorDialog;
	}

	/**
	 * Any previous search frame is disposed and unregistered before the new one is made. The
	 * offline retriever is then created, and it must exist before SearchFrame is built.
	 */
	public void createSearchFrame() {
		if (searchFrame != null) {
			searchFrame.initContent();
			searchFrame.dispose();
			removeManagedWindow(searchFrame);
		}
		initOfflineRetriever();
		searchFrame = new SearchFrame(this);
		addManagedWindow(searchFrame);
	}

	public void showSearchFrame() {
		// While sessions are suspended the frame is not shown, so it does not appear over a hidden
		// session.
		if (!isSuspended()) {
			searchFrame.showFrame();
		}
	}

	public SearchFrame getSearchFrame() {
		return searchFrame;
	}

	public OfflineStudyRetriever getOfflineRetriever() {
		return offlineRetriever;
	}

	/**
	 * The primary window is cleared first, so no code reaches a frame that is being disposed. The
	 * error dialog is disposed but the field keeps it.
	 */
	final void disposeSessionComponents() {
		getFrameManager().setPrimaryWindow(null);
		windowRegistry.disposeAll();
		getReportDialogManager().disposeAll();
		if (errorDialog != null) {
			errorDialog.dispose();
		}
	}

	public void showSessionWindows () {
		windowVisibility.showSession();
	}

	void hideSessionWindows () {
		windowVisibility.hideSession();
	}

	/**
	 * Called by SessionManager when all sessions are put aside: the frames stop loading and the
	 * session's windows are hidden. resume undoes both, in the reverse order.
	 */
	void suspend() {
		pauseFrames();
		hideSessionWindows();
	}

	void resume() {
		resumeFrames();
		showSessionWindows();
	}

	/**
	 * Created lazily, so disposeSessionComponents may create a manager only to dispose it.
	 */
	public ReportDialogManager getReportDialogManager() {
		if (reportDialogs == null) {
			reportDialogs = new ReportDialogManager(this);
		}
		return reportDialogs;
	}

	public FeatureSet getFeatureSet() {
		return featureSet;
	}

	/** Takes the list of potential features from the FeatureSet and creates actual feature objects,
	 * which are then stored in the ViewerSession. */
	private void loadFeatureList() {
		Map futureMap = submitFeatureInitTasks(this);

		// The list is replaced in place: the FeatureSet's mutable list is cleared and refilled, so
		// anyone holding that list sees only the features that started.
		List<FrameExtenderFactory> successfulFeatures = collectFeatures(futureMap);

		//
		// Update the FeatureSet to reflect any failures we had. It ensures consistency between the features in the FeatureSet and
		// ViewerSession.
		//
		getFeatureSet().getFeatures().clear();
		getFeatureSet().getFeatures().addAll(successfulFeatures);
	}

	/**
	 * Results are gathered in submission order, because the map is a LinkedHashMap. Each
	 * future.get blocks until that feature's init finishes. The returned list is immutable.
	 */
	private List collectFeatures(Map futureMap) {
		//
		// Re-create the list based on features that don't throw an exception.
		//
		List<FrameExtenderFactory> successfulFeatures = new ArrayList<FrameExtenderFactory>();

		for (Iterator iter = futureMap.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry) iter.next();
			FrameExtenderFactory feature = (FrameExtenderFactory) entry.getKey();
			Future future = (Future) entry.getValue();

			try {
				ViewerFeature handler = (ViewerFeature) future.get();
				successfulFeatures.add(feature);

				//
				// If we have a handler object, hang on to it so we can interact with the extender.
				//
				if (handler != null) {
					// A feature that starts with a null handler stays enabled but has no handler
					// to dispose or query.
					putFeatureHandler(feature, handler);
				}
			}
			catch (InterruptedException e) {
				// The interrupt flag is restored before the interrupt is turned into an unchecked
				// failure that aborts initialize.
				Thread.currentThread().interrupt();
				throw new IllegalStateException("Unexpected interrupt.");
			}
			catch (ExecutionException e) {
				// Only a FeatureException drops a single feature. Any other failure throws and
				// stops the whole feature load.
				handleFeatureFailure(e);
			}
		}

		//
		// Now make sure that our features list only contains those successful features.
		//
		successfulFeatures = ImmutableList.copyOf(successfulFeatures);
		return successfulFeatures;
	}

	@VisibleForTesting
	void putFeatureHandler(FrameExtenderFactory feature, ViewerFeature handler) {
		featureHandlers.put(feature, handler);
	}

	/**
	 * Logs the cause, not the wrapper, so the trace shows the feature's own exception.
	 */
	private static void handleFeatureFailure(ExecutionException invokeException) {
		//
		// A FeatureException is logged and the feature is dropped from the list of enabled features;
		// any other failure is treated as unexpected.
		//
		if (invokeException.getCause() instanceof FeatureException) {
			DebugUtilities.printException("A feature failed to initialize. it is being removed from the list of active features.", invokeException.getCause());
		}
		else {
			throw new IllegalStateException("Unexpected exception.", invokeException);
		}
	}

	private static Map submitFeatureInitTasks(ViewerSession session) {
		Map futureMap = Maps.newLinkedHashMap();

		//
		// Create our executor service.
		//
		final int nthreads = 5;
		// At most 5 feature init tasks run at once. The map pairs each factory with its future, in
		// feature list order.
		BoundedExecutor executor = new BoundedExecutor(nthreads);

		//
		// Each feature is initialized concurrently on the bounded executor.
		//
		for (Iterator stateIter = session.getFeatureSet().getFeatures().iterator(); stateIter.hasNext();) {
			FrameExtenderFactory originalFeature = (FrameExtenderFactory) stateIter.next();
			futureMap.put(originalFeature, CallableUtilities.execute(new FeatureStateInitTask(originalFeature, session), executor));
		}
		return futureMap;
	}

	public ViewerFeature getFeatureHandler(FrameExtenderFactory factory) {
		return (ViewerFeature) featureHandlers.get(factory);
	}

	/**
	 * Matches the exact class only, so a subclass of handlerClass is not found. Returns the first
	 * match or null.
	 */
	public ViewerFeature findFeatureHandler(Class handlerClass) {
		Iterator i = featureHandlerIterator();
		ViewerFeature handler;
		while (i.hasNext()) {
			handler = (ViewerFeature) i.next();
			if (handler.getClass() == handlerClass) {
				return handler;
			}
		}
		return null;
	}

	public Iterator featureHandlerIterator() {
		return featureHandlers.values().iterator();
	}

	public void refreshFeatureBounds() {
		Iterator features = featureHandlers.values().iterator();
		while (features.hasNext()) {
			ViewerFeature feature = (ViewerFeature) features.next();
			feature.refreshBounds();
		}
	}

	public void setCommandLineArgs(String[] args) {
		this.commandLineArgs = args;
	}

	/**
	 * Never returns null: a missing array is replaced by an empty one, which is also stored.
	 */
	public String[] getCommandLineArgs() {
		if (commandLineArgs == null) {
			commandLineArgs = new String[0];
		}
		return commandLineArgs;
	}

	public void addEventListener(Class eventType, EventListener listener) {
		eventDispatcher.addListener(eventType, listener);
	}

	public void fireEvent(EventObject event) {
		eventDispatcher.fireEvent(event);
	}

	public void removeEventListener(Class eventType, EventListener listener) {
		eventDispatcher.removeListener(eventType, listener);
	}

	public void setExceptionHandler(ExceptionHandler handler) {
		eventDispatcher.setExceptionHandler(handler);
	}

	/**
	 * Frame state and search frame bounds are saved only while a primary window exists, but the
	 * preferences are always flushed. A BackingStoreException reaches the caller.
	 */
	final void savePreferences() throws BackingStoreException {
		if (preferences == null) return;

		Log.trace("Saving user pref.");
		ViewingFrame frame = getFrameManager().getPrimaryWindow();
		if (frame != null) {
			frame.saveFrameState();
			SearchFrame searchFrame = getSearchFrame();
			if (searchFrame != null)
				searchFrame.saveFrameBounds();
			refreshFeatureBounds();
		}
		preferences.flushPreferences();
	}

	public SessionDialogs getSessionDialogs() {
		return new SessionDialogs(this, serverEnabled);
	}

	/**
	 * Example: a file:/ or jar: base URL gives a null notifier. An https URL gives a remote
	 * notifier built from the app name and version numbers.
	 */
	private static Notifier createNotifier(URL baseUrl) {
		if (baseUrl == null) {
			throw new IllegalStateException("Must set base URL before calling getNotifier()");
		}

		String proto = baseUrl.getProtocol();
		if (proto.equals("file") || proto.equals("jar")) {
			return Notifier.createNullNotifier();
		}

		return Notifier.createRemoteNotifier(ViewerInfo.getAppName(), ViewerInfo.getVersionNumber(), ViewerInfo.getDisplayVersion(), baseUrl);
	}

	public Notifier getNotifier() {
		return notifier;
	}

	/**
	 * Synchronized so that threads racing here share one lazily created sender built from the base
	 * URL and notifier.
	 */
	public synchronized RemoteAuditSender getAuditSender() {
		if (auditSender == null) {
			auditSender = RemoteAuditSender.createRemoteAuditSender(baseUrl, getNotifier());
		}
		return auditSender;
	}

	public ExceptionHandler getExceptionHandler() {
		return exceptionHandler;
	}

	/**
	 * Needs both full access to the temp directory and the user's long-term caching privilege.
	 */
	public boolean isLongTermCachingAllowed() {
		return TempDirectoryManager.getInstance().isFullAccessGranted() && hasLongTermCachingPrivilege();
	}

	public boolean hasLongTermCachingPrivilege() {
		return hasPrivilege(PrivilegeSet.LONG_TERM_DISK_CACHING);
	}

	public boolean hasPrivilege(Privilege privilege) {
		return getUser().getPrivileges().getPrivilegeList().contains(privilege);
	}

	/**
	 * Gathers items from the open preferences dialog, from every feature handler (given a null
	 * first argument and an empty list), and from each mainframe's extenders.
	 */
	public List collectAllItems() {
		List list = new ArrayList();
		if (isPreferencesDialogShowing()) {
			list.addAll(preferencesDialog.getClosingMetadata());
		}
		for (Iterator i = featureHandlerIterator(); i.hasNext(); ) {
			list.addAll(((ViewerFeature) i.next()).filterItems(null, Collections.EMPTY_LIST));
		}
		for (Iterator i = getMainframeWindows().iterator(); i.hasNext(); ) {
			ViewingFrame frame = (ViewingFrame) i.next();
			list.addAll(ViewerFrameUtils.collectExtenderItems(frame, Collections.EMPTY_LIST, false));
		}
		return list;
	}

	public boolean isServerEnabled() {
		return serverEnabled;
	}

	void setServerEnabled(boolean serverEnabled) {
		this.serverEnabled = serverEnabled;
	}

	public ViewerFrameManager getFrameManager() {
		return frameManager;
	}

	public int getFrameCount() {
		return frameManager.getFrameCount();
	}

	public long getLatestActivityTime() {
		return windowRegistry.getLatestActivityTime();
	}

	/**
	 * Removes this session's own entry from the provider's data-source list and writes the list
	 * back. Sessions with the server disabled never added one.
	 */
	final void removeIntelePacsSource() {
		if (!isServerEnabled()) return;

		DataSourceManager dsm = Viewer.Util.DataSourceManager.getInstance().getDataSourceManager();
		List datasources = dsm.getDataSources(IntelePacsDataSourceProvider.PROVIDER);
		datasources.remove(IntelePacsDataSourceProvider.findDataSource(this, datasources));
		dsm.setDataSources(IntelePacsDataSourceProvider.PROVIDER, datasources);
	}

	/**
	 * A data set's own remote source wins. Otherwise the session's data source is used, which may
	 * be null.
	 */
	public DataSource getDataSourceFor(DataSet dataSet) {
		return dataSet.getRemoteDataSource() == null ? dataSource : dataSet.getRemoteDataSource();
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	/** True when the session's data source is the server's PACS, the one the worklist needs. */
	public boolean hasIntelePacs() {
		return dataSource != null && dataSource.getType() == IntelePacsDataSourceProvider.PROVIDER;
	}

	public SessionIdProvider getSessionIdProvider() {
		return sessionIdProvider;
	}

	public DefaultRelevantPriorManagerProvider getRelevantPriorProvider() {
		return relevantPriorProvider;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * Created once and reused, so getPreferences must be set the first time this is called.
	 */
	public void showManageTemplatesDialog() {
		if (manageTemplatesDialog == null) {
			manageTemplatesDialog = new ManageTemplatesDialog(getPrimaryFrame(), false, new RoamingTemplateManager(getPreferences().getBackingStore(), this));
		}
		manageTemplatesDialog.show();
	}

	public boolean isManageTemplatesDialogShowing() {
		return (manageTemplatesDialog != null) && manageTemplatesDialog.isShowing();
	}

	public static ConnectionParams createConnectionParams(ViewerSession session) {
		return new ConnectionParams(session.getBaseUrl(), session.getUsername(), session.getSessionKey(), session.getSessionId(), session.getHostName(), CLIENT_ID);
	}

	/**
	 * Runs only for server sessions with a positive timeout. A failure to announce is logged and
	 * does not stop initialize.
	 */
	private void announceSession() {
		if (isServerEnabled() && getSessionTimeout() > 0) {
			try {
				serverSessionControl.onSessionOpened(createConnectionParams(this));
			}
			catch (IOException e) {
				Log.exception("Unable to extend server session: " + this, e);
			}
		}
	}

	@VisibleForTesting
	void setServerSessionControl(ServerSessionControl control) {
		this.serverSessionControl = control;
	}

	@VisibleForTesting
	void setLockListener(ViewerSessionLockListener listener) {
		this.lockListener = listener;
	}

	private void fireSessionSignal(boolean synchronous) {
		if (!isServerEnabled()) return;

		// The proxy, the server session control and the visibility manager travel with the event
		// so that lockInstaller can build the lock listener from them.
		SessionMonitorEvent event = new SessionMonitorEvent(new SessionProxy(this), serverSessionControl, windowVisibility, synchronous);
		fireEvent(event);
	}

	private void initSessionIdTracker() {
		if (!isServerEnabled()) return;

		sessionIdTracker = new SessionIdManager(sessionIdProvider);
	}

	public boolean isMultiWindowMode() {
		return multiWindowMode;
	}

	/**
	 * The reporting worklist is on only when the caller asks for it and the user holds the
	 * reporting worklist privilege.
	 */
	private void applyReportingWorklist(boolean worklist) {
		reportingWorklist = getUser().getPrivileges().getPrivilegeList().contains(PrivilegeSet.REPORTING_WORKLIST) && worklist;
	}

	/**
	 * Called with the reporting worklist flag, so multi-window mode is on exactly when that flag
	 * is on.
	 */
	private void applyMultiWindowMode(boolean reporting) {
		if (reporting) {
			Log.trace("MultiWindowMode is enabled. Orders will open in a new window by default.");
		}
		else {
			Log.trace("MultiWindowMode is not enabled. Orders will open in the same window by default.");
		}
		multiWindowMode = reporting;
	}

	/**
	 * True for usernames ending in ".ims"; blank or null usernames give false.
	 */
	public boolean isImsFile() {
		return !StringCheck.isStringBlank(getUsername()) && getUsername().endsWith(IMS_SUFFIX);
	}

	/** Gets the repository of protocols for the given modality. */
	public ProtocolRepositories getProtocolRepository(LogicalModality modality) {
		return modalityRepositoryCache.getRepositoryFor(modality);
	}

	/** The session's per-modality protocol repositories, as the layout protocol service reads them. */
	public ModalityRepositoryCache getProtocolStore() {
		return modalityRepositoryCache;
	}

	public AnatomicalOrientation getAnatomicalOrientation() {
		return getPreferences().getOrientation();
	}

	/**
	 * IllegalArgumentException also covers NumberFormatException, so both a missing key and a
	 * malformed value fall back to FLAG_A.
	 */
	final boolean isSplitRfDatasetEnabled() {
		if (getControlFile() == null)
			return FLAG_A;

		try {
			return getControlFile().GetBooleanValue(VIEWER_SECTION, "splitRfDataset");
		}
		catch (IllegalArgumentException e) {
			return FLAG_A;
		}
	}

	final boolean isSplitXaDatasetEnabled() {
		if (getControlFile() == null)
			return FLAG_B;

		try {
			return getControlFile().GetBooleanValue(VIEWER_SECTION, "splitXaDataset");
		}
		catch (IllegalArgumentException e) {
			return FLAG_B;
		}
	}

	/**
	 * US is treated as disabled when its modality preferences do not group scalar images. With no
	 * preferences yet, FLAG_C is returned.
	 */
	final boolean isUsModalityDisabled() {
		if (preferences == null)
			return FLAG_C;

		return !preferences.getModalityPreferencesFor(Modality.US).isGroupScalarImages();
	}

	/**
	 * Enabled by default.
	 */
	public boolean isBackgroundStreamingOfPriorsEnabled() {
		try {
			if (getControlFile() == null)
				return true;
			return getControlFile().GetBooleanValue(VIEWER_SECTION, "enableBackgroundStreamingOfPriors");
		}
		catch (IllegalArgumentException e) {
			return true;
		}
	}

	public SeriesImageTracker getSeriesImageTracker() {
		return seriesImageTracker;
	}

	/**
	 * Defaults to true for a missing control file, a disabled server or an unparsable value.
	 */
	public boolean isFrameSkippingOnMouseWheelEnabled() {
		if ((controlFile == null) || !isServerEnabled()) {
			return true;
		}
		else {
			try {
				return controlFile.GetBooleanValue(VIEWER_SECTION, FRAME_SKIPPING_KEY);
			}
			catch (NumberFormatException e) {
				return true;
			}
		}
	}

	/**
	 * Null-safe equality: two nulls are equal, and null never equals a string.
	 */
	private static boolean equalStrings(String one, String two) {
		if (one == null && two == null) return true;
		if (one != null && one.equals(two)) return true;
		return false;
	}

	private boolean isAvailable(String key, boolean defaultValue) {
		return getBooleanSetting(key, defaultValue);
	}

	/**
	 * The shared boolean reader: missing control file or disabled server gives the default without
	 * logging, and a parse failure gives the default with a trace message.
	 */
	private boolean getBooleanSetting(String key, boolean defaultValue) {
		if ((controlFile == null) || !isServerEnabled()) {
			return defaultValue;
		}
		else {
			try {
				return controlFile.GetBooleanValue(VIEWER_SECTION, key);
			}
			catch (NumberFormatException e) {
				DebugManager.getDefault().printTrace("Cannot get " + key + " key: " + e.getMessage() + ". Using default value " + defaultValue);
			}
			return defaultValue;
		}
	}

	/**
	 * Same rules as getBooleanSetting for long values. Example: with MIN_CPUS_KEY set to "abc",
	 * the trace is logged and 4 is returned.
	 */
	private long getLongSetting(String key, long value) {
		if ((controlFile == null) || !isServerEnabled()) {
			return value;
		}
		else {
			try {
				return controlFile.GetLongValue(VIEWER_SECTION, key);
			}
			catch (NumberFormatException e) {
				DebugManager.getDefault().printTrace("Cannot get " + key + " key: " + e.getMessage() + ". Using default value " + value);
			}
			return value;
		}
	}
	/**
	 * Exposes the same dispatcher that fireEvent and addEventListener use, so listeners added
	 * through either way receive the same events.
	 */
	public EventDispatcher getEventDispatcher() {
		return eventDispatcher;
	}

	public ArchiveRetriever getArchiveRetriever() {
		return archiveRetriever;
	}

	public ActionRegistry getActionRegistry() {
		return actionRegistry;
	}
}
