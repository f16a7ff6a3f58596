/*
 * Carries out quick text writes by handing each item to a caching persister and casting the result
 * back to a quick text. The same persister object also serves as the inherited repository, so
 * fetchQuickTexts refreshes the very object that writes go through. Only PersistenceException is
 * declared, which narrows the interface's longer exception lists.
 */
package com.syrobex.rwl.multimethodreporting.quicktext;

import com.google.common.base.Preconditions;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodQuickText;
import com.syrobex.lib.desktoputilities.persistence.CachingPersister;
import com.syrobex.lib.desktoputilities.persistence.exception.PersistenceException;

public class QuickTextPersisterImpl extends QuickTextFetcherImpl implements QuickTextPersister {

    private final CachingPersister mCachingPersister;
    
    public QuickTextPersisterImpl(CachingPersister quickTextPersister) {
        // The persister is passed to the parent as its repository, so reads and writes share one
        // object.
        super(quickTextPersister);
        this.mCachingPersister = Preconditions.checkNotNull(quickTextPersister);
    }

    @Override
    public MultiMethodQuickText addPrivateQuickText(String radiologistName, MultiMethodQuickText quickText) throws PersistenceException {
        // The cast assumes the caching persister returns a quick text when given one. Any other
        // result throws ClassCastException.
        return (MultiMethodQuickText) mCachingPersister.addItem(quickText);
    }

    @Override
    public MultiMethodQuickText updateQuickText(MultiMethodQuickText quickText) throws PersistenceException {
        return (MultiMethodQuickText) mCachingPersister.updateItem(quickText);
    }

    @Override
    public boolean deleteQuickText(MultiMethodQuickText quickText) throws PersistenceException {
        return mCachingPersister.deleteItem(quickText);
    }

    /**
     * Exposes the shared persister, so callers can reach the same object used for both reads and
     * writes.
     */
    public CachingPersister getCachingPersister() {
        return mCachingPersister;
    }
}
