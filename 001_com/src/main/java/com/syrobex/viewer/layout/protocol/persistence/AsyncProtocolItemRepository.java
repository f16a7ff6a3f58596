/*
 * Wraps a ProtocolItemRepository so the UI can read, save, delete and list protocol items through
 * AsyncReturn callbacks. Methods that change or load items require the event dispatch thread. Work
 * goes through runAsync, which sends BACKGROUND tasks to one shared bounded executor and EDT tasks
 * to a new EdtExecutor, then reports the outcome through the caller's AsyncReturn. Whether an item
 * or id is public in the repository decides the path for storeProtocolAsync, deleteProtocol and
 * fetchProtocolById. The package-private *Now methods and collectProtocols call the repository
 * directly and throw its checked exceptions.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.base.Predicate;
import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.Executor;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncResult;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn;
import com.syrobex.tools.lib.concurrent.easyasync.AsyncReturn.NullAsyncReturn;
import com.syrobex.tools.lib.concurrent.easyasync.EasyAsync;
import com.syrobex.viewer.layout.protocol.ProtocolItem;
import com.syrobex.viewer.layout.protocol.persistence.ProtocolItemRepository.AccessType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;

public class AsyncProtocolItemRepository {

	final ProtocolItemRepository repository;
	/**
	 * Built with a bound of 1 and shared by every BACKGROUND task this instance submits.
	 */
	private final Executor executor = new BoundedExecutor(1);

	public AsyncProtocolItemRepository(ProtocolItemRepository repository) {
		this.repository = repository;
	}

	public ProtocolItemRepository getRepository() {
		return repository;
	}

	public boolean containsProtocol(ProtocolItem protocol) {
		// Looks up by UUID only, so an item counts as contained whenever any stored item has the
		// same id.
		return repository.findItem(protocol.getUuid()) != null;
	}

	public void removeMatching(Predicate predicate) {
		EventQueueUtilities.ensureEventDispatcherThread();
		this.runAsync(new FilterTask(this, predicate), NullAsyncReturn.NULL_INSTANCE, AsyncTask.BACKGROUND);
	}
	
	public boolean isPublicAccessible() {
		return repository.isAvailable();
	}
	
	public void addListener(ProtocolItemRepositoryListener listener) {
		repository.addListener(listener);
	}
	
	public void removeListener(ProtocolItemRepositoryListener listener) {
		repository.removeListener(listener);
	}
	
	public boolean isStoredLocally(ProtocolItem item) {
		return repository.isPublicItem(item);
	}
	
	public void setEnabled(ProtocolItem item, boolean enabled) {
		EventQueueUtilities.ensureEventDispatcherThread();
		repository.setActive(item, enabled);
	}
	
	public void fetchProtocol(ProtocolItem item, AsyncReturn ar) {
		EventQueueUtilities.ensureEventDispatcherThread();
		// Runs on the calling thread and sets the result before returning; no executor is
		// involved.
		ar.set(AsyncResult.result(repository.createPrivateItem(item)));
	}
	
	public void saveProtocol(ProtocolItem item, AsyncReturn ar) {
		EventQueueUtilities.ensureEventDispatcherThread();
		// Always runs in the background, unlike storeProtocolAsync and deleteProtocol, which
		// choose by whether the item is public.
		this.runAsync(new DeletePublicItemTask(this, item), ar, AsyncTask.BACKGROUND);
	}
	
	final ProtocolItem saveProtocolNow(ProtocolItem item) throws PreferenceItemRepositoryCommunicationException,
																 MaxAttemptsReachedException {
		return repository.promoteItem(item);
	}
	
	public void storeProtocolAsync(ProtocolItem item, AsyncReturn ar) {
		EventQueueUtilities.ensureEventDispatcherThread();
		this.runAsync(new DeletePrivateItemTask(this, item), ar,
					  repository.isPublicItem(item) ? AsyncTask.BACKGROUND : AsyncTask.EDT);
	}
	
	final ProtocolItem updateProtocol(ProtocolItem item) throws PreferenceItemRepositoryCommunicationException,
																MaxAttemptsReachedException,
																PersistentPreferenceItemConflictException {
		// The stored item is found by the new item's UUID before the branch and is passed along
		// with the new item. The method returns the argument itself.
		ProtocolItem oldProtocol = repository.findItem(item.getUuid());
		if (repository.isPublicItem(item)) {
			repository.updatePublicItem(item, oldProtocol);
		} else {
			repository.updatePrivateItem(item, oldProtocol);
		}

		return item;
	}
	
	public void deleteProtocol(ProtocolItem item, AsyncReturn ar) {
		EventQueueUtilities.ensureEventDispatcherThread();
		this.runAsync(new PromoteItemTask(this, item), ar,
					  repository.isPublicItem(item) ? AsyncTask.BACKGROUND : AsyncTask.EDT);
	}

	final ProtocolItem deleteProtocolNow(ProtocolItem item) throws PreferenceItemRepositoryCommunicationException,
																   MaxAttemptsReachedException {
		if (repository.isPublicItem(item)) {
			repository.deletePublicItem(item);
		} else {
			repository.deletePrivateItem(item);
		}

		return item;
	}

	final ProtocolItem removeProtocolNow(ProtocolItem item) throws
		 																   PreferenceItemRepositoryCommunicationException {
		if (repository.isPublicItem(item)) {
			// Public items come from loadPublicCopy while the repository is available and from
			// loadPublicVersion otherwise. Private items come from loadPrivateCopy.
			return isPublicAccessible() ? repository.loadPublicCopy(item) : repository.loadPublicVersion(item);
		} else {
			return repository.loadPrivateCopy(item);
		}
	}
	
	public void fetchProtocolById(UUID uuid, AsyncReturn ar) {
		// There is no thread check here, but runAsync enforces the event dispatch thread. Public
		// ids go to the background executor and all others to an EdtExecutor.
		this.runAsync(new LookupItemTask(this, uuid), ar,
					  repository.isPublicId(uuid) ? AsyncTask.BACKGROUND : AsyncTask.EDT);
	}
	
	public void loadAllProtocols(AsyncReturn ar) {
		EventQueueUtilities.ensureEventDispatcherThread();

		EdtMapTask edt = new EdtMapTask(this);
		// The same list instance goes to both PublicMergeReturn and EdtCallbackReturn, so the two
		// callbacks share it.
		ArrayList items = new ArrayList();
		PublicMergeReturn merge = new PublicMergeReturn(this, ar, items);
		// The background map task starts first. EdtCallbackReturn receives its outcome together
		// with the EdtMapTask and the merging return that wraps ar.
		this.runAsync(new BackgroundMapTask(this), new EdtCallbackReturn(this, merge, items, edt),
					  AsyncTask.BACKGROUND);
	}

	// Background tasks only load public items; EDT tasks load private, locally known public and active items.
	Map collectProtocols(AsyncTask task) throws PreferenceItemRepositoryCommunicationException {
		// All three keys get empty lists first, so callers always see every AccessType even when a
		// branch loads nothing, e.g. a background task while the repository is unavailable.
		Map map = new HashMap();
		map.put(AccessType.PRIVATE, new ArrayList());
		map.put(AccessType.PUBLIC, new ArrayList());
		map.put(AccessType.ACTIVE, new ArrayList());
		if (task.isBackgroundTask()) {
			if (repository.isAvailable()) {
				map.put(AccessType.PUBLIC, repository.getPublicItems());
			}
		} else {
			map.put(AccessType.PRIVATE, repository.getPrivateItems());
			// On the event thread, public items are fetched only when the repository is not
			// available, the reverse of the background branch.
			if (!repository.isAvailable()) {
				map.put(AccessType.PUBLIC, repository.fetchPublicItems());
			}
			
			map.put(AccessType.ACTIVE, repository.getAllItems());
		}
		
		return map;
	}
	
	final void runAsync(Callable callable, AsyncReturn ar, AsyncTask task) {
		EventQueueUtilities.ensureEventDispatcherThread();
		// A new EdtExecutor is created for each EDT call, while background calls reuse the single
		// bounded executor.
		EasyAsync.execute(callable, ar, task.isEdtTask() ? new EdtExecutor(this) :
						  this.executor);
	}
}
