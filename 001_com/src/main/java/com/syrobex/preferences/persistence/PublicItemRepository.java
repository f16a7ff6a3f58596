package com.syrobex.preferences.persistence;

import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;

/**
 * This interface abstracts the idea of storing public shared items.
 */
public interface PublicItemRepository<T> {
    /**
     * <p>
     * This method enables users to create the publicItem and allows users to
     * update the publicItem using its children nodes.
     * <p>
     * This creates a new item in the central repository by attempting to promote its private in
     * party version.
     * <p/>
     * The public Item shall not be modified.
     * <p>
     * The new item should be considered a new id, not the similar to the
     * PersistentPreferenceItem it was created from locally. If it was created
     * to be similar then the id will not be similar.
     *
     * @return a new PersistentPrefernceItem (if successful) or null (if it fails).
     * @throws PreferenceItemRepositoryCommunicationException in the case that the call is successful but the
     *                                                        persistent state (in the user preferences) of the in
     *                                                        party view is undetermined.
     * @throws MaxAttemptsReachedException                    will only be thrown when a number of concurrent calls
     *                                                        to this method are made and the
     *                                                        <code>maxNumberOfAttempts</code> is reached.
     */
    PersistentPreferenceItem newPublicItem(T preferenceItem) throws PreferenceItemRepositoryCommunicationException,
            MaxAttemptsReachedException,
            PersistentPreferenceItemConflictException;

    /**
     * Replaces the public item only if it still matches oldPreferenceItem. Otherwise it throws a
     * conflict with the current item.
     */
    void setPublicItem(PersistentPreferenceItem oldPreferenceItem,
                       PersistentPreferenceItem newPreferenceItem) throws PreferenceItemRepositoryCommunicationException,
            MaxAttemptsReachedException,
            PersistentPreferenceItemConflictException;

    /**
     * Deletes the public protocol from the central repository.
     *
     * @throws PreferenceItemRepositoryCommunicationException in the case that the call is successful but the
     *                                                        persistent state (in the user preferences) of the in
     *                                                        party view is undetermined.
     */
    void deletePublicItem(PersistentPreferenceItem preferenceItem) throws PreferenceItemRepositoryCommunicationException,
            MaxAttemptsReachedException;
}
