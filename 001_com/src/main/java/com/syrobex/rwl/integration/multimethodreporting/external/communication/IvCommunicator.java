/*
 * Declares reporting operations: signing, sending to a transcriptionist, fetching report templates
 * and quick texts, saving drafts, notifying status, and managing private quick texts. Only the
 * add, update and delete quick-text methods return a value or declare checked exceptions. The
 * other methods return nothing, so a caller gets no result or checked failure back from them.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.multimethodreporting.lib.DuplicateQuickTextNameServiceException;
import com.syrobex.multimethodreporting.lib.InvalidQuickTextIdServiceException;
import com.syrobex.multimethodreporting.lib.InvalidQuickTextServiceException;
import com.syrobex.multimethodreporting.lib.TemporarilyUnavailableServiceException;
import com.syrobex.multimethodreporting.lib.UnknownAuthorServiceException;
import com.syrobex.multimethodreporting.lib.UnknownOwnerServiceException;
import com.syrobex.rwl.dictation.ReportContent;
import com.syrobex.rwl.multimethodreporting.MultiMethodDraftData;

import java.io.File;

public interface IvCommunicator {

	void signReport(UniversalWorkflowItemId id, ReportContent reportContent);

	void sendToTranscriptionist(UniversalWorkflowItemId id, File filePath,
			ReportContent reportContent);

	public void fetchReportTemplates(String ownerId);

	public void fetchQuickTexts(String ownerId);

	public void saveDraft(UniversalWorkflowItemId id,
			MultiMethodDraftData draftData);

	public void notify(String status, String message, String errorFlag,
			String errorMessageSeen);

	/**
	 * Unlike updateQuickText and deleteQuickText, it takes the owner id separately and can fail
	 * with UnknownAuthorServiceException rather than UnknownOwnerServiceException.
	 */
	public MultiMethodQuickText addPrivateQuickText(String ownerUserId,
			MultiMethodQuickText quickText)
			throws UnknownAuthorServiceException,
			DuplicateQuickTextNameServiceException,
			InvalidQuickTextServiceException,
			TemporarilyUnavailableServiceException, ServiceException,
			PersistenceException;

	/**
	 * The only method declared to throw InvalidQuickTextIdServiceException.
	 */
	public MultiMethodQuickText updateQuickText(MultiMethodQuickText quickText)
			throws UnknownOwnerServiceException,
			DuplicateQuickTextNameServiceException,
			InvalidQuickTextServiceException,
			InvalidQuickTextIdServiceException,
			TemporarilyUnavailableServiceException, ServiceException,
			PersistenceException;

	/**
	 * Reports its outcome as a boolean as well as through its declared exceptions.
	 */
	public boolean deleteQuickText(MultiMethodQuickText quickText)
			throws UnknownOwnerServiceException,
			InvalidQuickTextServiceException,
			TemporarilyUnavailableServiceException, ServiceException,
			PersistenceException;

	public void finishedLoadingDraft(UniversalWorkflowItemId id);

}
