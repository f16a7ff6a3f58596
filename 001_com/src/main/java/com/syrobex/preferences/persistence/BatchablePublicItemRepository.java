package com.syrobex.preferences.persistence;

import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;

/** Collects modifications and locally writes them when commit is called. 
*
* One BatchablePublicItemRepository should be created for each operation you are doing and 
* then discarded.
*
* Calling commit multiple times in this class is illegal.
*/
public interface BatchablePublicItemRepository extends PublicItemRepository {
    /**
    * @return null. Returning a PersistentPreferenceItem is unsafe until commit is called.
    */
    public PersistentPreferenceItem newPublicItem(Object item);
    
    /**
     * Only queues the update; nothing is written until commit.
     */
    public void setPublicItem(PersistentPreferenceItem item, PersistentPreferenceItem newValue);

    /**
     * Only queues the delete; nothing is written until commit.
     */
    public void deletePublicItem(PersistentPreferenceItem item);

    /**
     * May be called only once; a second call is illegal.
     */
    public void commit() throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException, PersistentPreferenceItemConflictException;
}
