/*
 * Queues create, update and delete requests as TemplateModifier objects and applies them together
 * on commit, through a single modifyTemplate call on the executor. Nothing reaches storage before
 * commit, which is why newPublicItem cannot return the created item. The instance is single use:
 * commit may run once, after which the object should be dropped.
 */
package com.syrobex.preferences.persistence;

import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.PreferenceItemIdGenerator;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepository.TemplateModifier;
import com.syrobex.preferences.persistence.DefaultPreferenceItemRepositoryUtils.TemplateModifierExecutor;
import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Collects modifications and locally writes them when commit is called. 
*
* One DefaultBatchablePublicRepository should be created for each operation you are doing and
* then discarded.
*
* Calling commit multiple times in this class is illegal.
*/
class DefaultBatchablePublicRepository implements BatchablePublicItemRepository {
    private final PreferenceItemComparator mPreferenceItemComparator;
    private final PreferenceItemIdGenerator mIdFactory;
    /**
     * Modifiers in the order the calls were made; commit replays them in exactly this order.
     */
    final List mQueue = new ArrayList();
    private final TemplateModifierExecutor mModifierExecutor;
    private boolean mAlreadyCommit = false;

    public DefaultBatchablePublicRepository(TemplateModifierExecutor modifierExecutor, 
    PreferenceItemComparator comparator, PreferenceItemIdGenerator idFactory) {
        mPreferenceItemComparator = comparator;
        mIdFactory = idFactory;
        mModifierExecutor = modifierExecutor;
    }

    /**
    * @return null. Returning a PersistentPreferenceItem is unsafe before the commit is called.
    */
    @Override
	public PersistentPreferenceItem newPublicItem(Object item) {
        // One-slot array handed to the new-item modifier; it is dropped after this call, so the
        // caller has no way to read the created item and gets null instead.
        PersistentPreferenceItem[] resultForModifierPlaceholder = new PersistentPreferenceItem[1];
        mQueue.add(DefaultPreferenceItemRepositoryUtils.createNewItemModifier(mIdFactory, item, resultForModifierPlaceholder));
        return null;
    }

    @Override
	public void setPublicItem(final PersistentPreferenceItem item, final PersistentPreferenceItem newValue) {
        mQueue.add(DefaultPreferenceItemRepositoryUtils.createUpdateModifier(mPreferenceItemComparator, item, newValue));
    }

    @Override
	public void deletePublicItem(final PersistentPreferenceItem item) {
        mQueue.add(DefaultPreferenceItemRepositoryUtils.createDeleteItemModifer(item));
    }

    @Override
	public void commit() throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException, PersistentPreferenceItemConflictException {
        if (mAlreadyCommit) {
            throw new IllegalStateException("Called commit twice.");
        }
        // The flag is set before the empty check and before running the queue, so even an empty or
        // failed commit blocks any further commit.
        mAlreadyCommit = true;
        
        // An empty queue ends here without calling the executor at all.
        if (mQueue.isEmpty()) {
            return;
        }
        
        try {
            // All queued modifiers run inside one modifyTemplate call and share its serializer, so
            // the batch is applied as a single template modification.
            mModifierExecutor.modifyTemplate(new TemplateModifier(){
                @Override
				public void modify(PreferenceItemSerializer serializer)
                throws PreferenceItemRepositoryException {
                    for (Iterator i = mQueue.iterator(); i.hasNext(); ) {
                        TemplateModifier modifier = (TemplateModifier) i.next();
                        modifier.modify(serializer);
                    }
                }
            });
        }
        // catch this one specifically before rethrowException so it is rethrown unchanged.
        catch (PersistentPreferenceItemConflictException e) {
            throw e;
        }
        catch (PreferenceItemRepositoryException e) {
            DefaultPreferenceItemRepositoryUtils.rethrowException(e);
        }
    }
}
