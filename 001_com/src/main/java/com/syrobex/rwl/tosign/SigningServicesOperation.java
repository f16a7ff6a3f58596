package com.syrobex.rwl.tosign;

import com.syrobex.datamodels.signing.SigningItem;
import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.tosign.table.ToSignWorklistModel;

import java.util.List;

/**
 * Signing operations for the To Sign worklist. Unless noted, methods block behind a progress
 * dialog and so are meant for the event thread.
 */
public interface SigningServicesOperation {

    /**
     * Updates the given worklist model of items which are signable.
     *
     * Blocking method. Must be called on EDT.
     */
    void updateToSignWorklistModel(ToSignWorklistModel toReadWorklistModel);

    /**
     * Signs the specified itemId with the given content.
     *
     * Blocking method. Must be called on EDT.
     * @param contentVersion Version of the content that is being signed.
     * @param content The report to sign.
     */
    String doSign(SigningItemId itemId, String contentVersion, String content) throws ServiceException;

    /**
     * Cancels the pending report query started by updateReportToSign, if there is one; it does
     * nothing when none has run.
     */
    void cancelReportQuery();

    /**
     * Asynchronously sets the report for the given SigningItem.
     */
    void updateReportToSign(SigningItem signingItem, ToSignReportEditor reportEditor);

    /**
     * Starts a signature on the given SigningItemId.
     *
     * Blocking method. Must be called on EDT.
     *
     * @param itemId the signing item Id to start.
     */
    void startSignature(SigningItemId itemId) throws ServiceException;

    /**
     * Cancels a signature on the given SigningItemId
     *
     * Blocking method. Must be called on EDT.
     *
     * @param itemId the signing item Id to cancel.
     * @return true if the cancel succeeded.
     */
    boolean cancelSignature(SigningItemId itemId);

    /**
     * Retrieves the list of SigningItem signble by the current user.
     *
     * Blocking method.
     */
    List getItemsToSign() throws ServiceException;
}
