/*
 * Runs one queued report-signing task. It reads the report metadata, converts the report body
 * where needed, and signs it through the batch-capable service or, when that is null, the legacy
 * single-item service. On success the item is removed from the signing store. On a caught failure
 * the item's stored failure count is raised, and the item moves to the failure store once
 * TransferRunnableUtils decides there were too many failures. The listener receives taskStarted,
 * then taskCompleted or taskCancelled; a failure before the start signal yields only
 * taskCancelled.
 */
package com.syrobex.rwl.dictation.transfermanager;

import Notification.Notifier;

import TimeUtilities.StopWatch;

import com.google.common.collect.ImmutableSet;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.datamodels.worklistcommon.dictationdata.ReportType;
import com.syrobex.lib.desktoputilities.editor.EditorContent;
import com.syrobex.lib.desktoputilities.editor.converter.ContentConverterException;
import com.syrobex.lib.desktoputilities.editor.converter.EditorContentConverterUtils;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.multimethodreporting.lib.CdaToHtmlTransformerException;
import com.syrobex.multimethodreporting.lib.ReportConversionService1;
import com.syrobex.worklist.integration.WorklistAuditSender;
import com.syrobex.worklistservice.lib.WorkflowServices4;
import com.syrobex.worklistservice.lib.WorkflowServices5;

import java.io.IOException;
import java.util.Date;

/**
 * This class is the upload task runnable that sends a report to the signing workflow service.
 */
class ReportUploadRunnable implements Runnable {
    /**
     * Action label passed to TransferRunnableUtils when the item is moved to the failure store.
     */
    private final static String SIGN_ACTION = "sign the repor";

    /**
     * Legacy service, used only when mWorkflowServices5 is null; it signs the leading item alone.
     */
    private final WorkflowServices4 mWorkflowServices4;
    /**
     * When non-null, this service is used for every signing and receives all workflow item ids in
     * one call; null selects the legacy path.
     */
    private final WorkflowServices5 mWorkflowServices5;
    private final ReportConversionService1 mReportConversionService;
    private final WorklistAuditSender mAuditSender;
    private final TransferProcessListener mUploadListener;
    /**
     * Key of this item in mSigningStore, used both to remove it on success and to count its
     * failures.
     */
    private final String mUniqueId;
    private final DataStore mSigningStore;
    private final ReportMetaData mMetaData;
    private final Notifier mNotifier;
    private final String mPacsUsername;

    ReportUploadRunnable(WorkflowServices4 workflowServices4,
            WorkflowServices5 workflowServices5,
            ReportConversionService1 reportConversionService,
            ReportMetaData metaData,
            WorklistAuditSender auditSender,
            Notifier notifier,
            TransferProcessListener uploadListener,
            String uniqueId, String pacsUsername, DataStore signingStore) {
        mWorkflowServices4 = workflowServices4;
        mWorkflowServices5 = workflowServices5;
        mReportConversionService = reportConversionService;
        mAuditSender = auditSender;
        mNotifier = notifier;
        mMetaData = metaData;
        mUploadListener = uploadListener;
        mUniqueId = uniqueId;
        mPacsUsername = pacsUsername;
        mSigningStore = signingStore;
    }

    @Override
    public void run() {
        try {
            final BasicMetaData basicMetaData = mMetaData.getBasicMetaData();

            // This check runs before any conversion or listener call, so a linked batch with only
            // the legacy service is cancelled without a taskStarted signal.
            if ((mWorkflowServices5 == null) && !basicMetaData.getLinkedItems().isEmpty()){
            	throw new ReportUploadIllegalStateException("Cannot send batch items to legacy service");
            }

            // An unsupported type throws IllegalStateException, which the last catch clause passes
            // to handleException with the exception's own message.
            checkSupportedReportTypes(mMetaData.getReportType());
            String report = mMetaData.getReportText();

            // CDA is converted by the remote conversion service using the organization code, and
            // IMS_HTML is converted locally. RIS_HTML and STRING text is sent as stored.
            if (ReportType.CDA.equals(mMetaData.getReportType())) {
                report = mReportConversionService.convertReport(mMetaData.getOrganizationCode(), mMetaData.getReportText());
            } else if (ReportType.IMS_HTML.equals(mMetaData.getReportType())) {
                report = convertImsHtmlToRisHtml(mMetaData.getReportText());
            }

            signalUploadStarted(basicMetaData);
            // This runs after taskStarted and before the signing call, and covers every workflow
            // item id of the report; the final argument is false.
            mUploadListener.ensureDictationStateExists(basicMetaData.getAllWorkflowItemIds(), basicMetaData.isAddendum(), basicMetaData.isLinked(), false);

            DebugUtilities.printTrace("Sending the report text to the signing workflow service for " +
                    basicMetaData.getLeadingItemId() + " isAddendum: " + basicMetaData.isAddendum());

            DebugUtilities.printDebug("Report text: " + report);

            StopWatch stopWatch = new StopWatch();
            stopWatch.start();

            // Only non-addendum reports get an audit entry after signing; addenda are signed
            // without one.
            if (basicMetaData.isAddendum()) {
                doSignAddendumReport(basicMetaData, report);
            } else {
                doSignDictationReport(basicMetaData, report);
                auditReportSigning(basicMetaData);
            }

            stopWatch.stop();

            DebugUtilities.printTrace(">> Sending the report text for " +
                    basicMetaData.getLeadingItemId() +
                    " to the signing workflow service took: " +
                    stopWatch.getElapsedTime() + " ms");

            // Completion is signalled before the store entry is removed, so a failed removal
            // leaves the listener told of success while the item stays in the store.
            signalUploadComplete(mMetaData);
            cleanSigningItem();
        } catch (ServiceException se) {
            handleException(se, "Unable to sign " + "the " + "report");
        } catch (CdaToHtmlTransformerException cde) {
            handleException(cde, "Unable to convert the " + "CDA report to RIS_HTML report");
        } catch (ContentConverterException cce) {
            handleException(cce, "Unable to convert the " + "IMS_HTML report to RIS_HTML report");
        } catch (ReportUploadIllegalStateException ruie) {
            handleException(ruie, "Cannot send batch items to legacy service");
        } catch (IllegalStateException ise) {
            handleException(ise, ise.getMessage());
        }
    }

    /**
     * Wraps the text as IMS HTML editor content, converts it to the RIS format and returns the
     * converted content string.
     */
    private static String convertImsHtmlToRisHtml(String imsHtmlReport) throws ContentConverterException {
        return EditorContentConverterUtils.convertToRisFormat(EditorContent.newImsHtmlContent(imsHtmlReport)).getContent();
    }

    private void cleanSigningItem() {
        try {
            mSigningStore.remove(mUniqueId);
        } catch (IOException ioe) {
            DebugUtilities.printException(
                    "Unable to remove meta data file " + mUniqueId +
                            ". " + "Will need some cleanup or else the application " +
                            "will try to sign the report again at startup.", ioe);
        }
    }

    /**
     * The supported set holds CDA, RIS_HTML, IMS_HTML and STRING. Any other value, including null,
     * throws, because ImmutableSet.contains(null) is false.
     */
    private static void checkSupportedReportTypes(ReportType reportType) {
        ImmutableSet<ReportType> supportedReportTypes = ImmutableSet.of(ReportType.CDA, ReportType.RIS_HTML, ReportType.IMS_HTML, ReportType.STRING);

        if (!supportedReportTypes.contains(reportType)) {
            throw new IllegalStateException(
                    "Unsupported report type[" + reportType + "]. " +
                    " The supported types are: " + supportedReportTypes);
        }
    }

    /**
     * Sends one audit call per workflow item id, keyed by that item's accession number.
     */
    private void auditReportSigning(BasicMetaData basicMetaData) {
        for (final WorkflowItemId itemId : basicMetaData.getAllWorkflowItemIds()) {
            mAuditSender.auditDictationCompleted(itemId.getAccessionNumber());
        }
    }

    private void signalUploadComplete(ReportMetaData metaData) {
        mUploadListener.taskCompleted(mUniqueId, metaData);
    }

    private void signalUploadStarted(final BasicMetaData basicMetaData) {
        mUploadListener.taskStarted(mUniqueId, basicMetaData.getAllWorkflowItemIds());
    }

    /**
     * Service 5 signs all ids with the creation date and linked flag. The legacy service signs
     * only the leading item and refuses any linked items, repeating the guard in run. The stored
     * long date is read as milliseconds by new Date.
     */
    private void doSignAddendumReport(BasicMetaData basicMetaData, String reportText) throws ServiceException, ReportUploadIllegalStateException {
        if (mWorkflowServices5 != null) {
            mWorkflowServices5.signAddendumReports(basicMetaData.getAllWorkflowItemIds(), new Date(basicMetaData.getCreationDate()), reportText, basicMetaData.isLinked());
        } else {
            if (! basicMetaData.getLinkedItems().isEmpty()){
                throw new ReportUploadIllegalStateException("Should not have any linked items at that point !");
            }

            mWorkflowServices4.signAddendumReport(basicMetaData.getLeadingItemId(), new Date(basicMetaData.getCreationDate()), reportText);
        }
    }

    /**
     * Chooses the service the same way as doSignAddendumReport, but calls the dictation-report
     * signing methods.
     */
    private void doSignDictationReport(BasicMetaData basicMetaData, String reportText) throws ServiceException, ReportUploadIllegalStateException {
        if (mWorkflowServices5 != null) {
            mWorkflowServices5.signDictationReports(basicMetaData.getAllWorkflowItemIds(), new Date(basicMetaData.getCreationDate()), reportText, basicMetaData.isLinked());
        } else {
            if (! basicMetaData.getLinkedItems().isEmpty()){
                throw new ReportUploadIllegalStateException("Cannot send batch items to legacy service");
            }

            mWorkflowServices4.signDictationReport(basicMetaData.getLeadingItemId(), new Date(basicMetaData.getCreationDate()), reportText);
        }
    }

    /**
     * Logs the error and raises the stored failure count, then asks TransferRunnableUtils whether
     * the limit is reached. If it is, the item moves to the failure store and the message ends
     * with the PACS administrator advice; otherwise the message announces a retry. For example,
     * "Unable to sign the report" becomes "Unable to sign the report. Please see your PACS
     * administrator." The listener then receives taskCancelled with the failure-store flag.
     */
    private void handleException(Exception exception, String errorMessage) {
        DebugUtilities.printException(errorMessage, exception);
        String userMessage = errorMessage + ".";

        try {
            // A failure to raise the count is only logged, and the too-many-failures decision
            // below still runs.
            MetaDataStoreUtils.incrementFailureCount(mSigningStore.getItem(mUniqueId), ReportMetaData.class.getClass());
        } catch (IOException ioe) {
            DebugUtilities.printException("Could not increment failure count for SigningStore item: " + mUniqueId, ioe);
        }

        boolean movedToFailureStore = false;

        if (TransferRunnableUtils.checkTooManyFailures(mSigningStore, mUniqueId, mPacsUsername, "Report could not be uploaded.", exception, mNotifier, mMetaData.getBasicMetaData().toString())) {
            TransferRunnableUtils.moveToFailureStoreAndHandleException(mSigningStore, mUniqueId, SIGN_ACTION);

            userMessage += " Please see your PACS administrator.";
            movedToFailureStore = true;
        } else {
            userMessage += " MelvaVo will try again in a few minutes.";
        }

        mUploadListener.taskCancelled(mUniqueId, mMetaData.getBasicMetaData().getAllWorkflowItemIds(), userMessage, movedToFailureStore);
    }

    /**
     * Checked exception thrown when linked items meet the legacy service; its own catch clause in
     * run gives it a fixed user message.
     */
    static class ReportUploadIllegalStateException extends Exception {
		public ReportUploadIllegalStateException(String message) {
			super(message);
		}
    }
}
