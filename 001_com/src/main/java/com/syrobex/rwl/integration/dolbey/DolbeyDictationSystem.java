/*
 * Connects the worklist to an external dictation application through files. The builder creates
 * the system, starts the application with a command-line launcher, and turns a launch failure into
 * an initialization error. Opening an order writes study.xml into the configured exchange
 * directory. The order is queried again by accession number when the message is created, and the
 * XML holds patient and exam details. Accession number and patient ID pass through a
 * PostFixStripper built from a preference string. Parking is only logged, and synchronization uses
 * a ManualSynchronizationStrategy.
 */
package com.syrobex.rwl.integration.dolbey;

import static StringUtilities.StringCheck.isStringBlank;
import static com.syrobex.datamodels.worklist.WorklistPatient.PatientName;
import static com.syrobex.datamodels.worklist.WorklistRequestedProcedure.StudyDescription;
import static com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.Modality;
import static com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep.ObservationDateTime;
import static com.syrobex.rwl.util.WorklistOrderUtils.getRemoteImageCount;

import DataStructures.CollectionUtilities;

import StringUtilities.StringJoin;
import StringUtilities.StringSplit;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.session.SessionIdTracker;
import com.syrobex.lib.desktoputilities.util.PostFixStripper;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.process.CommandLauncher;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.dictation.DictationFinalizer;
import com.syrobex.rwl.dictation.DictationSystemBuilder;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemEnum;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemInitializationException;
import com.syrobex.rwl.dictation.DictationSystemFactory.DictationSystemParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferenceParameters;
import com.syrobex.rwl.dictation.DictationSystemPreferences;
import com.syrobex.rwl.dictation.NextOrderCommand;
import com.syrobex.rwl.dictation.AbstractDictationSystemBuilder;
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
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;

public class DolbeyDictationSystem extends ThirdPartyDictationSystem {

    /**
     * Creating the builder only defines it; nothing is launched until buildDictationSystem runs.
     */
    public static final DictationSystemBuilder DOLBEY_BUILDER = createBuilder();

    /**
     * Day, month and four-digit year, each with leading zeros.
     */
    private static final SimpleDateFormat DOLBEY_DATE_FORMAT = new SimpleDateFormat("ddMMyyyy");
    /**
     * Each message is written under this one name inside the exchange directory, so successive
     * open requests target the same path.
     */
    private static final String EXCHANGE_FILE_NAME = "study.xml";

    /**
     * Used only by startUp; construction alone does not start the application.
     */
    private final IntegratedDictationLauncher<DolbeyInitializationException> mLauncher;
    private final File mExchangeDirectoryFullPath;
    /**
     * Built once from the configured post fix identifiers and shared by every open message that
     * this instance creates.
     */
    private final PostFixStripper mPostFixStripper;

    /**
     * The finalizer is built here from a NoAudioTransferManager over the same data service and
     * audit sender, so callers supply neither directly. startUp must be called afterwards to
     * launch the application.
     */
    DolbeyDictationSystem(
            WorklistDataService worklistDataService,
            WorklistAuditSender worklistAuditSender,
            WorklistErrorList worklistErrorList,
            LocalOrderStateTracker localOrderStateTracker,
            File exchangeDirectoryFullPath,
            String postFixIdentifiers,
            NextOrderCommand nextOrderCommand,
            PreferenceNodeInterface audioGuiPreferences,
            DictationSystemPreferences dictationSystemPreferences,
            ThirdPartyDictationSynchronizationStrategy synchronizationStrategy,
            final IntegratedDictationLauncher<DolbeyInitializationException> launcher,
            SessionIdTracker sessionIdTracker) {

        super(DictationSystemEnum.DOLBEY,
                worklistDataService,
                worklistErrorList,
                localOrderStateTracker,
                nextOrderCommand,
                audioGuiPreferences,
                dictationSystemPreferences,
                new DictationFinalizer(new NoAudioTransferManager(worklistDataService, worklistAuditSender)),
                synchronizationStrategy,
                sessionIdTracker);

        mLauncher = launcher;
        mExchangeDirectoryFullPath = exchangeDirectoryFullPath;
        mPostFixStripper = new PostFixStripper(postFixIdentifiers);
    }

    /**
     * The builder calls this right after construction and wraps any failure in a
     * DictationSystemInitializationException.
     */
    final void startUp() throws DolbeyInitializationException {
        mLauncher.launch();
    }

    @Override
    protected void openDictationHook(UniversalWorkflowItemId uwii) {
        DebugUtilities.printTrace("Opening order " + uwii + " with " + getDictationSystemType().getLabel());
        writeMessage(
                mExchangeDirectoryFullPath,
                createOpenMessageFactory(getWorklistDataService(),
                        WorklistOrderUtils.convert(uwii),
                        mPostFixStripper),
                ThirdPartyIntegrationUtilities.createDefaultOpenMessageListener(uwii, getDictationSystemType().getLabel()));
    }

    /**
     * Resolves the fixed file name against the directory. The factory and listener are passed on
     * unchanged, and createMessage is not called in this method.
     */
    static void writeMessage(final File exchangeDirectoryFullPath,
            final DictationMessageFactory messageFactory, final CallListener<?> callListener) {
        ThirdPartyIntegrationUtilities.writeMessage(
                new File(exchangeDirectoryFullPath, EXCHANGE_FILE_NAME),
                messageFactory, callListener);
    }

    @Override
    protected void flagOrderAsParkedHook(OrderEvent orderEvent) {
        final WorkflowItemId workflowItemId = WorklistOrderUtils.convert(orderEvent.getLoadedItemId());
        DebugUtilities.printWarning("Parking orders is not supported by " + getDictationSystemType().getLabel()
                + ". " + workflowItemId + " is not marked as parked.");
    }

    /**
     * Text is assembled by hand inside a declaration that names no encoding. Patient elements come
     * before order elements inside New. Text values are escaped, while dates and image counts are
     * inserted as produced.
     */
    static String buildOpenOrderMessage(WorklistOrder order, PostFixStripper postFixStripper) {
        final StringBuilder builder = new StringBuilder();
        builder.append("<?xml version=\"1.0\" standalone=\"yes\" ?>");
        builder.append("<DictationData>");

        builder.append("<New>");
        addPatientInformation(order, builder, postFixStripper);
        addOrderInformation(order, builder, postFixStripper);
        builder.append("</New>");

        builder.append("</DictationData>");
        return builder.toString();
    }

    /**
     * Elements follow in this order: AccessionNum, ExamDate, ExamType, ExamDesc, Views. The
     * accession number is stripped with the order's own post fix before it is escaped.
     */
    private static void addOrderInformation(WorklistOrder order, StringBuilder builder, PostFixStripper postFixStripper) {
        String cleanedupAccessionNumber = cleanPostFix(postFixStripper,
                order.getAccessionNumber(),
                order.getAccessionNumberPostFix());
        DebugUtilities.printTrace("DolbeyDictationSystem: strip acc# '%s' to '%s' ( ZAP post fix is '%s' )",
                order.getAccessionNumber(),
                cleanedupAccessionNumber,
                order.getAccessionNumberPostFix());
        builder.append("<AccessionNum>" + StringEscapeUtils.escapeXml(cleanedupAccessionNumber) + "</AccessionNum>");
        DebugManager.getDefault().printTrace("Sending accession number: " + cleanedupAccessionNumber + "to Dolbey");
        addOldestObservationDate(order, builder);
        addModality(order, builder);
        addDescription(order, builder);
        addImageCounts(order, builder);
    }

    /**
     * Null dates are skipped. While nothing has been kept yet, any value replaces it, and after
     * that only an earlier non-null date does. For dates day 5, null and day 2, the result is day
     * 2. If no step has a date, ExamDate is left out.
     */
    private static void addOldestObservationDate(WorklistOrder order, StringBuilder builder) {
        /* The exam date sent is the oldest observation date of all scheduled procedure steps. */
        Date oldestObservationDate = null;
        for (final WorklistRequestedProcedure requestedProcedure : order.getRequestedProcedures()) {
            for (final WorklistScheduledProcedureStep step : requestedProcedure.getScheduledProcedureSteps()) {
                final Date observationDate = (Date) step.getProperty(ObservationDateTime);
                if (oldestObservationDate == null
                        || (observationDate != null && observationDate.before(oldestObservationDate))) {
                    oldestObservationDate = observationDate;
                }
            }
        }
        if (oldestObservationDate != null) {
            builder.append("<ExamDate>" + dateFormatForDolbey(oldestObservationDate) + "</ExamDate>");
        }
    }

    /*
     * Builds a list with one entry per requested procedure where all entries are 0, except the first one, which holds
     * the remote image count of the whole order.
     */
    private static void addImageCounts(WorklistOrder order, StringBuilder builder) {
        // nCopies returns an immutable list, so it is copied into an ArrayList that set can
        // change. For example, three requested procedures and a remote count of 12 give "12, 0,
        // 0".
        final List<Integer> emptyImageCounts = Lists.newArrayList(Collections.nCopies(order.getRequestedProcedures().size(), 0));
        final int imageCount = getRemoteImageCount(order);
        // With no requested procedures the list is empty, and set(0) would throw
        // IndexOutOfBoundsException, so the count is dropped.
        if (!emptyImageCounts.isEmpty()) {
            emptyImageCounts.set(0, imageCount);
        }
        builder.append("<Views>" + StringJoin.collectionJoin(emptyImageCounts, ", ") + "</Views>");
    }

    /**
     * Blank descriptions are skipped and the rest are joined with ", ". For example, "CT HEAD",
     * blank and "CT NECK" give "CT HEAD, CT NECK". When every description is blank, ExamDesc is
     * omitted.
     */
    private static void addDescription(WorklistOrder order, StringBuilder builder) {
        final List<String> descriptionsToAdd = new ArrayList<String>();
        for (final WorklistRequestedProcedure requestedProcedure : order.getRequestedProcedures()) {
            final String sd = requestedProcedure.getProperty(StudyDescription);
            if (isStringBlank(sd)) {
                continue;
            }
            descriptionsToAdd.add(sd);
        }
        final String description = StringJoin.collectionJoin(descriptionsToAdd, ", ");
        if (!isStringBlank(description)) {
            builder.append("<ExamDesc>" + StringEscapeUtils.escapeXml(description) + "</ExamDesc>");
        }
    }

    /**
     * Collects one entry per scheduled step across all requested procedures, and duplicates are
     * kept. Two steps that are both "CT" give "CT, CT". Blank modalities are skipped, and the
     * element is omitted if nothing remains.
     */
    private static void addModality(WorklistOrder order, StringBuilder builder) {
        final List<String> modalitiesToAdd = new ArrayList<String>();
        for (final WorklistRequestedProcedure requestedProcedure : order.getRequestedProcedures()) {
            for (final WorklistScheduledProcedureStep step : requestedProcedure.getScheduledProcedureSteps()) {
                final String modality = (String) step.getProperty(Modality);
                if (isStringBlank(modality)) {
                    continue;
                }
                modalitiesToAdd.add(modality);
            }
        }
        final String modality = StringJoin.collectionJoin(modalitiesToAdd, ", ");
        if (!isStringBlank(modality)) {
            builder.append("<ExamType>" + StringEscapeUtils.escapeXml(modality) + "</ExamType>");
        }
    }

    /**
     * The three name elements are written only when a name object exists, and each missing part
     * becomes an empty element. PatientDOB is omitted when no date of birth is found. PatientID is
     * always written last, after being stripped with the order's accession number post fix.
     */
    private static void addPatientInformation(WorklistOrder order, StringBuilder builder, PostFixStripper postFixStripper) {
        final WorklistPatient patient = order.getPatient();
        final WorklistPersonName patientName = patient.getProperty(PatientName);
        if (patientName != null) {
            final String firstName = patientName.getFirstName() == null ? "" : patientName.getFirstName();
            builder.append("<PatientFirstName>" + StringEscapeUtils.escapeXml(firstName) + "</PatientFirstName>");
            final String lastName = patientName.getLastName() == null ? "" : patientName.getLastName();
            builder.append("<PatientLastName>" + StringEscapeUtils.escapeXml(lastName) + "</PatientLastName>");
            final String middleName = patientName.getMiddleName() == null ? "" : patientName.getMiddleName();
            builder.append("<PatientMiddleName>" + StringEscapeUtils.escapeXml(middleName) + "</PatientMiddleName>");
        }
        final Date dob = com.syrobex.datamodels.worklist.util.WorklistOrderUtils.extractDateOfBirth(patient);
        if (dob != null) {
            builder.append("<PatientDOB>" + dateFormatForDolbey(dob) + "</PatientDOB>");
        }
        String cleanedupPatientId = cleanPostFix(postFixStripper,
                patient.getPatientId(),
                order.getAccessionNumberPostFix());
        DebugUtilities.printTrace("DolbeyDictationSystem: strip patient id '%s' to '%s' ( ZAP post fix is '%s' )",
                patient.getPatientId(),
                cleanedupPatientId,
                order.getAccessionNumberPostFix());
        DebugManager.getDefault().printTrace("Sending patient ID: " + cleanedupPatientId + "to Dolbey");
        builder.append("<PatientID>" + StringEscapeUtils.escapeXml(cleanedupPatientId) + "</PatientID>");
    }

    /**
     * Formats through the single static SimpleDateFormat, producing day, month and four-digit year
     * with no separators.
     */
    private static String dateFormatForDolbey(Date date) {
        return DOLBEY_DATE_FORMAT.format(date);
    }

    /**
     * Only the accession number of the item is used for the query. A missing order raises
     * IllegalStateException at message creation rather than a ThirdPartyMessageException.
     */
    static DictationMessageFactory createOpenMessageFactory(WorklistDataService wds, final WorkflowItemId workflowItemId, final PostFixStripper postFixStripper) {
        return new DictationMessageFactory() {
            @Override
            public byte[] createMessage() {
                final WorklistOrder order = WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(wds.getWorklistService(),
                        workflowItemId.getAccessionNumber());
                if (order == null) {
                    throw new IllegalStateException("Unable to query order " + workflowItemId);
                }
                // Encoded as UTF-8, which is what an XML declaration naming no encoding
                // implies.
                return buildOpenOrderMessage(order, postFixStripper).getBytes(Charset.forName("UTF-8"));
            }
        };
    }

    /**
     * Splits on commas through StringSplit with both flags set and wraps the result with
     * CollectionUtilities.finalList.
     */
    static List<String> splitStringIntoList(String source) {
        return CollectionUtilities.finalList(StringSplit.split(source, ",", true, true));
    }

    /**
     * Serves both accession numbers and patient IDs. The first argument is the identifier to
     * strip, and the second is always the order's accession number post fix.
     */
    static String cleanPostFix(final PostFixStripper stripper, String accessionNumber, String accessionNumberPostFix) {
        return stripper.stripPostFix(accessionNumber, accessionNumberPostFix);
    }

    /**
     * Each build creates a launcher from the preferred application path and the current user name,
     * plus a ManualSynchronizationStrategy over the mediator. It then constructs the system and
     * launches the application before returning it.
     */
    private static DictationSystemBuilder createBuilder() {
        return new AbstractDictationSystemBuilder(DictationSystemEnum.DOLBEY) {
            @Override
            public DolbeyDictationSystem buildDictationSystem(
                    DictationSystemParameters dictationSystemParameters,
                    DictationSystemPreferenceParameters dictationSystemPreferenceParameters)
                            throws DictationSystemInitializationException {

                final DefaultDolbeyLauncher defaultDolbeyLauncher = new DefaultDolbeyLauncher(
                        dictationSystemPreferenceParameters.getDolbeyApplicationPath(),
                        dictationSystemParameters.getService().getUser().getUsername());

                final ManualSynchronizationStrategy synchronizationStrategy = new ManualSynchronizationStrategy
                        (dictationSystemParameters.getThirdPartyDictationMediator());

                final DolbeyDictationSystem dolbeyDictationSystem = new DolbeyDictationSystem(
                        dictationSystemParameters.getService(),
                        dictationSystemParameters.getAuditSender(),
                        dictationSystemParameters.getErrorList(),
                        dictationSystemParameters.getTracker(),
                        new File(dictationSystemPreferenceParameters.getDolbeyExchangeFolder()),
                        dictationSystemPreferenceParameters.getDolbeyPostFixIdentifiers(),
                        dictationSystemParameters.getNextOrderCommand(),
                        dictationSystemParameters.getAudioGuiPreferencesRoot(),
                        dictationSystemParameters.getDictationSystemPreferences(),
                        synchronizationStrategy,
                        defaultDolbeyLauncher,
                        dictationSystemParameters.getSessionIdTracker());

                // If the launch fails, the constructed system is discarded and the caller receives
                // the wrapped exception with its cause.
                try {
                    dolbeyDictationSystem.startUp();
                } catch (final DolbeyInitializationException e) {
                    throw new DictationSystemInitializationException("Unable to initialize "
                            + getDictationSystemType().getLabel(), e);
                }

                return dolbeyDictationSystem;
            }
        };
    }

    /**
     * In this file it is thrown only by DefaultDolbeyLauncher.launch.
     */
    public static class DolbeyInitializationException extends Exception {
        public DolbeyInitializationException(String message) {
            super(message);
        }

        public DolbeyInitializationException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /**
     * The command and its parameters are fixed in the constructor, so each instance always
     * launches the same application for the same user.
     */
    public static class DefaultDolbeyLauncher implements IntegratedDictationLauncher<DolbeyInitializationException> {
        private final CommandLauncher mCommandLauncher;
        private final String mApplicationFullPath;

        public DefaultDolbeyLauncher(final String applicationFullPath, final String username) {
            mApplicationFullPath = applicationFullPath;
            mCommandLauncher = new CommandLauncher(DictationSystemEnum.DOLBEY.getLabel(), mApplicationFullPath);
            // Four switches are passed as written, and only the first carries a value, the user
            // name.
            mCommandLauncher.appendParameters("\\username:" + username, "\\fac:0", "\\backdoormodeon", "\\PACSovr");
        }

        @Override
        public void launch() throws DolbeyInitializationException {
            try {
                // Any exception from the launch, checked or unchecked, is wrapped together with
                // the application path.
                mCommandLauncher.launch();
            } catch (final Exception e) {
                throw new DolbeyInitializationException("Unable to launch Dolbey: " + mApplicationFullPath, e);
            }
        }

        /**
         * Gives subclasses access to the configured launcher, parameters included.
         */
        protected CommandLauncher getCommandLauncher() {
            return mCommandLauncher;
        }
    }
}
