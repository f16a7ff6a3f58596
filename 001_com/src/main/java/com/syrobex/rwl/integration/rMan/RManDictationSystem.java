/*
 * Connects the worklist to rMan by launching its application and exchanging files with it. The
 * nested builder creates a launcher from the preferences path and a manual synchronization
 * strategy, builds the system, and starts the application before returning it. Opening an order
 * writes an XML message with the patient ID and accession number to study.xml in the configured
 * exchange folder. Parking is not passed on to rMan; it only logs a warning.
 */
package com.syrobex.rwl.integration.rMan;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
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
import com.syrobex.rwl.integration.DictationMessageFactory;
import com.syrobex.rwl.integration.IntegratedDictationLauncher;
import com.syrobex.rwl.integration.ManualSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSynchronizationStrategy;
import com.syrobex.rwl.integration.ThirdPartyDictationSystem;
import com.syrobex.rwl.integration.ThirdPartyIntegrationUtilities;
import com.syrobex.rwl.localstate.LocalOrderStateTracker;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklist.integration.WorklistErrorList;
import com.syrobex.worklist.workflow.OrderEvent;

import java.io.File;

public class RManDictationSystem extends ThirdPartyDictationSystem {

    /**
     * Built once when the class loads. Each buildDictationSystem call on it creates a new system
     * and launches the application again.
     */
    public static final DictationSystemBuilder RMAN_BUILDER = createBuilder();

    private static final String EXCHANGE_FILE_NAME = "study.xml";

    private static final String XML_VERSION_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

    /**
     * Directory only; the file name is added on each write in writeMessage.
     */
    private final File mExchangeDirectoryFullPath;

    private final IntegratedDictationLauncher<RManInitializationException> mRManLauncher;

    /**
     * Package-private, so outside this package instances come from RMAN_BUILDER. The finalizer is
     * given a NoAudioTransferManager, so finishing a dictation here moves no audio.
     */
    RManDictationSystem(final WorklistDataService service, final WorklistAuditSender auditSender, final WorklistErrorList errors,
            final LocalOrderStateTracker localTracker, final NextOrderCommand nextOrderCommand, final PreferenceNodeInterface prefs,
            final DictationSystemPreferences dictationSystemPreferences,
            final ThirdPartyDictationSynchronizationStrategy synchronizationStrategy, final SessionIdTracker sessionIdTracker,
            final String rManExchangeFolder, IntegratedDictationLauncher<RManInitializationException> launcher) {

        super(DictationSystemEnum.RMAN, service, errors, localTracker, nextOrderCommand, prefs, dictationSystemPreferences,
                new DictationFinalizer(new NoAudioTransferManager(service, auditSender)), synchronizationStrategy, sessionIdTracker);

        // Wraps the configured string without checking that the directory exists; a missing folder
        // only shows up when a message is written.
        mExchangeDirectoryFullPath = new File(rManExchangeFolder);
        this.mRManLauncher = launcher;
    }

    /**
     * @throws RManInitializationException
     *             if there is a problem with initializing rMan.
     */
    final void startup() throws RManInitializationException {
        // The builder calls this right after construction, so a system returned by the builder has
        // already tried to launch the application.
        mRManLauncher.launch();
    }

    @Override
    protected void openDictationHook(final UniversalWorkflowItemId universalWorkflowItemId) {
        final String dictationSystemLabel = getDictationSystemType().getLabel();

        DebugUtilities.printTrace("Opening order " + universalWorkflowItemId + " with " + dictationSystemLabel);

        // The message builder needs the patient ID and accession number, which are read from the
        // converted WorkflowItemId.
        final WorkflowItemId workflowItemId = WorklistOrderUtils.convert(universalWorkflowItemId);
        // The factory is passed instead of bytes, so the XML is only built when
        // ThirdPartyIntegrationUtilities asks for it. The default listener is told the order ID
        // and system label.
        writeMessage(
                mExchangeDirectoryFullPath,
                createOpenMessageFactory(workflowItemId),
                ThirdPartyIntegrationUtilities.createDefaultOpenMessageListener(universalWorkflowItemId, dictationSystemLabel));

    }

    @Override
    protected void flagOrderAsParkedHook(final OrderEvent orderEvent) {
        final WorkflowItemId workflowItemId = WorklistOrderUtils.convert(orderEvent.getLoadedItemId());
        // Nothing is sent to rMan and the order's state is left unchanged; the only effect is this
        // warning.
        DebugUtilities.printWarning("Parking orders is not supported by " + getDictationSystemType().getLabel() + ". " + workflowItemId
                + " is not marked as parked.");
    }

    /**
     * @param fullPath
     *            The full path of the directory that holds the exchange file.
     * @param dictationMessageFactory
     *            Factory used to construct the dictation message.
     * @param callListener
     *            Listener passed on to the write call.
     */
    static void writeMessage(final File fullPath, final DictationMessageFactory dictationMessageFactory, final CallListener callListener) {
        // Every message uses the same file name, study.xml, inside the given directory.
        ThirdPartyIntegrationUtilities.writeMessage(new File(fullPath, EXCHANGE_FILE_NAME), dictationMessageFactory, callListener);
    }

    /**
     * @param workflowItemId
     *            The order to open.
     */
    static DictationMessageFactory createOpenMessageFactory(final WorkflowItemId workflowItemId) {
        // Captures the order ID and builds the message again on each createMessage call.
        return new DictationMessageFactory() {

            @Override
            public byte[] createMessage() {
                return buildOpenOrderMessage(workflowItemId).getBytes();
            }
        };
    }

    /**
     * @param workflowItemId
     *            Order to open.
     * @return Message, in string format.
     */
    static String buildOpenOrderMessage(final WorkflowItemId workflowItemId) {
        final StringBuilder rManMessage = new StringBuilder();
        // Values are appended as they are. For patient ID P1 and accession A2 the result is the
        // header followed by <Study><PatientID>P1</PatientID><Accession>A2</Accession></Study>. A
        // null value is appended as the text null.
        rManMessage.append(XML_VERSION_HEADER).append("<Study>").append("<PatientID>").append(workflowItemId.getPatientId())
                .append("</PatientID>").append("<Accession>").append(workflowItemId.getAccessionNumber()).append("</Accession>")
                .append("</Study>");
        return rManMessage.toString();
    }

    private static DictationSystemBuilder createBuilder() {
        return new AbstractDictationSystemBuilder(DictationSystemEnum.RMAN) {

            @Override
            public RManDictationSystem buildDictationSystem(final DictationSystemParameters parameters,
                    final DictationSystemPreferenceParameters preferenceParameters)
                    throws DictationSystemInitializationException {

                // Creating the launcher does not start the application; that happens in startup
                // below.
                final IntegratedDictationLauncher<RManInitializationException> rManLauncher = new DefaultRManLauncher(preferenceParameters.getRManApplicationPath());

                // Synchronization with rMan goes through the mediator from the shared parameters,
                // using the manual strategy.
                final ThirdPartyDictationSynchronizationStrategy synchronizationStrategy = new ManualSynchronizationStrategy(
                        parameters.getThirdPartyDictationMediator(), false);

                // The exchange folder and application path come from preferenceParameters, and
                // every other dependency comes from the shared parameters.
                final RManDictationSystem rManDictationSystem = new RManDictationSystem(parameters.getService(),
                        parameters.getAuditSender(), parameters.getErrorList(), parameters.getTracker(),
                        parameters.getNextOrderCommand(), parameters.getAudioGuiPreferencesRoot(),
                        parameters.getDictationSystemPreferences(), synchronizationStrategy, parameters.getSessionIdTracker(),
                        preferenceParameters.getmRManExchangeFolder(), rManLauncher);

                // If the launch fails, the checked rMan exception is wrapped so the caller sees
                // the factory's exception type, and the built system is dropped rather than
                // returned.
                try {
                    rManDictationSystem.startup();
                } catch (final RManInitializationException e) {
                    throw new DictationSystemInitializationException("Unable to initialize " + getDictationSystemType().getLabel(), e);
                }

                return rManDictationSystem;
            }
        };
    }

    public static class DefaultRManLauncher implements IntegratedDictationLauncher<RManInitializationException> {

        private final CommandLauncher mCommandLauncher;

        private final String mApplicationFullPath;

        /**
         * @param applicationFullPath
         *            Full path of the application.
         * @see CommandLauncher#CommandLauncher(String, String)
         */
        public DefaultRManLauncher(final String applicationFullPath) {
            mApplicationFullPath = applicationFullPath;
            // The launcher is given the label and path once at construction, so every later launch
            // reuses the same command.
            mCommandLauncher = new CommandLauncher(DictationSystemEnum.RMAN.getLabel(), mApplicationFullPath);
        }

        @Override
        public void launch() throws RManInitializationException {
            // Catches every Exception, unchecked ones included, so any launch failure reaches
            // callers as RManInitializationException with the application path in its message.
            try {
                mCommandLauncher.launch();
            } catch (final Exception e) {
                throw new RManInitializationException("Unable to launch rMan: " + mApplicationFullPath, e);
            }
        }
    }

    /**
     * Checked exception for launch failures. Within this code, DefaultRManLauncher throws it and
     * the builder converts it into DictationSystemInitializationException.
     */
    public static class RManInitializationException extends Exception {

        /**
         * Constructs an instance of <code>RManInitializationException</code> with the specified detail message.
         */
        public RManInitializationException(final String string) {
            super(string);
        }

        /**
         * Constructs an instance of <code>RManInitializationException</code> with the specified detail message and cause.
         * 
         * @param msg
         *            the detail message.
         */
        public RManInitializationException(final String msg, final Throwable cause) {
            super(msg, cause);
        }
    }
}
