package com.syrobex.preferences.persistence;

import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;

import java.util.Collection;

/**
 * Provides an interface for accessing and making changes to PreferenceItems.
 * There are two sets of PreferenceItems, public and private items.
 * <p>
 * Public items are available to and visible by all users in an enterprise. They
 * are usually stored on a server.
 * <p>
 * Private items are only available to the the current user and can not be seen
 * by any other users.
 */
public interface PreferenceItemRepository<T> extends PublicItemRepository<T> {

    /**
     * @return a Colleciton of <code>PersistentPreferenceItem</code>s.
     */
    Collection getPublicItems() throws PreferenceItemRepositoryCommunicationException;

    /**
     * @return a Collection of <code>PersistentPreferenceItem</code>s.
     */
    Collection getPrivateItems();

    /**
     * <p>
     * The new item should be considered a new id, not the id of the id of the
     * source.
     * <p>
     * Sets the private scope of the preference item to private. If there
     * already exists an preference item with the same
     * <code>PersistentPreferenceItemId</code> or a public item with the same
     * name then a PersistentPreferenceException will be thrown, the caller
     * needs to decide what to do in the case that a preference item with the
     * same id exists (this method will not just silently replace or overwrite a
     * data that might have been previously created by another application).
     *
     * @throws PersistentPreferenceItemConflictException .
     */
    PersistentPreferenceItem newPrivateItem(T preferenceItem) throws PersistentPreferenceItemConflictException;

    /**
     * <p>
     * This method will only work with a private item. It will
     * modify the private item that has the same id as the
     * <code>newPreferenceItem</code>. This method will verify that the old
     * preference item, <code>oldPersistentPreferenceItem</code>, is up to date
     * by comparing it with the private item that exists in the private item
     * collection. This method throws a
     * <code>PersistentPreferenceItemConflictException</code> if the
     * oldPreferenceItem isn't up to date.
     *
     * @throws PersistentPreferenceItemConflictException
     */
    void setPrivateItem(PersistentPreferenceItem oldPersistentPreferenceItem,
                        PersistentPreferenceItem newPreferenceItem) throws PersistentPreferenceItemConflictException;

    /**
     * <p>
     * Promotes the private item that has the same <code>PreferenceItemId</code>
     * as the <code>PersistentPreferenceItem</code> to a public item. If a item
     * with the same <code>PreferenceItemId</code> already exists then the
     * private can not be promoted to a public item.
     *
     * @throws PersistentPreferenceItemConflictException
     * @throws PreferenceItemRepositoryCommunicationException this exception wrap a number of nested IOExceptions and
     *                                                        other exceptions, all or which indicate that we couldn't
     *                                                        communicate with the Central Repository.  The caller
     *                                                        should not expect this to be thrown and can safely catch
     *                                                        and ignore this exception if appropriate.
     * @throws MaxAttemptsReachedException                    will only be thrown when a number of concurrent calls
     *                                                        to this method are made and the
     *                                                        <code>maxNumberOfAttempts</code> is reached.
     */
    PersistentPreferenceItem promoteToPublic(PersistentPreferenceItem item) throws PreferenceItemRepositoryCommunicationException,
            MaxAttemptsReachedException,
            PersistentPreferenceItemConflictException;

    /**
     * Deletes the private preference item, <code>PersistentPreferenceProtocol</code>, that
     * has the <code>PersistentPreferenceItemId</code> that matches the
     * <code>PersistentPreferenceItemId</code> in the method's argument. If there
     * is no private preference item corresponding to the
     * <code>PersistentPreferenceItemId</code> then it does nothing.
     */
    void deletePrivateItem(PersistentPreferenceItem item);

    /**
     * Returns a collection of the PersistentPreferenceItem based on a cached
     * value of the items obtained by calling getPublicItems().
     */
    Collection getCachedPublicItems();

    /**
     * @return true if this PreferenceItemRepository has an available connection
     * to a public repository of preference items.
     */
    boolean isPublicRepoAvailable();

    /**
     * Retrieves the public item with the corresponding id.
     *
     * @return the Public Preference Item with this id, if there is one,
     * otherwise null.
     */
    PersistentPreferenceItem getPublicItem(PersistentPreferenceItemId id) throws PreferenceItemRepositoryCommunicationException;

    /**
     * Retrieves the cached public item with the corresponding id.
     *
     * @return the cached public Preference Item with this id, if there is one,
     * otherwise null.
     */
    PersistentPreferenceItem getCachedPublicItem(PersistentPreferenceItemId id);

    /**
     * Retrieves the private item with the corresponding id.
     *
     * @return the Private Preference Item with this id, if there is one,
     * otherwise null.
     */
    PersistentPreferenceItem getPrivateItem(PersistentPreferenceItemId id);

    /**
     * Implementations that cannot batch throw UnsupportedOperationException here.
     */
    BatchablePublicItemRepository createBatchablePublicItemRepository() throws UnsupportedOperationException;
}
