/*
 * Keeps an in-memory cache of protocol items, split into a private map and a public map keyed by
 * UUID, on top of a ProtocolItemStore that it both wraps and implements. Create, update, delete
 * and promote calls go to the store first, then adjust the matching map, then queue an event
 * through SwingUtilities.invokeLater so that weakly held listeners hear of it later on the Swing
 * event thread. putItem keeps the two maps disjoint, so a UUID lives in at most one of them. Reads
 * either reload a map wholesale from the store or, when a lock is configured, read once with the
 * lock off and reconcile that read against a fresh reload.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;
import com.syrobex.viewer.layout.protocol.ProtocolItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.swing.SwingUtilities;

public class ProtocolItemRepository implements ProtocolItemStore {
	/**
	 * putItem rejects ACTIVE, while removeFromMap and isInMap treat it as the private map.
	 */
	public enum AccessType {
		PUBLIC, PRIVATE, ACTIVE;
	}

	private static final AccessType PRIVATE_ACCESS = AccessType.PRIVATE;
	private static final AccessType PUBLIC_ACCESS = AccessType.PUBLIC;
	private static final AccessType ACTIVE_ACCESS = AccessType.ACTIVE;

	/**
	 * Backing store; create, update, delete, promote and load calls reach it before any map
	 * changes.
	 */
	private final ProtocolItemStore store;
	/**
	 * Optional; when it is null, loadItems takes the plain reload path with no reconciliation.
	 */
	private final ResolverSwitch lock;

	/**
	 * Keyed by UUID; putItem refuses a key that is already in the other map, so privateMap and
	 * publicMap never share a key through it.
	 */
	private final Map privateMap = new HashMap();
	private final Map publicMap = new HashMap();
	/**
	 * Listeners are the weak keys and every value is null, so a listener that is no longer
	 * referenced elsewhere drops out without removeListener.
	 */
	final Map listeners = new WeakHashMap();
	/**
	 * Only syncItems consults it, to decide which differing items get written back.
	 */
	private final Predicate filter;

	/**
	 * Uses no lock and an always-true filter, so loads never reconcile and simply reload the map
	 * from the store.
	 */
	public ProtocolItemRepository(ProtocolItemStore store) {
		this(store, null, Predicates.alwaysTrue());
	}

	public ProtocolItemRepository(ProtocolItemStore store, ResolverSwitch lock, Predicate filter) {
		this.store = store;
		this.lock = lock;
		this.filter = filter;
	}

	/**
	 * With no lock, returns the reloaded items. Otherwise the store is read twice, first with the
	 * lock disabled and then by the reload, and the first read drives syncItems.
	 */
	private Collection loadItems(boolean isPublic) throws PreferenceItemRepositoryCommunicationException {
		if (lock == null) {
			return isPublic ? reloadPublicItems() : reloadPrivateItems();
		} else {
			Collection items = new ArrayList();
			// The switch is turned off only while the store is read
			lock.setEnabled(false);
			try {
				items = isPublic ? store.getPublicItems() : store.getPrivateItems();
			} finally {
				// Sits in finally, so a read that throws still re-enables the lock.
				lock.setEnabled(true);
			}

			// Reloading clears and refills the map, so syncItems compares the first read with what
			// the store returns now.
			if (isPublic) {
				reloadPublicItems();
			} else {
				reloadPrivateItems();
			}
			// The result holds cached map items rather than the items just read, and leaves out
			// any UUID that the reload no longer contains.
			return syncItems(items);
		}
	}

	/**
	 * For each item read, finds the cached item with the same UUID. When the cached item passes
	 * the filter and is not equal to the read item, the cached item is written back as both old
	 * and new value. Example: read u1 differs from cached u1, the filter accepts it, and u1 is
	 * public, so updatePublicItem(cached, cached) runs.
	 */
	private Collection syncItems(Collection items) {
		List result = new ArrayList();
		for (Iterator j = items.iterator(); j.hasNext(); ) {
			ProtocolItem item = (ProtocolItem) j.next();
			ProtocolItem current = findItem(item.getUuid());
			// UUIDs missing from both maps are dropped from the result.
			if (current == null)
				continue;

			try {
				if (passesFilter(current) && !current.equals(item)) {
					if (isPublicItem(current)) {
						updatePublicItem(current, current);
					} else {
						updatePrivateItem(current, current);
					}
				}
			} catch (Exception e) {
				// A failed write-back is only logged, and the cached item is still added to the
				// result.
				DebugUtilities.printException("Error synchronizing protocol item with repository.", e);
			}
			result.add(current);
		}
		return result;
	}

	private boolean passesFilter(ProtocolItem item) {
		return filter.apply(item);
	}

	/**
	 * Throws IllegalArgumentException when the UUID is in neither map.
	 */
	public boolean isPublicItem(ProtocolItem item) {
		return isPublicId(item.getUuid());
	}

	public boolean isPublicId(UUID uuid) {
		if (publicMap.containsKey(uuid)) {
			return true;
		} else if (privateMap.containsKey(uuid)) {
			return false;
		} else {
			throw new IllegalArgumentException("Item does not belong to the repository: " + uuid);
		}
	}

	/**
	 * Checks the private map first; an unknown UUID yields null because HashMap.get returns null
	 * for a missing key.
	 */
	public ProtocolItem findItem(UUID uuid) {
		if (privateMap.containsKey(uuid)) {
			assert !publicMap.containsKey(uuid);
			return (ProtocolItem) privateMap.get(uuid);
		} else {
			return (ProtocolItem) publicMap.get(uuid);
		}
	}

	/**
	 * For every cached item that the predicate accepts, reloads it from the store into its map and
	 * queues a changed event carrying the reloaded item. Public items use loadPublicVersion when
	 * the store is available and loadPublicCopy otherwise. Their communication failures are logged
	 * one item at a time so the loop continues, while a failure in the private loop propagates.
	 */
	public void fireChanges(Predicate predicate) {
		Collection privateItems = Collections2.filter(privateMap.values(), predicate);
		for (Iterator i = privateItems.iterator(); i.hasNext(); ) {
			ProtocolItem oldItem = (ProtocolItem) i.next();
			ProtocolItem newItem = loadPrivateCopy(oldItem);
			fireEvent(newItem, ProtocolItemRepositoryEvent.PRIVATE_ITEM_CHANGED);
		}
		Collection publicItems = Collections2.filter(publicMap.values(), predicate);
		for (Iterator i = publicItems.iterator(); i.hasNext(); ) {
			ProtocolItem oldItem = (ProtocolItem) i.next();
			try {
				ProtocolItem newItem = isAvailable() ? loadPublicVersion(oldItem) : loadPublicCopy(oldItem);
				fireEvent(newItem, ProtocolItemRepositoryEvent.PUBLIC_ITEM_CHANGED);
			} catch (PreferenceItemRepositoryCommunicationException e) {
				DebugUtilities.printException("Could not get new version of modified item " + oldItem, e);
			}
		}
	}

	/**
	 * Returns the listener so the caller can keep a strong reference; the weak map keeps the
	 * listener registered only while such a reference exists.
	 */
	public ProtocolItemRepositoryListener addListener(ProtocolItemRepositoryListener listener) {
		listeners.put(listener, null);
		return listener;
	}

	public void removeListener(ProtocolItemRepositoryListener listener) {
		listeners.remove(listener);
	}

	/**
	 * The store delete runs first, so if it throws, the map and the listeners are untouched;
	 * removing a UUID that is not cached does nothing.
	 */
	public void deletePrivateItem(ProtocolItem item) {
		store.deletePrivateItem(item);
		removeFromMap(item, PRIVATE_ACCESS);
		fireEvent(item, ProtocolItemRepositoryEvent.PRIVATE_ITEM_DELETED);
	}

	/**
	 * Same order as deletePrivateItem: a store exception such as MaxAttemptsReachedException
	 * leaves the public map unchanged and fires no event.
	 */
	public void deletePublicItem(ProtocolItem item) throws PreferenceItemRepositoryCommunicationException,
			MaxAttemptsReachedException, PreferenceItemRepositoryCommunicationException {
		store.deletePublicItem(item);
		removeFromMap(item, PUBLIC_ACCESS);
		fireEvent(item, ProtocolItemRepositoryEvent.PUBLIC_ITEM_DELETED);
	}

	@Override
	public Collection getAllItems() {
		return store.getAllItems();
	}

	/**
	 * Unlike getPublicItems, always clears and refills the public map from store.fetchPublicItems,
	 * with no lock handling and no reconciliation.
	 */
	@Override
	public Collection fetchPublicItems() {
		publicMap.clear();
		return addItems(store.fetchPublicItems(), PUBLIC_ACCESS, true);
	}

	/**
	 * Rewraps the communication exception declared by loadItems in a RuntimeException, because
	 * this method declares none.
	 */
	@Override
	public Collection getPrivateItems() {
		try {
			return loadItems(false);
		} catch (PreferenceItemRepositoryCommunicationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Clearing first lets addItems keep its duplicate check on; a store result that repeats a UUID
	 * still fails with IllegalArgumentException.
	 */
	private Collection reloadPrivateItems() {
		privateMap.clear();
		return addItems(store.getPrivateItems(), PRIVATE_ACCESS, true);
	}

	@Override
	public Collection getPublicItems() throws PreferenceItemRepositoryCommunicationException {
		return loadItems(true);
	}

	/**
	 * Same clear-then-fill pattern as reloadPrivateItems, but the store read here may throw a
	 * communication exception.
	 */
	private Collection reloadPublicItems() throws PreferenceItemRepositoryCommunicationException {
		publicMap.clear();
		return addItems(store.getPublicItems(), PUBLIC_ACCESS, true);
	}

	@Override
	public boolean isAvailable() {
		return store.isAvailable();
	}

	/**
	 * Rejects an item already cached as private with IllegalStateException, then caches and
	 * returns the item the store returns rather than the argument. If caching reports a duplicate,
	 * the stored copy is deleted before IllegalArgumentException is thrown.
	 */
	public ProtocolItem createPrivateItem(ProtocolItem item) {
		checkNotInMap(item, PRIVATE_ACCESS);
		ProtocolItem storedItem = (ProtocolItem) store.createPrivateItem(item);
		try {
			ProtocolItem added = putItem(storedItem, PRIVATE_ACCESS, true);
			fireEvent(added, ProtocolItemRepositoryEvent.NEW_PRIVATE_ITEM);
			return added;
		} catch (ProtocolItemRepositoryException e) {
			store.deletePrivateItem(storedItem);
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Same steps as createPrivateItem against the public map and store; store failures propagate
	 * before any map change.
	 */
	public ProtocolItem createPublicItem(ProtocolItem item) throws PreferenceItemRepositoryCommunicationException,
			MaxAttemptsReachedException {
		checkNotInMap(item, PUBLIC_ACCESS);
		ProtocolItem storedItem = (ProtocolItem) store.createPublicItem(item);
		try {
			ProtocolItem added = putItem(storedItem, PUBLIC_ACCESS, true);
			fireEvent(added, ProtocolItemRepositoryEvent.NEW_PUBLIC_ITEM);
			return added;
		} catch (ProtocolItemRepositoryException e) {
			store.deletePublicItem(storedItem);
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Moves an item from the private map to the public one after the store promotes it. The public
	 * map gets the argument item, while the caller gets the store's returned item. If caching
	 * fails, the store's public copy is deleted, a private copy is recreated and cached, and
	 * IllegalArgumentException is thrown in either outcome.
	 */
	public ProtocolItem promoteItem(ProtocolItem item) throws PreferenceItemRepositoryCommunicationException,
			MaxAttemptsReachedException {
		assert isInMap(item, PRIVATE_ACCESS);
		checkNotInMap(item, PUBLIC_ACCESS);
		ProtocolItem newItem = (ProtocolItem) store.promoteItem(item);
		// Removal has to come first, because putItem refuses a UUID that is still in the private
		// map.
		removeFromMap(item, PRIVATE_ACCESS);
		try {
			putItem(item, PUBLIC_ACCESS, true);
			fireEvent(item, ProtocolItemRepositoryEvent.PRIVATE_ITEM_PROMOTED);
			return newItem;
		} catch (ProtocolItemRepositoryException e) {
			store.deletePublicItem(item);
			try {
				putItem((ProtocolItem) store.createPrivateItem(item), PRIVATE_ACCESS, true);
			} catch (ProtocolItemRepositoryException undoException) {
				throw new IllegalArgumentException("Error undoing failed promotion", undoException);
			}
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Changes only the store, since neither map records activity; the flag picks ITEM_IS_ACTIVE or
	 * ITEM_IS_INACTIVE.
	 */
	public void setActive(ProtocolItem item, boolean active) {
		store.setActive(item, active);
		fireEvent(item, active ? ProtocolItemRepositoryEvent.ITEM_IS_ACTIVE : ProtocolItemRepositoryEvent.ITEM_IS_INACTIVE);
	}

	/**
	 * Asserts that both items share a UUID, that the item is cached only as private, and that it
	 * is not built in; these checks run only when assertions are enabled. After the store update,
	 * the map entry is swapped for oldItem, which is also the item listeners receive.
	 */
	public void updatePrivateItem(ProtocolItem oldItem, ProtocolItem newItem)
			throws PersistentPreferenceItemConflictException {
		assert Objects.equal(oldItem.getUuid(), newItem.getUuid());
		assert isInMap(newItem, PRIVATE_ACCESS);
		assert !isInMap(newItem, PUBLIC_ACCESS);
		assert !newItem.isBuiltIn();
		store.updatePrivateItem(oldItem, newItem);
		// The entry is removed first because putItemUnchecked checks for an existing key and would
		// otherwise throw.
		removeFromMap(newItem, PRIVATE_ACCESS);
		putItemUnchecked(oldItem, PRIVATE_ACCESS, true);
		fireEvent(oldItem, ProtocolItemRepositoryEvent.PRIVATE_ITEM_CHANGED);
	}

	/**
	 * Public counterpart of updatePrivateItem, with the same assertions, store-first order and map
	 * swap; a store exception leaves the map as it was.
	 */
	public void updatePublicItem(ProtocolItem oldItem, ProtocolItem newItem)
			throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException,
			PersistentPreferenceItemConflictException {
		assert Objects.equal(oldItem.getUuid(), newItem.getUuid());
		assert isInMap(newItem, PUBLIC_ACCESS);
		assert !isInMap(newItem, PRIVATE_ACCESS);
		assert !newItem.isBuiltIn();
		store.updatePublicItem(oldItem, newItem);
		removeFromMap(newItem, PUBLIC_ACCESS);
		putItemUnchecked(oldItem, PUBLIC_ACCESS, true);
		fireEvent(oldItem, ProtocolItemRepositoryEvent.PUBLIC_ITEM_CHANGED);
	}

	/**
	 * Queues the notification with invokeLater, so listeners run on the Swing event thread at some
	 * later point rather than inside this call.
	 */
	private void fireEvent(ProtocolItem item, ProtocolItemRepositoryEvent event) {
		SwingUtilities.invokeLater(new ProtocolItemRepositoryNotifier(this, item, event));
	}

	/**
	 * Returns the items in input order as they were put; the first duplicate ends the loop with
	 * IllegalArgumentException and leaves the earlier items in the map.
	 */
	private Collection addItems(Collection items, AccessType type, boolean checkExisting) {
		List result = new ArrayList();
		for (Iterator i = items.iterator(); i.hasNext(); ) {
			ProtocolItem item = (ProtocolItem) i.next();
			result.add(putItemUnchecked(item, type, checkExisting));
		}
		return result;
	}

	/**
	 * The single path for writes into the maps. ACTIVE and cross-map additions fail with
	 * IllegalArgumentException. With checkExisting set, a UUID already in the target map raises
	 * the checked ProtocolItemRepositoryException, which callers either roll back on or convert;
	 * without it, the new item replaces the old one. Example: an item whose UUID is in privateMap,
	 * put as PUBLIC, fails before the duplicate check.
	 */
	private ProtocolItem putItem(ProtocolItem item, AccessType type, boolean checkExisting)
			throws ProtocolItemRepositoryException {
		if (type == ACTIVE_ACCESS) {
			throw new IllegalArgumentException("Can only add items to private or public map");
		}
		final Map map;
		if (type == PUBLIC_ACCESS) {
			if (isInMap(item, PRIVATE_ACCESS)) {
				throw new IllegalArgumentException("Cannot add private item to public map");
			}
			map = publicMap;
		} else {
			if (isInMap(item, PUBLIC_ACCESS)) {
				throw new IllegalArgumentException("Cannot add public item to private map");
			}
			map = privateMap;
		}
		if (checkExisting && map.containsKey(item.getUuid())) {
			ProtocolItem existing = (ProtocolItem) map.get(item.getUuid());
			throw new ProtocolItemRepositoryException("Item is already in the map:\n" + "New item: " + item + "\n"
					+ "Existing item: " + existing);
		}
		map.put(item.getUuid(), item);
		return item;
	}

	/**
	 * Converts the checked duplicate exception to IllegalArgumentException for callers that do not
	 * roll back.
	 */
	private ProtocolItem putItemUnchecked(ProtocolItem item, AccessType type,
			boolean checkExisting) {
		try {
			return putItem(item, type, checkExisting);
		} catch (ProtocolItemRepositoryException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Any type other than PUBLIC, including ACTIVE, removes from the private map; an absent UUID
	 * is a no-op.
	 */
	private void removeFromMap(ProtocolItem item, AccessType type) {
		if (type == PUBLIC_ACCESS) {
			assert !privateMap.containsKey(item.getUuid());
			publicMap.remove(item.getUuid());
		} else {
			assert !publicMap.containsKey(item.getUuid());
			privateMap.remove(item.getUuid());
		}
	}

	/**
	 * Fails with IllegalStateException before the store is touched.
	 */
	private void checkNotInMap(ProtocolItem item, AccessType type) {
		if (isInMap(item, type)) {
			throw new IllegalStateException("Item is already in map " + type + ": " + item);
		}
	}

	/**
	 * Any type other than PUBLIC, including ACTIVE, checks the private map.
	 */
	private boolean isInMap(ProtocolItem item, AccessType type) {
		Map map = type == PUBLIC_ACCESS ? publicMap : privateMap;
		return map.containsKey(item.getUuid());
	}

	/**
	 * Passes checkExisting false so the fresh copy replaces the cached one under the same UUID;
	 * the cross-map check still applies.
	 */
	public ProtocolItem loadPublicCopy(ProtocolItem oldItem) {
		return putItemUnchecked((ProtocolItem) store.loadPublicCopy(oldItem), PUBLIC_ACCESS, false);
	}

	public ProtocolItem loadPrivateCopy(ProtocolItem oldItem) {
		return putItemUnchecked((ProtocolItem) store.loadPrivateCopy(oldItem), PRIVATE_ACCESS, false);
	}

	/**
	 * May throw the store's communication exception; fireChanges calls this only when isAvailable
	 * is true.
	 */
	public ProtocolItem loadPublicVersion(ProtocolItem oldItem) throws PreferenceItemRepositoryCommunicationException {
		return putItemUnchecked((ProtocolItem) store.loadPublicVersion(oldItem), PUBLIC_ACCESS, false);
	}

	// ProtocolItemStore methods, delegating to the typed versions above

	@Override
	public Object loadPublicCopy(Object o) {
		return loadPublicCopy((ProtocolItem) o);
	}

	@Override
	public Object loadPrivateCopy(Object o) {
		return loadPrivateCopy((ProtocolItem) o);
	}

	@Override
	public Object loadPublicVersion(Object o) throws PreferenceItemRepositoryCommunicationException {
		return loadPublicVersion((ProtocolItem) o);
	}

	@Override
	public void deletePrivateItem(Object o) {
		deletePrivateItem((ProtocolItem) o);
	}

	@Override
	public void deletePublicItem(Object o) throws PreferenceItemRepositoryCommunicationException,
			MaxAttemptsReachedException, PreferenceItemRepositoryCommunicationException {
		deletePublicItem((ProtocolItem) o);
	}

	@Override
	public Object promoteItem(Object o) throws PreferenceItemRepositoryCommunicationException,
			MaxAttemptsReachedException {
		return promoteItem((ProtocolItem) o);
	}

	@Override
	public void updatePublicItem(Object o, Object o1) throws PreferenceItemRepositoryCommunicationException,
			MaxAttemptsReachedException, PersistentPreferenceItemConflictException {
		updatePublicItem((ProtocolItem) o, (ProtocolItem) o1);
	}

	@Override
	public void updatePrivateItem(Object o, Object o1) throws PersistentPreferenceItemConflictException {
		updatePrivateItem((ProtocolItem) o, (ProtocolItem) o1);
	}

	@Override
	public Object createPublicItem(Object o) throws PreferenceItemRepositoryCommunicationException,
			MaxAttemptsReachedException {
		return createPublicItem((ProtocolItem) o);
	}

	@Override
	public Object createPrivateItem(Object o) {
		return createPrivateItem((ProtocolItem) o);
	}

	@Override
	public void setActive(Object o, boolean active) {
		setActive((ProtocolItem) o, active);
	}
}
