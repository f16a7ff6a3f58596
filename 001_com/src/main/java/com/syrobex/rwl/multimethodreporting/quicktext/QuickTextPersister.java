/*
 * Declares write operations for multi-method quick texts, stacked on top of fetching. Each
 * operation returns the service's outcome. Each can fail with specific checked exceptions for an
 * unknown author or owner, a duplicate name, an invalid quick text or id, or temporary
 * unavailability, or more broadly with a ServiceException or PersistenceException.
 */
package com.syrobex.rwl.multimethodreporting.quicktext;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.multimethodreporting.lib.DuplicateQuickTextNameServiceException;
import com.syrobex.multimethodreporting.lib.InvalidQuickTextIdServiceException;
import com.syrobex.multimethodreporting.lib.InvalidQuickTextServiceException;
import com.syrobex.multimethodreporting.lib.TemporarilyUnavailableServiceException;
import com.syrobex.multimethodreporting.lib.UnknownAuthorServiceException;
import com.syrobex.multimethodreporting.lib.UnknownOwnerServiceException;

/**
 * A QuickTextFetcher that can also add, update and delete quick texts.
 */
public interface QuickTextPersister extends QuickTextFetcher {

    /**
     * Returns the quick text as stored. Callers must be ready for a duplicate-name or
     * unknown-author failure.
     */
    MultiMethodQuickText addPrivateQuickText(String radiologistName, MultiMethodQuickText quickText)
            throws UnknownAuthorServiceException, DuplicateQuickTextNameServiceException, InvalidQuickTextServiceException,
            TemporarilyUnavailableServiceException, ServiceException, PersistenceException;

    /**
     * Only update declares both InvalidQuickTextIdServiceException and a duplicate-name failure,
     * since it names an existing item whose new content may clash.
     */
    MultiMethodQuickText updateQuickText(MultiMethodQuickText quickText) 
            throws UnknownOwnerServiceException, DuplicateQuickTextNameServiceException, InvalidQuickTextServiceException,
            InvalidQuickTextIdServiceException, TemporarilyUnavailableServiceException, ServiceException, PersistenceException;

    /**
     * Returns the boolean outcome of the delete. No duplicate-name or invalid-id failure is
     * declared here.
     */
    boolean deleteQuickText(MultiMethodQuickText quickText) 
            throws UnknownOwnerServiceException, InvalidQuickTextServiceException, TemporarilyUnavailableServiceException,
            ServiceException, PersistenceException;

}
