/*
 * Connects the worklist to an external dictation application by writing small XML messages into a
 * file named study.xml in a configured exchange folder. The builder turns a preference string into
 * a synchronization strategy, creates the bridge controller, constructs the system and calls
 * startUp before returning it. startUp checks that the bridge is usable, writes a login message
 * carrying credentials encrypted through the Connector, then launches the application. Afterwards,
 * opening an order writes its accession number to the same file, and closing the system writes a
 * logout message.
 */
package com.syrobex.rwl.integration.powerscribe;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata;
import com.syrobex.lib.desktoputilities.workflow.ClosingMetadata.ClosingContext;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.NextOrderCommand;
import com.syrobex.rwl.dictation.transfermanager.NoAudioTransferManager;
import com.syrobex.rwl.integration.AutomaticSynchronizationStrategy;
import com.syrobex.rwl.integration.DictationMessageFactory;
import com.syrobex.rwl.integration.ManualSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSystem;
import com.syrobex.rwl.integration.ThirdPartyIntegrationUtilities;
import com.syrobex.rwl.integration.powerscribe.ezjcom.Connector;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.CallAdapter;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.workflow.OrderEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * Dictation system that only sends messages to the external application; parking is not supported,
 * and the finalizer is built with a NoAudioTransferManager.
 */
public class PowerScribeDictationSystem extends ThirdPartyDictationSystem {
    /**
     * Shared builder instance that callers use to create this system from factory parameters.
     */
    public static final DictationSystemBuilder POWERSCRIBE_BUILDER = new PowerScribeDictationSystemBuilder();

    /**
     * Supplies availability, launching and encryption; tests or builder subclasses can supply
     * their own through createPacsBridgeController.
     */
    private final PacsBridgeController mPacsBridgeController;
    private final File mExchangeDirectoryFullPath;
    /**
     * Captured once in the constructor from the current worklist user, so a later change of user
     * is not reflected in the login message.
     */
    private final String mUsername;
    private final String mPassword;

    /**
     * Every message kind (login, logout, open) goes to this single file name inside the exchange
     * folder.
     */
    private static final String EXCHANGE_FILE_NAME = "study.xml";
    /**
     * Passed as the key argument on every EncryptData call.
     */
    private static final String SYROBEX_ENCRYPTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER";

    /**
     * Abstracts the external bridge so that startUp and login depend only on these operations and
     * not on the Connector directly.
     */
    public interface PacsBridgeController {
        boolean isAvailable();

        String getApplicationPath();

        void launchPowerScribe() throws IOException;

        //encrypt data through the PACSBridge connector
        byte[] encryptData(String data);
    }

    /**
     * Default bridge that checks the configured application file and encrypts through a freshly
     * created Connector.
     */
    public static class DefaultPacsBridgeController implements PacsBridgeController {
        private final File mApplicationFullPath;
        private final DictationSystemEnum mDictationSystemType;

        public DefaultPacsBridgeController(final File applicationFullPath,
                final DictationSystemEnum dictationSystemType) {

            mApplicationFullPath = applicationFullPath;
            mDictationSystemType = dictationSystemType;
        }

        @Override
        public String getApplicationPath() {
            return mApplicationFullPath.getAbsolutePath();
        }

        @Override
        public boolean isAvailable() {
            // Availability needs two things: the Connector can be constructed, and the application
            // file exists. A construction failure yields false instead of an exception.
            final Connector comController = getComController();

            if (comController == null) {
                return false;
            }

            return mApplicationFullPath.exists();
        }

        @Override
        public void launchPowerScribe() throws IOException {
            final String applicationPath = mApplicationFullPath.getAbsolutePath();

            // The dictation system's label is passed to CommandLauncher together with the absolute
            // application path.
            new CommandLauncher(mDictationSystemType.getLabel(), applicationPath).launch();
        }

        /**
         * Returns null when the Connector cannot be created or encryption throws; login treats
         * either null result as a failure.
         */
        @Override
        public byte[] encryptData(final String data) {
            try {
                final Connector comController = getComController();

                if (comController == null) {
                    return null;
                }

                return comController.get_Connector().EncryptData(data, SYROBEX_ENCRYPTION_KEY);
            } catch (Throwable t) {
                DebugManager.getDefault().printException("Failed to encrypt data", t);
                return null;
            }
        }

        /**
         * Creates a new Connector on every call rather than caching one. Catching Throwable also
         * turns Errors thrown during construction into a logged null result.
         */
        private Connector getComController() {
            try {
                return new Connector();
            } catch (Throwable t) {
                DebugManager.getDefault().printException("Cannot instantiate PACSBridge PowerScribe connector.", t);
                return null;
            }
        }
    }

    /**
     * Package-private, so code outside this package creates the system through the builder, which
     * also calls startUp.
     */
    PowerScribeDictationSystem(WorklistDataService worklistDataService, WorklistAuditSender auditSender,
            WorklistErrorList worklistErrorList, LocalOrderStateTracker localOrderStateTracker,
            File powerScribeExchangeFolder, NextOrderCommand nextOrderCommand,
            PreferenceNodeInterface audioPreferences, DictationSystemPreferences dictationSystemPreferences,
            ThirdPartyDictationSynchronizationStrategy synchronizationStrategy, SessionIdTracker sessionIdTracker,
            PacsBridgeController pacsBridgeController) {

        super(DictationSystemEnum.POWERSCRIBE, worklistDataService, worklistErrorList, localOrderStateTracker,
              nextOrderCommand, audioPreferences, dictationSystemPreferences,
              new DictationFinalizer(new NoAudioTransferManager(worklistDataService, auditSender)),
              synchronizationStrategy, sessionIdTracker);

        mPacsBridgeController = pacsBridgeController;
        mExchangeDirectoryFullPath = powerScribeExchangeFolder;
        // Username and password are read here, so the worklist data service must already have a
        // user when the system is built.
        mUsername = getWorklistDataService().getUser().getUsername();
        mPassword = getWorklistDataService().getUser().getPassword();
    }

    /**
     * The order matters: availability is checked first, then the login message is written before
     * the application is launched. Any exception from login or launch, including login's own
     * initialization exception, is wrapped into a new one that names the application path.
     */
    final void startUp() throws PowerScribeInitializationException {
        if (!mPacsBridgeController.isAvailable()) {
            throw new PowerScribeInitializationException("PowerScribe is not available. Verify that PACSBridge is installed.");
        }

        try {
            login();
            mPacsBridgeController.launchPowerScribe();
        } catch (Exception e) {
            throw new PowerScribeInitializationException("Unable to launch PACSBridge: " + mPacsBridgeController.getApplicationPath(), e);
        }
    }

    @Override
    public void threadSafeCloseDictationSystemHook() {
        logout();
    }

    private void login() throws PowerScribeInitializationException {
        final byte[] encryptedUsername = mPacsBridgeController.encryptData(mUsername);
        final byte[] encryptedPassword = mPacsBridgeController.encryptData(mPassword);

        // A null from either call means the Connector was unavailable or encryption failed, so no
        // login message is written.
        if (encryptedUsername == null || encryptedPassword == null) {
            throw new PowerScribeInitializationException("Unable to encrypt username or password");
        }

        writeMessage(mExchangeDirectoryFullPath, createLoginMessageFactory(encryptedUsername, encryptedPassword),
                     new CallAdapter() {
                         @Override
                         public void handleException(Exception e) {
                             String errorMessage = "Failed to log in to " + getDictationSystemType().getLabel() + ".\n" +
                                     "To dictate with " + getDictationSystemType().getLabel()
                                     + " please restart MelvaVo.\n\n" + "Please contact your PACS administrator "
                                     + "if the problem persists.";
                             ThirdPartyIntegrationUtilities.showErrorMessage(errorMessage);

                             DebugUtilities.printException(errorMessage, e);
                         }
                     });
    }

    @Override
    protected ClosingContext getClosingContext() {
        return ClosingContext.UNIDIRECTIONAL_POWERSCRIBE;
    }

    @Override
    protected List confirmClosingHook(UniversalWorkflowItemId universalWorkflowItemId, boolean finalize) {
        return Collections.singletonList(
                new ClosingMetadata(getClosingContext(), "You have a report in-progress in PowerScribe.",
                                    createCommand(universalWorkflowItemId, finalize)));
    }

    /**
     * Builds nothing up front; the captured encrypted arrays are turned into message bytes only
     * when createMessage is called.
     */
    static DictationMessageFactory createLoginMessageFactory(final byte[] encodedUsername,
            final byte[] encodedPassword) {
        return new DictationMessageFactory() {
            @Override
            public byte[] createMessage() throws Exception {
                return createLoginMessage(encodedUsername, encodedPassword);
            }
        };
    }

    /**
     * Uses a plain CallAdapter, so write failures during logout are not shown to the user here.
     */
    private void logout() {
        writeMessage(mExchangeDirectoryFullPath, createLogoutMessageFactory(), new CallAdapter());
    }

    static DictationMessageFactory createLogoutMessageFactory() {
        return new DictationMessageFactory() {
            @Override
            public byte[] createMessage() {
                // A fixed message with empty LoginID and Password elements. It is encoded with the
                // platform default charset.
                return ("<?xml version=\"1.0\" ?>\n" +
                        "<ChunkData>\n" +
                        "<Event>\n" +
                        "<Event1>Logout</Event1>\n" +
                        "<User>\n" +
                        "<LoginID></LoginID>\n" +
                        "<Password></Password>\n" +
                        "</User>\n" +
                        "</Event>\n" +
                        "</ChunkData>\n").getBytes();
            }
        };
    }

    @Override
    protected void openDictationHook(final UniversalWorkflowItemId orderId) {
        DebugManager.getDefault().printTrace("Opening order " + orderId + " with " + getDictationSystemType());
        writeMessage(mExchangeDirectoryFullPath, createOpenMessageFactory(orderId),
                     ThirdPartyIntegrationUtilities.createDefaultOpenMessageListener(orderId,
                                                                                     getDictationSystemType().getLabel()));
    }

    /**
     * The message is a single element with no XML declaration. String.valueOf turns a null
     * accession number into the text "null".
     */
    static DictationMessageFactory createOpenMessageFactory(final UniversalWorkflowItemId orderId) {
        return new DictationMessageFactory() {
            @Override
            public byte[] createMessage() {
                return ("<AccessionNumber>" + escapeXml(String.valueOf(orderId.getAccessionNumber()))
                        + "</AccessionNumber>").getBytes();
            }
        };
    }

    // Escapes XML markup characters so the value cannot alter the message structure
    private static String escapeXml(String value) {
        // The ampersand must be replaced first, or the entities added by the later replacements
        // would be escaped again. Example: "a<b&c" becomes "a<b&amp;c" and then "a&lt;b&amp;c".
        // Only these three characters are replaced.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    protected void flagOrderAsParkedHook(final OrderEvent orderEvent) {
        final WorkflowItemId orderId = WorklistOrderUtils.convert(orderEvent.getLoadedItemId());

        DebugManager.getDefault().printWarning("Parking orders is not supported by " +
                                               getDictationSystemType().getLabel() + ". " + orderId +
                                               " is not marked as parked.");
    }

    /**
     * The text parts are encoded with the default charset, while the encrypted username and
     * password are written as raw bytes between the LoginID and Password tags without any
     * escaping.
     */
    static byte[] createLoginMessage(final byte[] encodedUsername, final byte[] encodedPassword) throws Exception {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            os.write((
                    "<?xml version=\"1.0\"?>\n" +
                    "<ChunkData>\n" +
                    "<Event>\n" +
                    "<Event1>Login</Event1>\n" +
                    "<User>\n" +
                    "<LoginID>"
                    ).getBytes());

            os.write(encodedUsername);

            os.write((
                    "</LoginID>\n" +
                    "<Password>"
                    ).getBytes());

            os.write(encodedPassword);

            os.write((
                    "</Password>\n" +
                    "</User>\n" +
                    "</Event>\n" +
                    "</ChunkData>\n"
                    ).getBytes());

        } catch (IOException e) {
            throw new Exception("Failed to create login message byte array", e);
        } finally {
            // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns
            // everything that was written.
            try {
                os.close();
            } catch (IOException e) {}
        }

        return os.toByteArray();
    }

    /**
     * Resolves study.xml inside the given folder and hands the write to the shared utility with
     * the caller's listener.
     */
    static void writeMessage(File exchangeFolder, DictationMessageFactory messageFactory, CallListener callListener) {
        ThirdPartyIntegrationUtilities.writeMessage(new File(exchangeFolder, EXCHANGE_FILE_NAME), messageFactory,
                                                    callListener);
    }

    /**
     * Converts factory parameters and preferences into a started PowerScribeDictationSystem.
     */
    public static class PowerScribeDictationSystemBuilder extends AbstractDictationSystemBuilder {
        public PowerScribeDictationSystemBuilder() {
            super(DictationSystemEnum.POWERSCRIBE);
        }

        @Override
        public PowerScribeDictationSystem buildDictationSystem(final DictationSystemParameters dictationSystemParameters,
                DictationSystemPreferenceParameters dictationSystemPreferenceParameters
        ) throws DictationSystemInitializationException {

            // The value is compared case-insensitively against three labels; a null value throws a
            // NullPointerException on the first comparison.
            String powerScribeSyncMode = dictationSystemPreferenceParameters.getPowerScribeSynchronizationBehavior();

            ThirdPartyDictationSynchronizationStrategy synchronizationStrategy = null;
            // The semi-automatic choice uses AutomaticSynchronizationStrategy(false), while the
            // automatic one uses the same class with true.
            if (powerScribeSyncMode.equalsIgnoreCase("Semi-Automatic Synchronization")) {
                synchronizationStrategy = new AutomaticSynchronizationStrategy(false);
            } else if (powerScribeSyncMode.equalsIgnoreCase("Automatic Synchronization")) {
                synchronizationStrategy = new AutomaticSynchronizationStrategy(true);
            } else if (powerScribeSyncMode.equalsIgnoreCase("Manual Synchronization")) {
                synchronizationStrategy =
                        new ManualSynchronizationStrategy(dictationSystemParameters.getThirdPartyDictationMediator());
            } else {
                // An unknown mode fails before any controller or system is created.
                throw new DictationSystemInitializationException("Unknown PowerScribe Synchronization Behavior: "
                                                                 + powerScribeSyncMode);
            }

            // Goes through an overridable method, so a subclass can swap the bridge without
            // changing the rest of the build.
            final PacsBridgeController pacsBridgeController =
                    createPacsBridgeController(dictationSystemPreferenceParameters);

            PowerScribeDictationSystem dictationSystem =
                    new PowerScribeDictationSystem(dictationSystemParameters.getService(),
                                                   dictationSystemParameters.getAuditSender(),
                                                   dictationSystemParameters.getErrorList(),
                                                   dictationSystemParameters.getTracker(),
                                                   new File(dictationSystemPreferenceParameters
                                                                    .getPowerScribeExchangeFolder()),
                                                   dictationSystemParameters.getNextOrderCommand(),
                                                   dictationSystemParameters.getAudioGuiPreferencesRoot(),
                                                   dictationSystemParameters.getDictationSystemPreferences(),
                                                   synchronizationStrategy,
                                                   dictationSystemParameters.getSessionIdTracker(),
                                                   pacsBridgeController);
            // The system is returned only after a successful startUp; the initialization failure
            // becomes the factory's exception, keeping the original as its cause.
            try {
                dictationSystem.startUp();
            } catch (PowerScribeInitializationException e) {
                throw new DictationSystemInitializationException(
                        "Unable to initialize " + getDictationSystemType().getLabel(), e);
            }

            return dictationSystem;
        }

        /**
         * Default controller built from the configured application path and this builder's
         * dictation system type.
         */
        protected PacsBridgeController createPacsBridgeController(DictationSystemPreferenceParameters
                                                                     dictationSystemPreferenceParameters) {
            return new DefaultPacsBridgeController(new File(dictationSystemPreferenceParameters.getPowerScribeApplicationPath()),
                                                   getDictationSystemType());
        }
    }

    /**
     * Checked exception thrown by startUp and login; the builder converts it into
     * DictationSystemInitializationException.
     */
    public static class PowerScribeInitializationException extends Exception {
        public PowerScribeInitializationException(final String message) {
            super(message);
        }

        public PowerScribeInitializationException(final String message, final Throwable cause) {
            super(message, cause);
        }
    }
}
