package com.syrobex.rwl.integration.multimethodreporting.template;

import com.syrobex.datamodels.worklistcommon.mmr.MultiModalQuickText;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.multimethodreporting.lib.DuplicateQuickTextNameServiceException;
import com.syrobex.multimethodreporting.lib.InvalidQuickTextIdServiceException;
import com.syrobex.multimethodreporting.lib.InvalidQuickTextServiceException;
import com.syrobex.multimethodreporting.lib.QuickTextConflictServiceException;
import com.syrobex.multimethodreporting.lib.QuickTextQueryParams;
import com.syrobex.multimethodreporting.lib.RefreshInProgressServiceException;
import com.syrobex.multimethodreporting.lib.TemporarilyUnavailableServiceException;
import com.syrobex.multimethodreporting.lib.UnknownAuthorServiceException;
import com.syrobex.multimethodreporting.lib.UnknownOwnerServiceException;

import java.util.List;

/**
 * A report template provider that uses version 3 MMR Web Services, with support for the creation, update, deletion
 * and retrieval of quick texts.
 */
public interface ReportTemplateProvider3 {

    /**
     * @param authorName the name of the author
     * @return a list of the report templates available for the specified author
     */
    List getReportTemplates(String authorName)
        throws ServiceException, ReportTemplateProviderNotInitializedException;

    /**
     * @param authorName the name of the author
     * @return a list of the quick texts for the specified author
     */
    List getQuickTexts(String authorName)
        throws ServiceException, ReportTemplateProviderNotInitializedException;

    /**
     * Returns the status of the template system.
     */
    ReportTemplateClientStatus getReportTemplateClientStatus();

    /**
     * Adds the specified quick text to the server service.
     *
     * @param ownerId the name of the author
     * @param quickText the specified quick text
     * @return the quick text as added by the service
     * @throws UnknownAuthorServiceException if the author is not recognized
     * @throws DuplicateQuickTextNameServiceException if the name already exists in the system for the specified author
     * @throws InvalidQuickTextServiceException if the quick text is invalid
     * @throws TemporarilyUnavailableServiceException if the service is temporarily unavailable
     * @throws ServiceException if any other error occurs
     */
    MultiModalQuickText addPrivateQuickText(String ownerId, MultiModalQuickText quickText)
            throws UnknownAuthorServiceException, DuplicateQuickTextNameServiceException,
            InvalidQuickTextServiceException, TemporarilyUnavailableServiceException, ServiceException;

    /**
     * Updates the specified quick text.
     *
     * @param quickText the specified quick text
     * @return the quick text as updated by the service
     * @throws UnknownOwnerServiceException if the owner is not recognized
     * @throws DuplicateQuickTextNameServiceException if the name already exists in the system for the specified author
     * @throws InvalidQuickTextServiceException if the quick text is invalid
     * @throws InvalidQuickTextIdServiceException if the id or revision id is invalid
     * @throws TemporarilyUnavailableServiceException if the service is temporarily unavailable
     * @throws QuickTextConflictServiceException if the quick text has been modified on the server
     * @throws ServiceException if any other error occurs
     */
    MultiModalQuickText updateQuickText(MultiModalQuickText quickText)
            throws UnknownOwnerServiceException, DuplicateQuickTextNameServiceException,
            InvalidQuickTextServiceException, InvalidQuickTextIdServiceException,
            TemporarilyUnavailableServiceException, QuickTextConflictServiceException, ServiceException;

    /**
     * Deletes the specified quick text.
     *
     * @param quickText the specified quick text
     * @return <tt>true</tt> if the quick text was deleted successfully, <tt>false</tt> otherwise
     * @throws UnknownOwnerServiceException if the owner is not recognized
     * @throws InvalidQuickTextServiceException if the quick text to be deleted is invalid
     * @throws TemporarilyUnavailableServiceException if the service is temporarily unavailable
     * @throws ServiceException if any other error occurs
     */
    boolean deleteQuickText(MultiModalQuickText quickText)
            throws UnknownOwnerServiceException, InvalidQuickTextServiceException,
            TemporarilyUnavailableServiceException, ServiceException;

    /**
     * Searches for quick texts using the specified query parameters.
     *
     * @param params the query parameters
     * @return a list of quick texts that match the query parameters
     * @throws UnknownOwnerServiceException if the owner is not recognized
     * @throws RefreshInProgressServiceException if a refresh is in progress
     * @throws TemporarilyUnavailableServiceException if the service is temporarily unavailable
     * @throws ServiceException if any other error occurs
     */
    List getQuickTextsWithParams(QuickTextQueryParams params)
         throws UnknownOwnerServiceException, TemporarilyUnavailableServiceException,
                RefreshInProgressServiceException, ServiceException;
}
