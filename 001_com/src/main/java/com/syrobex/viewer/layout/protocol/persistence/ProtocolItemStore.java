/*
 * Untyped contract for reading and writing protocol items in private and public scope.
 * ProtocolItemRepository both implements it and delegates to an instance of it, casting each
 * Object to ProtocolItem. Public-scope reads and writes may throw communication and retry-limit
 * exceptions, while the private-scope ones declare nothing except the update conflict.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;

import java.util.Collection;

public abstract interface ProtocolItemStore {
	public abstract Collection getAllItems();
	public abstract void setActive(Object o, boolean flag);
	/**
	 * ProtocolItemRepository calls this both in loadItems, with its lock disabled, and in
	 * reloadPublicItems.
	 */
	public abstract Collection getPublicItems() throws PreferenceItemRepositoryCommunicationException;
	public abstract Collection getPrivateItems();
	public abstract Collection fetchPublicItems();
	public abstract Object createPrivateItem(Object obj);
	public abstract Object createPublicItem(Object obj) throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException;
	public abstract void updatePrivateItem(Object obj, Object obj1) throws PersistentPreferenceItemConflictException;
	public abstract void updatePublicItem(Object obj, Object obj1) throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException, PersistentPreferenceItemConflictException;
	/**
	 * Returns the promoted item, which ProtocolItemRepository hands back to its own caller.
	 */
	public abstract Object promoteItem(Object obj) throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException;
	public abstract void deletePublicItem(Object obj) throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException, PreferenceItemRepositoryCommunicationException;
	public abstract void deletePrivateItem(Object obj);
	public abstract boolean isAvailable();
	/**
	 * fireChanges uses this only when isAvailable is true, with loadPublicCopy as the fallback.
	 */
	public abstract Object loadPublicVersion(Object obj) throws PreferenceItemRepositoryCommunicationException;
	public abstract Object loadPrivateCopy(Object obj);
	public abstract Object loadPublicCopy(Object obj);
}
