/*
 * Saves quick text changes by forwarding them to an IvCommunicator. The typed updateItem,
 * deleteItem and addItem each call the communicator and pass a PersistenceException through
 * unchanged. Any other exception is logged and then turned into a PersistenceException by
 * IvCommunicatorQuickTextExceptionConverter. The Object overloads that Persister requires cast
 * their argument and delegate to the typed versions.
 */
package com.syrobex.rwl.integration.multimethodreporting.external;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.persistence.Persister;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.external.communication.IvCommunicator;

public class ExternalQuickTextPersister implements Persister {
    private final IvCommunicator mIvCommunicator;
    /**
     * Fixed at construction: every item added through this persister is stored as a private quick
     * text of this author.
     */
    private final String mAuthorId;

    public ExternalQuickTextPersister(IvCommunicator ivCommunicator, String authorId) {
        this.mIvCommunicator = ivCommunicator;
        this.mAuthorId = authorId;
    }

    public MultiMethodQuickText updateItem(MultiMethodQuickText quickText) throws PersistenceException {
        try {
            return mIvCommunicator.updateQuickText(quickText);
        } catch (PersistenceException exception) {
            // Rethrown as it is, so an error that is already classified is not converted a second
            // time.
            throw exception;
        } catch (Exception exception) {
            DebugUtilities.printException("Error while trying to update a quick text", exception);
            throw IvCommunicatorQuickTextExceptionConverter.convertException(exception);
        }
    }

    public boolean deleteItem(MultiMethodQuickText quickText) throws PersistenceException {
        try {
            return mIvCommunicator.deleteQuickText(quickText);
        } catch (PersistenceException exception) {
            throw exception;
        } catch (Exception exception) {
            DebugUtilities.printException("Error while trying to delete a quick text", exception);
            throw IvCommunicatorQuickTextExceptionConverter.convertException(exception);
        }
    }

    public MultiMethodQuickText addItem(MultiMethodQuickText item) throws PersistenceException {
        // Each add goes through addPrivateItem with the stored author id; no other visibility is
        // offered.
        return addPrivateItem(mAuthorId, item);
    }

    private MultiMethodQuickText addPrivateItem(String id, MultiMethodQuickText quickText) throws PersistenceException {
        try {
            return mIvCommunicator.addPrivateQuickText(id, quickText);
        } catch (PersistenceException exception) {
            throw exception;
        } catch (Exception exception) {
            DebugUtilities.printException("Error while trying to add a private quick text", exception);
            throw IvCommunicatorQuickTextExceptionConverter.convertException(exception);
        }
    }

    @Override
    public boolean canPersist() {
        // Always true, so every add, update and delete is attempted against the communicator.
        return true;
    }

    @Override
    public boolean deleteItem(Object o) throws PersistenceException {
        // An argument that is not a MultiMethodQuickText fails with ClassCastException before the
        // communicator is called.
        return deleteItem((MultiMethodQuickText) o);
    }

    @Override
    public Object updateItem(Object o) throws PersistenceException {
        return updateItem((MultiMethodQuickText) o);
    }

    @Override
    public Object addItem(Object o) throws PersistenceException {
        return addItem((MultiMethodQuickText) o);
    }
}
