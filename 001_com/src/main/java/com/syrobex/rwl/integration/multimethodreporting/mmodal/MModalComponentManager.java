package com.syrobex.rwl.integration.multimethodreporting.mmodal;

import FileUtilities.FileOperations;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.mmodal.CdsNetWrapper;
import com.syrobex.lib.mmodal.MultiModalAuthorProfile;
import com.syrobex.lib.mmodal.MultiModalCommunicationException;
import com.syrobex.lib.mmodal.PasswordProvider;
import com.syrobex.lib.mmodal.SiteCredential;
import com.syrobex.rwl.dictation.DictatingLanguage;
import com.syrobex.rwl.integration.multimethodreporting.RecognizerCommandHandler;
import com.syrobex.rwl.integration.multimethodreporting.addword.CustomWordProvider;
import com.syrobex.rwl.integration.multimethodreporting.addword.CustomWordProviderInitializationException;
import com.syrobex.rwl.integration.multimethodreporting.addword.MModalWordProvider;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.CaptureRecorder;
import com.syrobex.rwl.integration.multimethodreporting.mmodal.audio.MultiModalCaptureRecorder;
import com.syrobex.rwl.integration.multimethodreporting.multimodal.IAmeSpeechControlListener;
import com.syrobex.tools.lib.PlatformUtilities;
import com.syrobex.tools.lib.SystemUtilities;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.mmodal.anymodaleditctrl2.ICdsEditorCtrl;
import com.mmodal.cds.Library;
import com.mmodal.cds.ObjectId;
import com.mmodal.cds.capture.ActionFactory;
import com.mmodal.cds.capture.CaptureJobFactory;
import com.mmodal.cds.capture.CaptureLog;
import com.mmodal.cds.capture.CaptureProcessorFactory;
import com.mmodal.cds.capture.DeviceHandlerFactory;
import com.mmodal.cds.capture.IAction;
import com.mmodal.cds.capture.IActionListener;
import com.mmodal.cds.capture.ICaptureJob;
import com.mmodal.cds.capture.ICaptureJob.JobState;
import com.mmodal.cds.capture.ICaptureProcessor;
import com.mmodal.cds.capture.ICaptureRecorder;
import com.mmodal.cds.capture.ICaptureRecorder.RecordingType;
import com.mmodal.cds.capture.IDeviceListener;
import com.mmodal.cds.capture.IDeviceListener.Buttons;
import com.mmodal.cds.capture.IEditStreamLiveUploadAction;
import com.mmodal.cds.capture.ISpeechMikeHandler;
import com.mmodal.cds.cdslib.IServerConnection;
import com.mmodal.cds.cdslib.ServerConnectionFactory;
import com.mmodal.cds.interactive.AsyncRecognizerFactory;
import com.mmodal.cds.interactive.AudioConfiguration.DataTransferConfig;
import com.mmodal.cds.interactive.IAmeSpeechControl;
import com.mmodal.cds.interactive.IAsyncRecognizer;
import com.mmodal.cds.interactive.IUserManager;
import com.mmodal.cds.interactive.IUserSettings;
import com.mmodal.cds.interactive.InteractiveTools;
import com.mmodal.cds.interactive.LocalRecognizerConfiguration;
import TimeUtilities.StopWatch;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MModalComponentManager {
    private static final String MMODAL_CAPTURE_LOG_BASE_FILE_NAME = "MModalCapture";
    private static final String MMODAL_CAPTURE_LOG_FILE_NAME = MMODAL_CAPTURE_LOG_BASE_FILE_NAME + ".log";
    private static final String LOCALHOST = "127.0.0.1";
    private static final String LOCAL_RECOGNIZER_DOMAIN = "Radiology";
    /**
     * Upper bound for waitForJobStateToStabilize; at 100 ms per poll this allows about 100 checks.
     */
    private static final int MAX_WAIT_TIME_MS = 10 * 1000;
    private static final String SERVER_CONNECTION_IS_NULL_ERROR = "ServerConnection is null.";
    private static final String CDS_PATH = "/cds";
    private static final int RECORDING_BEEP_LENGTH_MS = 50;
    private static final int CAPTURE_PREFERRED = -3;

    /**
     * Relative path, so it resolves against the process working directory, not against this class
     * or its jar.
     */
    static final File MMODAL_HOME = new File("../mmodal/");

    /**
     * Used only to log the file version of each DLL during initialization; the libraries
     * themselves are loaded by name in loadMModalLibraries.
     */
    static final List MMODAL_DLLS = Arrays.asList(
            new File(MMODAL_HOME, "AnyModalCapture.dll"),
            new File(MMODAL_HOME, "AnyModalEditCtrl2.dll"));

    /**
     * Ten minutes in milliseconds (600000), passed as the draft timeout when a live upload action
     * is constructed.
     */
    private static final int DRAFT_TIMEOUT = 10 * 60 * 1000;

    /**
     * Ten minutes in milliseconds, passed as the job-ID timeout when a live upload action is
     * constructed.
     */
    private static final int CAPTURE_GET_A_JOB_ID_TIMEOUT = 10 * 60 * 1000;

    /**
     * The single thread that owns all M*Modal calls routed through executeMultiModalCallable;
     * tasks queue behind each other, so a long task delays every later caller.
     */
    private final Executor mComExecutor = Executors.newSingleThreadExecutor();
    final RecorderListener mRecorderListener = new RecorderListener();
    private final PasswordProvider mPasswordProvider = new PasswordProvider();
    private final CdsNetWrapper mCdsNetWrapper = new CdsNetWrapper(mPasswordProvider);
    /**
     * Set to true only after Windows component setup finishes without an exception; it stays false
     * on other platforms.
     */
    volatile boolean mMultiModalAvailable;
    /**
     * Set once component setup has run, whether it succeeded or not, so it does not mean M*Modal
     * is usable; check mMultiModalAvailable for that.
     */
    volatile boolean mIsInitialized;
    /**
     * Path part of the normalized CDS URL (for example "/cds"), reused as the path of the local
     * proxy URL.
     */
    private volatile String mMultiModalServiceUrlPath;
    volatile ISpeechMikeHandler mSpeechMikeController;

    volatile ICaptureProcessor mCaptureProcessor;

    /**
     * Obtained from mCaptureProcessor during component setup and shared by the SpeechMike
     * controller, the capture recorder wrapper and requestDraft.
     */
    ICaptureRecorder mRecorder;
    private volatile MultiModalAuthorProfile mAuthorProfile;
    private volatile CaptureControlProxy mCaptureControlProxy;
    /**
     * Random per init() and shared by the proxy and every local connection that authenticates
     * against it.
     */
    private String mCapturePassword;
    /**
     * Built at construction, so other classes can hold this executor before init(); its tasks
     * still run on mComExecutor.
     */
    final MultiModalTaskExecutor mMultiModalTaskExecutor = createTaskExecutor();
    private volatile CaptureRecorder mCaptureRecorder;
    private CustomWordProvider mWordProvider;
    /**
     * Created lazily by getLocalRecognizer; loadSettingsFromTemplate needs it to exist first.
     */
    private IAsyncRecognizer mAsyncRecognizer;
    IUserManager mUserManager;
    StorageManagerFactory mStorageManagerFactory;

    public void init(String cdsWebServiceUrl, String authorPacsUsername, File captureLogDirectory,
            String siteName, String siteLocation, String siteUsername, String sitePassword,
            boolean beepBeforeRecording, boolean allowClickToRecord)
                    throws MultiModalCommunicationException {
        // Order matters: the password provider and CdsNetWrapper must be set before
        // determineAuthorProfile, and the profile must exist before anything that calls
        // getAuthorProfile(). CdsNetWrapper gets the URL as passed in, before the "/cds"
        // normalization below.
        SiteCredential siteCredential = new SiteCredential(siteUsername, sitePassword, siteLocation, siteName);
        mPasswordProvider.setMModalPassword(siteCredential.getPassword());
        mCdsNetWrapper.init(cdsWebServiceUrl, siteCredential);
        mAuthorProfile = mCdsNetWrapper.determineAuthorProfile(authorPacsUsername);
        DebugUtilities.printTrace("Author " + mAuthorProfile.getPacsUsername() + " has dictating language: " +
                getDictatingLanguage());
        // The value is in the range 0 to Integer.MAX_VALUE - 1, appended to a fixed prefix; it is
        // handed to the proxy and later to every local server connection as the password.
        mCapturePassword = "IVWLProxyPasswd" + new SecureRandom().nextInt(Integer.MAX_VALUE);

        if (!cdsWebServiceUrl.endsWith(CDS_PATH)) {
            cdsWebServiceUrl += cdsWebServiceUrl.endsWith("/") ? "cds" : CDS_PATH;
        }
        final URI cdsWebServiceUri = createUri(cdsWebServiceUrl);
        mMultiModalServiceUrlPath = cdsWebServiceUri.getPath();

        // The proxy starts before component setup because createServerConnection, called while
        // building the user manager, needs the proxy's port.
        mCaptureControlProxy = new CaptureControlProxy(cdsWebServiceUri, authorPacsUsername, mCapturePassword, mPasswordProvider);
        mCaptureControlProxy.start();
        // Runs on the M*Modal thread and blocks until done. Setup failures inside it are logged,
        // not thrown, so init() can return with mMultiModalAvailable still false.
        initializeMModalComponents(captureLogDirectory, beepBeforeRecording, allowClickToRecord);

        // Created last because the M*Modal provider needs mUserManager, which component setup
        // assigns.
        mWordProvider = createCustomWordProvider();
    }

    public MultiModalTaskExecutor getMultiModalTaskExecutor() {
        return mMultiModalTaskExecutor;
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public boolean isMultiModalAvailable() {
        return mMultiModalAvailable;
    }

    /**
     * Throws IllegalStateException until component setup has built the recorder wrapper, which
     * only happens on the Windows path.
     */
    public CaptureRecorder getCaptureRecorder() {
        if (mCaptureRecorder != null) {
            return mCaptureRecorder;
        }
        else {
            throw new IllegalStateException("The " + getClass().getName() + " must be initialized "
                    + "before using the capture recorder.");
        }
    }

    /**
     * Runs on the calling thread, not the M*Modal thread. It merges the template into the author's
     * effective settings as account rules, logs the resulting words and pushes the settings to the
     * local recognizer. getLocalRecognizer must have been called first.
     */
    public void loadSettingsFromTemplate(String template)  {
        final ObjectId authorId = getAuthorId();
        DebugUtilities.printDebug("Retrieving user settings for author: " + authorId);
        final IUserSettings userSettings = MultiModalUtilities.getEffectiveSettings(mUserManager, authorId);
        DebugUtilities.printDebug("Setting account rules from template content:\n " + template);
        new InteractiveTools().setAccountRules(userSettings, template);

        DebugUtilities.printDebug("Running applyUserSettings on asyncrecognizer");
        MultiModalUtilities.listWordsFromSettings(userSettings);
        mAsyncRecognizer.applyUserSettings(userSettings);
    }

    final String getCaptureControlProxyPassword() {
        return mCapturePassword;
    }

    final String getCaptureControlUrl() throws URISyntaxException, InterruptedException {
        int port = mCaptureControlProxy.getPort();
        // getPort() returning -1 is treated as a failed proxy start; the URL then uses port 80 so
        // a URL can still be built, with only a warning logged.
        if (port == -1) {
            DebugUtilities.printWarning("The CaptureControlProxy did not initialize correctly. MModal Capture Controls will not "
                    + "work properly.");
            port = 80;
        }
        return new URI("http", null, LOCALHOST, port, mMultiModalServiceUrlPath, null, null).toASCIIString();
    }

    public void setPassword(String sitePassword) {
        mPasswordProvider.setMModalPassword(sitePassword);
    }

    public ObjectId getAuthorId() {
        return getAuthorProfile().getAuthorId();
    }

    public String getUsername() {
        return getAuthorProfile().getAuthenticationUsername();
    }

    /**
     * Every author-dependent method goes through here, so calling any of them before init() fails
     * fast with IllegalStateException.
     */
    final MultiModalAuthorProfile getAuthorProfile() {
        if (mAuthorProfile == null) {
            throw new IllegalStateException("The component manager needs to be initialized before " +
                    "accessing the author credential information");
        }
        return mAuthorProfile;
    }

    /**
     * The first call creates and caches the recognizer, and later calls return that instance. A
     * handler passed on a later call is ignored, because the listener is attached only at
     * creation.
     */
    public IAsyncRecognizer getLocalRecognizer(final RecognizerCommandHandler handler) throws MultiModalCommunicationException {
        if (mAsyncRecognizer == null) {
            DebugUtilities.printTrace("AsyncRecognizer has not been initialized yet, initializing...");
            mAsyncRecognizer = createLocalRecognizer(handler);
        }
        return mAsyncRecognizer;
    }

    private IAsyncRecognizer createLocalRecognizer(final RecognizerCommandHandler handler) throws MultiModalCommunicationException {
        // Construction runs on the M*Modal thread through the task executor. The recognizer uses a
        // storage manager for the author's dictating language and connects to M*Modal through the
        // local proxy URL and proxy password.
        return (IAsyncRecognizer) mMultiModalTaskExecutor.execute(new Callable() {
            public IAsyncRecognizer call() throws MultiModalCommunicationException, URISyntaxException, InterruptedException {
                final MultiModalAuthorProfile authorProfile = getAuthorProfile();
                LocalRecognizerConfiguration config = LocalRecognizerConfiguration.createDefaultConfig(
                        "", mStorageManagerFactory.createStorageManager(getDictatingLanguage()),
                        getCaptureControlUrl(), authorProfile.getAuthenticationUsername(),
                        getCaptureControlProxyPassword(), authorProfile.getAccount());
                // Replaces the configuration's default transfer flags with this class's own; the
                // debug-log flag is added only when debug printing is on.
                int dataTransferConfig = determineDataTransferConfiguration(getDictatingLanguage());
                if (DebugManager.getDefault().canPrintDebug()) {
                    dataTransferConfig |= DataTransferConfig.WRITE_DEBUG_LOG.intValue();
                }
                int defaultDataTransferConfig = config.getDataTransferConfiguration();
                DebugUtilities.printTrace("Actual DataTransferConfig value " + defaultDataTransferConfig + " forced to "
                        + dataTransferConfig);
                config.setDataTransferConfiguration(dataTransferConfig);
                config.setRecognizerDomain(LOCAL_RECOGNIZER_DOMAIN);
                IAsyncRecognizer recognizer = AsyncRecognizerFactory.constructLocalRecognizer(CAPTURE_PREFERRED,
                    createServerConnection(), config, mUserManager);
                // The listener gets the task executor so that callbacks can get back onto the
                // M*Modal thread.
                recognizer.addRecognizerListener(new RecognizerListener(mMultiModalTaskExecutor, handler));
                return recognizer;
            }
        });
    }

    /**
     * Combines flags with bitwise OR: profile updates, training submission and settings storage
     * are always set, and the recognizer update flag is added only for the default dictating
     * language.
     */
    static int determineDataTransferConfiguration(DictatingLanguage language) {
        int result = DataTransferConfig.UPDATE_PROFILES.intValue()
                | DataTransferConfig.SUBMIT_TRAINING_INFO.intValue()
                | DataTransferConfig.STORE_USER_SETTINGS.intValue();
        if (language.isDefault()) {
            result |= DataTransferConfig.UPDATE_RECOGNIZER.intValue();
        }
        else {
            DebugUtilities.printWarning("Local recognizer will not be updated from M*Modal servers");
        }
        return result;
    }

    /**
     * Linux gets the trivial provider. Elsewhere it builds and initializes the M*Modal provider;
     * if that initialization fails, the error is logged and null is returned, so
     * getCustomWordProvider may return null.
     */
    private CustomWordProvider createCustomWordProvider() {
        if (PlatformUtilities.isLinux()) {
            return CustomWordProvider.TRIVIAL_WORD_PROVIDER;
        }
        else {
            try {
                MModalWordProvider wordProvider = new MModalWordProvider(getAuthorProfile(), mCdsNetWrapper, mUserManager);
                wordProvider.initialize();
                return wordProvider;
            } catch (CustomWordProviderInitializationException e) {
                DebugUtilities.printException("Failed to initialize word provider", e);
            }
        }
        return null;
    }

    public CustomWordProvider getCustomWordProvider() {
        return mWordProvider;
    }

    public IAmeSpeechControl createAmeSpeechControl() throws MultiModalCommunicationException {
        return (IAmeSpeechControl) executeMultiModalCallable(new Callable() {
            public IAmeSpeechControl call() throws Exception {
                return AsyncRecognizerFactory.constructAmeSpeechControl();
            }
        });
    }

    public IAmeSpeechControlListener createSpeechControlListener() throws MultiModalCommunicationException {
        return (IAmeSpeechControlListener) executeMultiModalCallable(new Callable() {
            public IAmeSpeechControlListener call() throws Exception {
                return new IAmeSpeechControlListener();
            }
        });
    }

    /**
     * Both paths are passed through to the local storage action; the two extra arguments are given
     * as null.
     */
    public IAction createLocalStorageAction(final String multiModalAudioFilePath, final String audioFilePath) throws MultiModalCommunicationException {
        return (IAction) executeMultiModalCallable(new Callable() {
            public IAction call() throws Exception {
                return ActionFactory.constructLocalStorageAction(multiModalAudioFilePath, audioFilePath, null, null);
            }
        });
    }

    /**
     * A null connection becomes an IOException on the M*Modal thread, which
     * executeMultiModalCallable rethrows as MultiModalCommunicationException. The action uses the
     * two ten-minute timeouts, and CDS redirect is turned off.
     */
    public IEditStreamLiveUploadAction createLiveUploadAction() throws MultiModalCommunicationException {
        return (IEditStreamLiveUploadAction) executeMultiModalCallable(new Callable() {
            public IEditStreamLiveUploadAction call() throws Exception {
                final IServerConnection serverConnection = createServerConnection();
                if (serverConnection == null) {
                    DebugUtilities.printError(SERVER_CONNECTION_IS_NULL_ERROR);
                    throw new IOException(SERVER_CONNECTION_IS_NULL_ERROR);
                }
                IEditStreamLiveUploadAction editStreamLiveUploadAction = ActionFactory.constructEditStreamLiveUploadAction(
                        serverConnection, DRAFT_TIMEOUT, CAPTURE_GET_A_JOB_ID_TIMEOUT);
                editStreamLiveUploadAction.enableCdsRedirect(false);
                return editStreamLiveUploadAction;
            }
        });
    }

    /**
     * Authenticates against the local proxy, not the CDS server itself, using the author's
     * authentication username, the proxy password and the author's account. Both checked
     * exceptions are wrapped in MultiModalCommunicationException.
     */
    final IServerConnection createServerConnection() throws MultiModalCommunicationException {
        try {
            return ServerConnectionFactory.constructServerConnection(getCaptureControlUrl(),
                getAuthorProfile().getAuthenticationUsername(), getCaptureControlProxyPassword(), getAuthorProfile().getAccount());
        } catch (URISyntaxException e) {
            throw new MultiModalCommunicationException("Failed to parse Capture Control URL", e);
        } catch (InterruptedException e) {
            throw new MultiModalCommunicationException("Failed to parse Capture Control URL", e);
        }
    }

    /**
     * The job runs its actions in array order, local storage first, then live upload. It is tagged
     * with the author ID and the caller's external ID so the server job can be looked up later
     * with getMModalServerJobId.
     */
    public ICaptureJob createJob(final String jobExternalId, final IAction localStorageAction,
            final IEditStreamLiveUploadAction editStreamLiveUploadAction) throws MultiModalCommunicationException {
        return (ICaptureJob) executeMultiModalCallable(new Callable() {
            public ICaptureJob call() throws Exception {
                ICaptureJob captureJob = CaptureJobFactory.constructJob(new IAction[] {localStorageAction,
                        editStreamLiveUploadAction});
                captureJob.setAuthorId(getAuthorProfile().getAuthorId().toString());
                captureJob.setExternalId(jobExternalId);
                return captureJob;
            }
        });
    }

    public void startSession(final IAsyncRecognizer recognizer) throws MultiModalCommunicationException {
        executeMultiModalCallable(new Callable() {
            public Object call() throws Exception {
                recognizer.startSession(getAuthorProfile().getAuthorId().toString());
                return null;
            }
        });
    }

    public void addSpeechControlListener(final IAmeSpeechControl ameSpeechControl,
            final IAmeSpeechControlListener speechControlListener) throws MultiModalCommunicationException {
        executeMultiModalCallable(new Callable() {
            public Object call() throws Exception {
                ameSpeechControl.addListener(speechControlListener);
                return null;
            }
        });
    }

    /**
     * Returns whatever string the upload action's prepareSession produces for this external ID and
     * author.
     */
    public String prepareSession(final IEditStreamLiveUploadAction editStreamLiveUploadAction, final String sessionExternalId)
            throws MultiModalCommunicationException {
        return (String) executeMultiModalCallable(new Callable() {
            public String call() throws Exception {
                return editStreamLiveUploadAction.prepareSession(sessionExternalId, getAuthorProfile().getAuthorId().toString());
            }
        });
    }

    public void addUploadActionListener(final IEditStreamLiveUploadAction editStreamLiveUploadAction,
            final IActionListener liveActionListener) throws MultiModalCommunicationException {
        executeMultiModalCallable(new Callable() {
            public Object call() throws Exception {
                editStreamLiveUploadAction.addActionListener(liveActionListener);
                return null;
            }
        });
    }

    /**
     * A current job must already be set on the capture processor (through
     * setCurrentCaptureProcessorJob or resumeJob); otherwise checkNotNull throws, and the caller
     * receives the error as MultiModalCommunicationException. setupComplete() is called only after
     * the job definition is set.
     */
    public void setLiveUploadActionJobDefinition(final IEditStreamLiveUploadAction editStreamLiveUploadAction, final ICaptureJob job)
            throws MultiModalCommunicationException {
        executeMultiModalCallable(new Callable() {
            public Object call() throws Exception {
                Preconditions.checkNotNull(mCaptureProcessor.getCurrentJob(),
                        "You should not run setLiveUploadActionJobDefinition() without a current capture processor job");
                editStreamLiveUploadAction.setJobDefinition(job);
                DebugUtilities.printDebug("Running IEditStreamLiveUploadAction.setupComplete() for job with external ID: %s",
                        job.getExternalId());
                editStreamLiveUploadAction.setupComplete();
                DebugUtilities.printDebug("Setup completed for job with external ID: %s", job.getExternalId());
                return null;
            }
        });
    }

    /**
     * Logs the native pointers of the old and new jobs for tracing. It switches only when the two
     * jobs are not equal; a null current job always counts as a change.
     */
    public void setCurrentCaptureProcessorJob(final ICaptureJob newJob) throws MultiModalCommunicationException {
        executeMultiModalCallable(new Callable() {
            public Object call() throws Exception {
                ICaptureJob currentJob = mCaptureProcessor.getCurrentJob();
                DebugUtilities.printTrace(String.format(
                        "CaptureProcessor job pointer switching from %s to %s",
                        extractJobPointer(currentJob),
                        extractJobPointer(newJob)));

                // Only switch when the job actually changes
                if (!newJob.equals(currentJob)) {
                    mCaptureProcessor.setCurrentJob(newJob);
                }
                return null;
            }

            private String extractJobPointer(ICaptureJob job) {
                if (job == null) {
                    return "null";
                }
                else {
                    return "ptr:" + job.objPtr();
                }
            }
        });
    }

    /**
     * Reads the state before interrupting the processor, so job.interrupt() is skipped when the
     * job was still CREATED, meaning no recording has started on it. The SpeechMike status is
     * refreshed afterwards.
     */
    public void suspendJob(final ICaptureJob job, final UniversalWorkflowItemId universalItemId) throws MultiModalCommunicationException {
        executeMultiModalCallable(new Callable() {
            public Object call() throws Exception {
                int state = job.getState();
                printCaptureJobTrace("Suspending live dictation", job, universalItemId);
                mCaptureProcessor.interruptJob();
                if (state != JobState.CREATED.intValue()) {
                    job.interrupt();
                }
                mSpeechMikeController.updateStatus();
                return null;
            }
        });
    }

    /**
     * First waits up to 10 s for the job to leave INCOMPLETE, while holding the M*Modal thread. A
     * CREATED job is made current, an INTERRUPTED job is continued, and anything else, including a
     * job still INCOMPLETE after the timeout, throws IllegalStateException.
     */
    public void resumeJob(final ICaptureJob job, final UniversalWorkflowItemId universalItemId) throws MultiModalCommunicationException {
        executeMultiModalCallable(new Callable() {
            public Object call() throws Exception {
                printCaptureJobTrace("Resuming live dictation", job, universalItemId);
                waitForJobStateToStabilize(job);
                if (job.getState() == JobState.CREATED.intValue()) {
                    mCaptureProcessor.setCurrentJob(job);
                }
                else if (job.getState() == JobState.INTERRUPTED.intValue()) {
                    mCaptureProcessor.continueJob(job);
                }
                else {
                    throw new IllegalStateException(
                            "Cannot resume a capture job that is not interrupted nor created. Job state is: "
                                    + job.getState());
                }
                return null;
            }
        });
    }

    /**
     * Loads the job's audio from the file's absolute path, with the two flags false and true, and
     * logs how long the load took.
     */
    public void loadJobFromDraftAudio(final ICaptureJob job, final File soundData) throws MultiModalCommunicationException {
        executeMultiModalCallable(new Callable() {
            public Object call() throws Exception {
                StopWatch stopWatch = StopWatch.DEFAULT_STOP_WATCH_FACTORY.createStopWatch();
                stopWatch.start();
                mCaptureProcessor.loadJobFromFile(job, soundData.getAbsolutePath(), false, true);
                stopWatch.stop();
                DebugUtilities.printTrace("Loading Capture Processor job from file took: " + stopWatch.getElapsedTimeUiString());
                return null;
            }
        });
    }

    /**
     * The timeout is set on the upload action, and a null worktype leaves the job's worktype
     * unchanged. A job in ACTION_FAILED is recovered, which sends it to M*Modal again; otherwise
     * the shared recorder concludes the current recording, which triggers the draft.
     */
    public void requestDraft(final ICaptureJob job, final IEditStreamLiveUploadAction editStreamLiveUploadAction, final String worktype,
            final int timeout) throws MultiModalCommunicationException {
        executeMultiModalCallable(new Callable() {
            public Object call() throws Exception {
                editStreamLiveUploadAction.setDraftTimeout(timeout);
                if (worktype != null) {
                    job.setWorktype(worktype);
                }
                if (job.getState() == JobState.ACTION_FAILED.intValue()) {
                    DebugUtilities.printTrace("Last draft request for external ID [" + job.getExternalId() + "] failed. "
                            + "Will recover the capture job. Recovering the capture job will send it again to M*Modal.");
                    mCaptureProcessor.recoverJob(job);
                    DebugUtilities.printTrace("Capture Job for external ID [" + job.getExternalId() + "] recovered successfully.");
                }
                else {
                    mRecorder.concludeRecording();
                }
                mSpeechMikeController.updateStatus();
                return null;
            }
        });
    }

    /**
     * Any failure in the server check, including errors thrown on the M*Modal thread, is reported
     * as false rather than thrown.
     */
    public boolean checkCommunicationStatus(final IEditStreamLiveUploadAction editStreamLiveUploadAction) {
        try {
            return ((Boolean) executeMultiModalCallable(new Callable() {
                public Boolean call() throws Exception {
                    return editStreamLiveUploadAction.checkServer(1, 1, "");
                }
            }));
        }
        catch (MultiModalCommunicationException mmCommException) {
            DebugUtilities.printException("Got an exception while checking communication status, assuming M*Modal is unreachable.",
                    mmCommException);
            return false;
        }
    }

    public void removeActionListener(final IEditStreamLiveUploadAction editStreamLiveUploadAction, final IActionListener liveActionListener)
            throws MultiModalCommunicationException {
        executeMultiModalCallable(new Callable() {
            public Object call() throws Exception {
                editStreamLiveUploadAction.removeActionListener(liveActionListener);
                return null;
            }
        });
    }

    /**
     * Blocks the caller until the task finishes on mComExecutor. Interruption while waiting is
     * wrapped, and a failure inside the task is rethrown with its original cause unwrapped from
     * ExecutionException.
     */
    final Object executeMultiModalCallable(Callable callable) throws MultiModalCommunicationException {
        try {
            return CallableUtilities.execute(callable, mComExecutor).get();
        }
        catch (InterruptedException e) {
            throw new MultiModalCommunicationException("Interrupted while executing method.", e);
        }
        catch (ExecutionException e) {
            throw new MultiModalCommunicationException(e.getCause());
        }
    }

    /**
     * Polls every 100 ms while the job is INCOMPLETE, stopping after MAX_WAIT_TIME_MS. On timeout
     * it only logs a warning and returns, leaving the caller to deal with a job that is still
     * INCOMPLETE.
     */
    static void waitForJobStateToStabilize(ICaptureJob job) throws InterruptedException {
        long startingTime = System.currentTimeMillis();
        while (job.getState() == JobState.INCOMPLETE.intValue() && ((System.currentTimeMillis() - startingTime) < MAX_WAIT_TIME_MS)) {
            DebugUtilities.printWarning("Waiting for JobState to stop being INCOMPLETE...");
            Thread.sleep(100);
        }
        if (job.getState() == JobState.INCOMPLETE.intValue()) {
            DebugUtilities.printWarning("Timeout waiting for JobState to stop being INCOMPLETE");
        }
    }

    /**
     * Requires mRecorder to be set. It configures compression and a 50 ms recording beep, wraps
     * the recorder for this class's callers, and binds a SpeechMike controller to the same
     * recorder. All buttons are enabled, then EOL and OVERWRITE are disabled, and MODE stays
     * enabled only when click-to-record is not allowed.
     */
    final void initializeMultiModalRecording(boolean beepBeforeRecording, boolean allowClickToRecord) {
        mRecorder.setUseCompression(true);
        mRecorder.setRecordingSoundLength(RECORDING_BEEP_LENGTH_MS);
        mRecorder.setRecordingIndicators(beepBeforeRecording, false);
        mCaptureRecorder = new MultiModalCaptureRecorder(mRecorder, mMultiModalTaskExecutor);
        mSpeechMikeController = (ISpeechMikeHandler) DeviceHandlerFactory.constructPhilipsSpeechMikeController(mRecorder,
                2);
        mSpeechMikeController.setRecordingType(RecordingType.OVERWRITE.intValue());
        mSpeechMikeController.setEnabled(true);
        mSpeechMikeController.setEnabled(false, Buttons.EOL.intValue());
        mSpeechMikeController.setEnabled(false, Buttons.OVERWRITE.intValue());
        mSpeechMikeController.setEnabled(!allowClickToRecord, Buttons.MODE.intValue());
    }

    /**
     * On Linux the listener is skipped; elsewhere it is added to the controller built during
     * component setup.
     */
    public void registerDeviceListener(IDeviceListener speechMikeButtonListener) {
        if (PlatformUtilities.isLinux()) {
            DebugUtilities.printTrace("Will not register a SpeechMike listener since we are on linux.");
        }
        else {
            mSpeechMikeController.addDeviceListener(speechMikeButtonListener);
        }
    }

    /**
     * Runs a MultiModalTask against its target object on the M*Modal thread; the task executor's
     * first overload delegates here.
     */
    final Object execute(final MultiModalTaskExecutor.MultiModalTask task, final Object concernedObject) throws MultiModalCommunicationException {
        return executeMultiModalCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return task.execute(concernedObject);
            }
        });
    }

    public void learnFromReport(String report, String reportName, UniversalWorkflowItemId originatingId) throws MultiModalCommunicationException {
        mCdsNetWrapper.learnFromReport(report, reportName, getAuthorProfile(), originatingId.toString());
    }

    /**
     * Windows only. Loads the native libraries in this fixed order through the library path, and
     * calls Library.init() only after all four have loaded.
     */
    public static void loadMModalLibraries() {
        if (PlatformUtilities.isWindows()) {
            DebugUtilities.printDebug("Loading libsndfile...");
            System.loadLibrary("libsndfile");
            DebugUtilities.printDebug("Loading XCalibur...");
            System.loadLibrary("XCalibur");
            DebugUtilities.printDebug("Loading ipworksssl8...");
            System.loadLibrary("ipworksssl8");
            DebugUtilities.printDebug("Loading AnyModalCapture...");
            System.loadLibrary("AnyModalCapture");
            Library.init();
        }
    }

    public void updateSpeechMikeStatus() throws MultiModalCommunicationException {
        executeMultiModalCallable(new Callable() {
            public Object call() {
                mSpeechMikeController.updateStatus();
                return null;
            }
        });
    }

    public ObjectId getMModalServerJobId(String externalJobId) throws MultiModalCommunicationException {
        return mCdsNetWrapper.getMModalServerJobId(externalJobId, getAuthorProfile());
    }

    /**
     * All setup happens on the M*Modal thread so the native objects are created there. Only
     * Windows does real setup; any exception is logged and leaves M*Modal marked unavailable.
     * mIsInitialized is set in every case.
     */
    private void initializeMModalComponents(final File captureLogDirectory, final boolean beepBeforeRecording, final boolean allowClickToRecord)
            throws MultiModalCommunicationException {
        executeMultiModalCallable(new Callable() {
            public Object call() {
                DebugUtilities.printTrace("Initializing the MultiMethodReportingManager...");
                if (PlatformUtilities.isWindows()) {
                    try {
                        DebugUtilities.printTrace("Loading M*Modal libraries...");
                        loadMModalLibraries();
                        for (File dll : (List<File>)MMODAL_DLLS) {
                          DebugUtilities.printTrace(String.format("Using M*Modal %s version: %s", dll.getAbsolutePath(),SystemUtilities.getFileVersion(dll)));
                        }
                        // The user manager needs the storage factory and a proxy-backed server
                        // connection, so the proxy must already be running.
                        mStorageManagerFactory = new StorageManagerFactory(MMODAL_HOME);
                        mUserManager = AsyncRecognizerFactory.constructUserManager(mStorageManagerFactory.createDefaultStorageManager(),
                            createServerConnection());

                        // The old log is moved aside before file logging is enabled on the same
                        // name, so each session starts a fresh MModalCapture.log.
                        rotateCaptureLog(captureLogDirectory);
                        File captureLogFile = new File(captureLogDirectory, MMODAL_CAPTURE_LOG_FILE_NAME);
                        DebugUtilities.printTrace("Enabling logging by file to: " + captureLogFile.getAbsolutePath() + "...");
                        CaptureLog.enableLoggingByFile(captureLogFile.getAbsolutePath());
                        DebugUtilities.printTrace("Constructing the capture processor...");
                        mCaptureProcessor = CaptureProcessorFactory.construct(CAPTURE_PREFERRED, CAPTURE_PREFERRED);
                        // The recorder belongs to the capture processor, so the processor must be
                        // built first; the listener is attached before the recorder and SpeechMike
                        // controller are configured.
                        mRecorder = mCaptureProcessor.getRecorder();
                        DebugUtilities.printTrace("Adding the recorder listener...");
                        mRecorder.addRecorderListener(mRecorderListener);
                        DebugUtilities.printTrace("Initializing M*Modal SpeechMike controller...");
                        initializeMultiModalRecording(beepBeforeRecording, allowClickToRecord);
                        mMultiModalAvailable = true;
                    } catch (Exception e) {
                        DebugUtilities.printException("Could not inititialize M*Modal components", e);
                        mMultiModalAvailable = false;
                    }
                }
                mIsInitialized = true;
                DebugUtilities.printTrace("Initialization of MultiMethodReportingManager is done.");
                return null;
            }
        });
    }

    static void printCaptureJobTrace(String reason, ICaptureJob job, UniversalWorkflowItemId universalItemId) {
        DebugUtilities.printTrace("%s %s in the state: %d external ID is: %s",
                reason,
                universalItemId,
                job.getState(),
                job.getExternalId());
    }

    /**
     * Adapter that sends both overloads to mComExecutor, so code holding only the task executor
     * still runs on the one M*Modal thread.
     */
    private MultiModalTaskExecutor createTaskExecutor() {
        return new MultiModalTaskExecutor() {
            public Object execute(MultiModalTaskExecutor.MultiModalTask task, Object concernedObject) throws MultiModalCommunicationException {
                return MModalComponentManager.this.execute(task, concernedObject);
            }

            public Object execute(Callable callable) throws MultiModalCommunicationException {
                return executeMultiModalCallable(callable);
            }
        };
    }

    /**
     * A malformed URL is logged and turned into MultiModalCommunicationException; the original
     * URISyntaxException is not attached as the cause.
     */
    private static URI createUri(String cdsWebServiceUrl) throws MultiModalCommunicationException {
        try {
            return new URI(cdsWebServiceUrl);
        } catch (URISyntaxException e) {
            DebugUtilities.printError("Could not start the CaptureControlProxy. MModal " + "capture controls will not work.");
            throw new MultiModalCommunicationException("Badly formated URL: " + cdsWebServiceUrl);
        }
    }

    /**
     * Does nothing when no current log exists. Otherwise it renames the log to a timestamped name
     * in the same directory, and any move failure propagates to the caller.
     */
    static void rotateCaptureLog(File captureLogDirectory) throws FileNotFoundException, IOException {
        final File captureLogFile = new File(captureLogDirectory, MMODAL_CAPTURE_LOG_FILE_NAME);
        if (!captureLogFile.exists()) {
            return;
        }
        FileOperations.moveFile(captureLogFile, new File(captureLogDirectory, getRotatedLogFileName()));
    }

    /**
     * Produces a name of the form MModalCapture_yyyyMMdd_HHmmss.log from the local clock, down to
     * the second.
     */
    private static String getRotatedLogFileName() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date dateTimeNow = new Date();
        return MMODAL_CAPTURE_LOG_BASE_FILE_NAME + "_" + formatter.format(dateTimeNow) + ".log";
    }

    /**
     * Specializes MultiModalTask to tasks that act on an M*Modal editor control; such tasks run on
     * the M*Modal thread through the task executor.
     */
    public interface EditorCtrlTask extends MultiModalTaskExecutor.MultiModalTask<ICdsEditorCtrl> {
        /**
         * Executes an action that uses CDS Editor Control proxy.
         *
         * @param concernedObject an object that can be acted on using M*Modal Editor Control
         * @return the result of executing the action
         * @throws Exception
         */
        Object execute(ICdsEditorCtrl concernedObject) throws Exception;
    }
    
    /**
     * Uses the profile's language when one is present, otherwise DEFAULT_DICTATING_LANGUAGE. That
     * choice also decides, through determineDataTransferConfiguration, whether the local
     * recognizer receives updates.
     */
    public DictatingLanguage getDictatingLanguage() {
        final Optional<String> dictatingLanguage = getAuthorProfile().getDictatingLanguage();
        return dictatingLanguage.isPresent() ? new DictatingLanguage(dictatingLanguage.get()) : DictatingLanguage.DEFAULT_DICTATING_LANGUAGE;
    }
}
