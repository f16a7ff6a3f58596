/*
 * Each method names the specific failures it may raise, and ReportTemplateProtocol3 registers
 * every one of them.
 */
package com.syrobex.multimethodreporting.lib;

import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickText;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

/**
 * Version 3 adds editing an author's private quick texts and querying quick texts with parameters.
 */
public interface ReportTemplateService3 extends ReportTemplateService {
    /**
     * The owner is passed apart from the quick text. An unknown owner is reported as
     * UnknownAuthorServiceException, not the UnknownOwnerServiceException that the other methods
     * declare.
     */
    public MultiModalQuickText addPrivateQuickText(String ownerId, MultiModalQuickText quickText)
            throws UnknownAuthorServiceException, DuplicateQuickTextNameServiceException,
            InvalidQuickTextServiceException, TemporarilyUnavailableServiceException, ServiceException;
    /**
     * No owner id is passed, so the owner, object id and revision id all come from the quick text
     * itself. The revision id travels with it, and a change made on the server since the client
     * read the quick text is reported as QuickTextConflictServiceException.
     */
    public MultiModalQuickText updateQuickText(MultiModalQuickText quickText)
            throws UnknownOwnerServiceException, DuplicateQuickTextNameServiceException,
            InvalidQuickTextServiceException, InvalidQuickTextIdServiceException,
            TemporarilyUnavailableServiceException, QuickTextConflictServiceException, ServiceException;
    public boolean deleteQuickText(MultiModalQuickText quickText)
            throws UnknownOwnerServiceException, InvalidQuickTextServiceException,
            TemporarilyUnavailableServiceException, ServiceException;
    /**
     * This is the only method here that can raise RefreshInProgressServiceException. The returned
     * List is untyped.
     */
    public List getQuickTextsWithParams(QuickTextQueryParams params)
            throws UnknownOwnerServiceException, TemporarilyUnavailableServiceException,
            RefreshInProgressServiceException, ServiceException;
}
