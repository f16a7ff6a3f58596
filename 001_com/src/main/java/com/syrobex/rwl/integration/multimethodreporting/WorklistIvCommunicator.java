/*
 * Adapts calls arriving through the IvCommunicator interface onto three collaborators supplied at
 * construction. Report, draft and notification calls go to the multi-method dictation system,
 * template queries go to the report template fetcher, and quick-text queries and edits go to the
 * quick text persister. The class keeps no state besides these three references. Each method does
 * at most a trace log and one delegated call, so ordering and threading are whatever the caller
 * and the collaborators impose.
 */
package com.syrobex.rwl.integration.multimethodreporting;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.multimethodreporting.lib.DuplicateQuickTextNameServiceException;
import com.syrobex.multimethodreporting.lib.InvalidQuickTextIdServiceException;
import com.syrobex.multimethodreporting.lib.InvalidQuickTextServiceException;
import com.syrobex.multimethodreporting.lib.TemporarilyUnavailableServiceException;
import com.syrobex.multimethodreporting.lib.UnknownAuthorServiceException;
import com.syrobex.multimethodreporting.lib.UnknownOwnerServiceException;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;
import com.syrobex.rwl.multimethodreporting.quicktext.QuickTextPersister;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplateFetcher;

import java.io.File;

public class WorklistIvCommunicator implements IvCommunicator {

    private final MultiMethodDictationSystem mMultiMethodDictationSystem;
    private final ReportTemplateFetcher mReportTemplateFetcher;
    private final QuickTextPersister mQuickTextPersister;

    public WorklistIvCommunicator(final MultiMethodDictationSystem multiMethodDictationSystem,
            final ReportTemplateFetcher reportTemplateFetcher, final QuickTextPersister quickTextPersister) {
        // Each collaborator is checked with Preconditions.checkNotNull, so a null argument fails
        // construction with a NullPointerException rather than failing later inside a forwarded
        // call.
        mMultiMethodDictationSystem = Preconditions
                .checkNotNull(multiMethodDictationSystem);
        mReportTemplateFetcher = Preconditions.checkNotNull(reportTemplateFetcher);
        mQuickTextPersister = Preconditions.checkNotNull(quickTextPersister);
    }

    @Override
    public void sendToTranscriptionist(final UniversalWorkflowItemId itemId, final File audioFile,
            final ReportContent reportContent) {
        // Passes the item id, audio file and report content through as they are; no null checks
        // are made here, so their handling is left to the dictation system.
        mMultiMethodDictationSystem.sendToTranscriptionist(itemId, audioFile, reportContent);
    }

    @Override
    public void signReport(final UniversalWorkflowItemId itemId,
            final ReportContent reportContent) {
        // Signing maps to the dictation system's sign method with the same item id and report
        // content.
        mMultiMethodDictationSystem.sign(itemId, reportContent);
    }

    @Override
    public void saveDraft(final UniversalWorkflowItemId itemId, final MultiMethodDraftData draftData) {
        mMultiMethodDictationSystem.saveDraft(itemId, draftData);
    }

    @Override
    public void fetchReportTemplates(final String jsonQueryEnvelope) {
        DebugUtilities
                .printTrace("Received a message from the external application to get report templates. The templates "
                        + "will be pushed back to the external app shortly...");
        // The query envelope string is passed on as received, without parsing; this method returns
        // nothing, so templates do not come back through this call.
        mReportTemplateFetcher.fetchReportTemplates(jsonQueryEnvelope);
    }

    @Override
    public void fetchQuickTexts(final String queryJsonString) {
        DebugUtilities
                .printTrace("Received a message from the external application to get quick texts. The quick texts will "
                        + "be pushed back to the external app shortly.");
        // As with template fetching, the query string is forwarded untouched and no result is
        // returned from this call.
        mQuickTextPersister.fetchQuickTexts(queryJsonString);
    }

    @Override
    public void notify(final String severity, final String title, final String message, final String debugMessage) {
        // The four strings are handed over in the same order; this class does not interpret the
        // severity value.
        mMultiMethodDictationSystem.notify(severity, title, message, debugMessage);
    }

    @Override
    public MultiMethodQuickText addPrivateQuickText(final String ownerUserId, final MultiMethodQuickText quickText)
            throws UnknownAuthorServiceException, DuplicateQuickTextNameServiceException,
            InvalidQuickTextServiceException, TemporarilyUnavailableServiceException, ServiceException,
            PersistenceException {
        DebugUtilities
                .printTrace("Received a message from the external application to add quick text: " + quickText
                        + " for author " + ownerUserId);
        // Returns whatever quick text the persister gives back rather than the argument, and any
        // of the declared service or persistence exceptions reach the caller unchanged.
        return mQuickTextPersister.addPrivateQuickText(ownerUserId, quickText);
    }

    @Override
    public MultiMethodQuickText updateQuickText(final MultiMethodQuickText quickText) throws UnknownOwnerServiceException,
            DuplicateQuickTextNameServiceException, InvalidQuickTextServiceException,
            InvalidQuickTextIdServiceException, TemporarilyUnavailableServiceException, ServiceException,
            PersistenceException {
        DebugUtilities
                .printTrace("Received a message from the external application to update quick text: " + quickText);
        // Same pass-through as adding: the persister's returned quick text and its exceptions
        // reach the caller directly.
        return mQuickTextPersister.updateQuickText(quickText);
    }

    @Override
    public boolean deleteQuickText(final MultiMethodQuickText quickText) throws UnknownOwnerServiceException,
            InvalidQuickTextServiceException, TemporarilyUnavailableServiceException, ServiceException,
            PersistenceException {
        DebugUtilities
                .printTrace("Received a message from the external application to delete quick text: " + quickText);
        // The boolean result comes straight from the persister; its meaning is defined there, not
        // here.
        return mQuickTextPersister.deleteQuickText(quickText);
    }

    @Override
    public void finishedLoadingDraft(final UniversalWorkflowItemId itemId) {
        DebugUtilities
                .printTrace("Received a message from the external application that the draft data was finished "
                        + "loading for item : " + itemId);
        // Only the item id is forwarded, after the trace, so the dictation system can act on the
        // end of draft loading.
        mMultiMethodDictationSystem.finishedLoadingDraft(itemId);
    }
}
