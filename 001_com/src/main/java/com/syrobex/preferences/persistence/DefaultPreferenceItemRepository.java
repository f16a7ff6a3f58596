/*
 * Stores preference items either privately in the user's local preference tree or publicly inside
 * a roaming template held by a server. Private reads and writes, and cached public reads, go
 * through one serializer built over the local preference root at a relative path. Public changes
 * go through modifyTemplate: it fetches the template, lets a TemplateModifier edit a serializer
 * built on the template root, and sends the template back. On a concurrent-modification conflict
 * it tries again; after a successful send it replaces the local copy. Public access needs both a
 * template identifier for the category and a roaming backing store from the provider.
 */
package com.syrobex.preferences.persistence;

import DataStructures.CollectionUtilities;

import com.syrobex.datamodels.userprofile.Category;
import com.syrobex.datamodels.userprofile.RoamingTemplate;
import com.syrobex.datamodels.userprofile.RoamingTemplateIdentifier;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.preferences.KeyPath;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.exception.UnsupportedProtocolException;
import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryException;
import com.syrobex.preferences.roaming.RoamingProfileBackingStore;
import com.syrobex.roamingprofiles.ProfileConflictException;
import com.syrobex.roamingprofiles.RoamingProfileServices2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.prefs.BackingStoreException;

import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.functors.NotPredicate;

public class DefaultPreferenceItemRepository implements PreferenceItemRepository {

	/**
	 * Flags passed to extractProtocolDefinitionsFromUserPreferences; true selects the nodes that
	 * are not private.
	 */
	private static final boolean PUBLIC_PROTOCOLS = true;
	private static final boolean PRIVATE_PROTOCOLS = false;

	public static interface PreferenceItemIdGenerator {
		public String generateNewId(Object obj);
	}

	/**
	 * Limits the fetch-modify-send rounds in modifyTemplate, so three conflicts in a row end in
	 * MaxAttemptsReachedException.
	 */
	private static final int MAX_TEMPLATE_TRANSFER_RETRY_ATTEMPTS = 3;
	/**
	 * Limits attempts at writing an accepted template into the local preferences; after the last
	 * failure the error is only logged.
	 */
	private static final int MAX_TEMPLATE_REPLACE_RETRIES = 3;
	private static final String LOG_TIMER_NAME = "DefaultPreferenceItemRepository.modifyTemplate()";

	/**
	 * Package-private and read by the anonymous predicate in
	 * extractProtocolDefinitionsFromUserPreferences.
	 */
	final UserPreferenceProvider mUserPreferences;
	private final PreferenceItemSerializer mPreferenceItemSerializer;
	private final PreferenceItemSerializer.PreferenceDataSerializer mPreferenceDataSerializer;
	/**
	 * Decides whether stored content still matches the caller's old copy; both setPrivateItem and
	 * the update modifier for public items rely on it.
	 */
	private final PreferenceItemComparator mPreferenceItemComparator;
	/**
	 * Relative path to the roaming profile.
	 */
	final String mPathToItems;
	private final Category mCategory;
	/**
	 * Shared by newPrivateItem, newPublicItem and the batchable repository, so every path derives
	 * new ids the same way.
	 */
	private final PreferenceItemIdGenerator mIdFactory;

	public DefaultPreferenceItemRepository(UserPreferenceProvider provider, Category category,
			PreferenceItemSerializer.PreferenceDataSerializer preferenceDataSerializer,
			PreferenceItemComparator preferenceItemComparator, String pathToRoamingProfileItems) {
		this(provider, category, preferenceDataSerializer, preferenceItemComparator, pathToRoamingProfileItems,
				DefaultPreferenceItemRepositoryUtils.createDefaultIdGenerator());
	}

	/**
	 * @param provider user's current profile.
	 * @param pathToItems Relative path - i.e. it needs to be appended to a
	 *        {@link RoamingTemplate}'s root node before used.
	 */
	public DefaultPreferenceItemRepository(UserPreferenceProvider provider, Category category,
			PreferenceItemSerializer.PreferenceDataSerializer preferenceDataSerializer,
			PreferenceItemComparator preferenceItemComparator, String pathToItems,
			PreferenceItemIdGenerator idGenerator) {
		// The path is appended both to the local root and to each template root, and isNodePrivate
		// prefixes its own "/", so a leading slash is rejected.
		if (pathToItems.startsWith("/")) {
			throw new IllegalArgumentException("param pathToItems must be a relative path.");
		}
		this.mPreferenceDataSerializer = preferenceDataSerializer;
		this.mPathToItems = pathToItems;
		this.mUserPreferences = provider;
		this.mPreferenceItemComparator = preferenceItemComparator;
		this.mCategory = category;
		// Bound to the local root, not to a template; all private operations and the cached public
		// reads use this one instance.
		this.mPreferenceItemSerializer = PersistanceUtilities.createProtocolSerializerFromRootNode(
				this.mPreferenceDataSerializer, provider.getPreferenceNodeInterfaceRoot(), this.mPathToItems);
		this.mIdFactory = idGenerator;
	}

	/**
	 * Touches only the local tree; no server round trip is made.
	 */
	public void deletePrivateItem(PersistentPreferenceItem item) {
		this.mPreferenceItemSerializer.removePreferenceItemContent(item.getId());
	}

	/**
	 * Communication and attempt-limit failures pass through unchanged; any other repository
	 * exception from the delete modifier is treated as impossible and wrapped.
	 */
	public void deletePublicItem(final PersistentPreferenceItem item) throws PreferenceItemRepositoryCommunicationException,
			MaxAttemptsReachedException {
		try {
			this.modifyTemplate(DefaultPreferenceItemRepositoryUtils.createDeleteItemModifer(item));
		} catch (PreferenceItemRepositoryCommunicationException e) {
			throw e;
		} catch (MaxAttemptsReachedException e) {
			throw e;
		} catch (PreferenceItemRepositoryException e) {
			throw new IllegalStateException("Unexpected exception", e);
		}
	}

	/**
	 * Reads the local copy of the items, so it needs no server and may lag behind it.
	 */
	public Collection getCachedPublicItems() {
		return this.extractProtocolDefinitionsFromUserPreferences(true);
	}

	/**
	 * Reads the same local serializer by id as getPrivateItem, without checking whether the node
	 * is private.
	 */
	public PersistentPreferenceItem getCachedPublicItem(PersistentPreferenceItemId id) {
		return this.getPrivateItem(id);
	}

	/**
	 * @return a collection of {@link PersistentPreferenceItem}.
	 */
	public Collection getPrivateItems() {
		return this.extractProtocolDefinitionsFromUserPreferences(PRIVATE_PROTOCOLS);
	}

	/**
	 * Returns null when no content is stored under the id.
	 */
	public PersistentPreferenceItem getPrivateItem(PersistentPreferenceItemId id) {
		return convertToPersistentPreferenceItem(id, this.mPreferenceItemSerializer);
	}

	/**
	 * Filters all node ids of the local serializer by their private flag; with publicItems true
	 * the predicate is negated, keeping the non-private ones.
	 */
	private Collection extractProtocolDefinitionsFromUserPreferences(boolean publicItems) {
		Predicate predicate = new Predicate() {
			public boolean evaluate(Object item) {
				PersistentPreferenceItemId id = (PersistentPreferenceItemId) item;
				return PersistanceUtilities.isNodePrivate("/" + mPathToItems, mUserPreferences, id);
			}

		};
		if (publicItems) {
			predicate = new NotPredicate(predicate);
		}
		return convertToPersistentPreferenceItems(CollectionUtilities.filter(mPreferenceItemSerializer
				.getAllPrefenceNodes(), predicate), mPreferenceItemSerializer);
	}

	/**
	 * Fetches the template from the server on every call. With a null id all nodes of the template
	 * are read; otherwise a one-element id list is used, and ids without content are dropped, so a
	 * missing id yields an empty list.
	 */
	private List getPublicItems(PersistentPreferenceItemId id) throws PreferenceItemRepositoryCommunicationException {
		PreferenceNodeInterface rootNode;
		try {
			rootNode = this.getTemplateRoot();
		} catch (ServiceException e) {
			throw new PreferenceItemRepositoryCommunicationException("Exception while getting the template.", e);
		}
		// Logs the relative path only, since the template root depends on the fetched template.
		DebugUtilities.printDebug("Reading preference items from -> " + this.mPathToItems);
		PreferenceItemSerializer serializer = PersistanceUtilities.createProtocolSerializerFromRootNode(
				this.mPreferenceDataSerializer, rootNode, this.mPathToItems);
		return convertToPersistentPreferenceItems(id != null ? CollectionUtilities
				.finalList(new PersistentPreferenceItemId[] { id }) : serializer.getAllPrefenceNodes(), serializer);
	}

	public Collection getPublicItems() throws PreferenceItemRepositoryCommunicationException {
		return this.getPublicItems(null);
	}

	/**
	 * Returns null when the template holds no content for the id.
	 */
	public PersistentPreferenceItem getPublicItem(PersistentPreferenceItemId id)
			throws PreferenceItemRepositoryCommunicationException {
		List items = this.getPublicItems(id);
		if (items.isEmpty()) {
			return null;
		}
		return (PersistentPreferenceItem) items.get(0);
	}

	/**
	 * @throws IllegalArgumentException if preferenceItem or oldPreferenceItem is null.
	 * @throws PersistentPreferenceItemConflictException if the stored item is missing or differs from
	 *         oldPreferenceItem.
	 */
	public void setPrivateItem(PersistentPreferenceItem preferenceItem, PersistentPreferenceItem oldPreferenceItem)
			throws PersistentPreferenceItemConflictException {
		// Optimistic check: the write proceeds only if the stored content still equals the
		// caller's old copy.
		checkArguments(preferenceItem, oldPreferenceItem);
		Object content = this.mPreferenceItemSerializer.getPreferenceItem(preferenceItem.getId());
		// Missing stored content also counts as a conflict, for example when the item was deleted
		// meanwhile.
		if (content == null) {
			throw new PersistentPreferenceItemConflictException();
		}
		if (!this.mPreferenceItemComparator.equalItems(oldPreferenceItem.getContent(), content)) {
			throw new PersistentPreferenceItemConflictException();
		}
		this.mPreferenceItemSerializer.setPreferenceItemContent(preferenceItem.getId(), preferenceItem.getContent());
	}

	public void setPublicItem(PersistentPreferenceItem preferenceItem, PersistentPreferenceItem oldPreferenceItem)
			throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException, PersistentPreferenceItemConflictException {
		checkArguments(preferenceItem, oldPreferenceItem);
		// Loads every private item to test the id, so items already stored locally as private
		// can't be written to the template by this method.
		if (containsId(this.getPrivateItems(), preferenceItem)) {
			throw new IllegalArgumentException("This is a private preference item. "
					+ "Use promoteToPublic() to promote a preference item to public.");
		}
		try {
			// Conflicts are rethrown as they are; every other repository exception is handed to
			// rethrowException.
			this.modifyTemplate(DefaultPreferenceItemRepositoryUtils.createUpdateModifier(
					this.mPreferenceItemComparator, preferenceItem, oldPreferenceItem));
		} catch (PersistentPreferenceItemConflictException e) {
			throw e;
		} catch (PreferenceItemRepositoryException e) {
			DefaultPreferenceItemRepositoryUtils.rethrowException(e);
		}
	}

	/**
	 * The id is derived from the content; if content already exists under it, a conflict is thrown
	 * rather than overwriting it.
	 */
	public PersistentPreferenceItem newPrivateItem(Object preferenceItemContent) throws PersistentPreferenceItemConflictException {
		PersistentPreferenceItemId id = DefaultPreferenceItemRepositoryUtils.generateId(this.mIdFactory,
				this.mPreferenceItemSerializer, preferenceItemContent);
		Object obj = this.mPreferenceItemSerializer.getPreferenceItem(id);
		if (obj != null) {
			throw new PersistentPreferenceItemConflictException(
					"PersistencePreferenceItem already exists for this id: " + id);
		}
		PersistentPreferenceItem item = new PersistentPreferenceItem(preferenceItemContent, id);
		this.mPreferenceItemSerializer.setPreferenceItemContent(item.getId(), item.getContent());
		return item;
	}

	/**
	 * The public copy is created first and the private one removed only afterwards, so a failed
	 * server update leaves the private item in place. The returned item carries the newly
	 * generated id.
	 */
	public PersistentPreferenceItem promoteToPublic(PersistentPreferenceItem preferenceItem)
			throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException, PersistentPreferenceItemConflictException {
		PersistentPreferenceItem newItem = this.newPublicItem(preferenceItem.getContent());
		this.mPreferenceItemSerializer.removePreferenceItemContent(preferenceItem.getId());
		return newItem;
	}

	/**
	 * @see PreferenceItemRepository#newPrivateItem(Object) for details on how to find a
	 *      {@link PersistentPreferenceItem}'s id.
	 */
	public PersistentPreferenceItem newPublicItem(final Object preferenceItemContent)
			throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException, IllegalStateException, 
			PersistentPreferenceItemConflictException {
		// The modifier runs inside modifyTemplate and reports the created item through slot 0,
		// which is read only after modifyTemplate returns.
		final PersistentPreferenceItem[] item = new PersistentPreferenceItem[1]; // Use this as a container.
		try {
			this.modifyTemplate(DefaultPreferenceItemRepositoryUtils.createNewItemModifier(this.mIdFactory,
					preferenceItemContent, item));
		} catch (PersistentPreferenceItemConflictException e) {
			throw e;
		} catch (PreferenceItemRepositoryException e) {
			DefaultPreferenceItemRepositoryUtils.rethrowException(e);
		}
		return item[0];
	}

	/**
	 * Non-throwing counterpart of assertPublicRepoAvailable, testing the same two conditions.
	 */
	public boolean isPublicRepoAvailable() {
		return this.mUserPreferences.getRoamingTemplateIdentifier(this.mCategory) != null
				&& this.mUserPreferences.getRoamingProfileBackingStore() != null;
	}

	/**
	 * The batchable repository edits the template through this instance's modifyTemplate, so it
	 * shares the same retry and local-replace logic.
	 */
	public BatchablePublicItemRepository createBatchablePublicItemRepository() throws UnsupportedOperationException {
		return new DefaultBatchablePublicRepository(this.createTemplateModifierExecutor(), this.mPreferenceItemComparator,
				this.mIdFactory);
	}

	private RoamingTemplateIdentifier getRoamingTemplateId() {
		this.assertPublicRepoAvailable();
		return this.mUserPreferences.getRoamingTemplateIdentifier(this.mCategory);
	}

	/**
	 * The template identifier is checked before the backing store, so when both are missing the
	 * message names the category.
	 */
	private void assertPublicRepoAvailable() {
		if (this.mUserPreferences.getRoamingTemplateIdentifier(this.mCategory) == null) {
			throw new IllegalStateException("There's no template for this category " + this.mCategory.getName() + "!");
		}
		if (this.mUserPreferences.getRoamingProfileBackingStore() == null) {
			throw new IllegalStateException(
					"We can't access public profiles directly as there is no RoamingProfileBackingStore.");
		}
	}

	protected UserPreferenceProvider getUserPreferencesProvider() {
		return this.mUserPreferences;
	}

	protected PreferenceItemSerializer getPreferenceItemSerializer() {
		return this.mPreferenceItemSerializer;
	}

	/**
	 * Throws IllegalStateException through getRoamingTemplateId when public access is unavailable,
	 * and downloads a fresh template on each call.
	 */
	private PreferenceNodeInterface getTemplateRoot() throws UnsupportedProtocolException, ServiceException {
		RoamingTemplateIdentifier id = this.getRoamingTemplateId();
		RoamingTemplate template = this.mUserPreferences.getRoamingProfileBackingStore().createRoamingProfileService()
				.getTemplate(id);
		return this.mUserPreferences.getTemplateRoot(template);
	}

	/**
	 * Ids without content are skipped, so the result can be shorter than the id collection, and it
	 * keeps the id order.
	 */
	private static List convertToPersistentPreferenceItems(Collection ids,
			PreferenceItemSerializer preferenceItemSerializer) {
		List persistentItems = new ArrayList();
		for (Iterator iter = ids.iterator(); iter.hasNext();) {
			PersistentPreferenceItemId id = (PersistentPreferenceItemId) iter.next();
			PersistentPreferenceItem item = convertToPersistentPreferenceItem(id, preferenceItemSerializer);
			if (item != null) {
				persistentItems.add(item);
			}
		}
		return persistentItems;
	}

	private static PersistentPreferenceItem convertToPersistentPreferenceItem(PersistentPreferenceItemId id,
			PreferenceItemSerializer preferenceItemSerializer) {
		Object preferenceItem = preferenceItemSerializer.getPreferenceItem(id);
		if (preferenceItem == null) {
			return null;
		}
		return new PersistentPreferenceItem(preferenceItem, id);
	}

	/**
	 * Checks old before new, and requires both to share an id so the comparison in setPrivateItem
	 * looks at the same stored node.
	 */
	private static void checkArguments(PersistentPreferenceItem preferenceItem, PersistentPreferenceItem oldPreferenceItem)
			throws IllegalArgumentException {
		if (oldPreferenceItem == null) {
			throw new IllegalArgumentException("param oldPreferenceItem cannot be null.");
		}
		if (preferenceItem == null) {
			throw new IllegalArgumentException("param preferenceItem cannot be null.");
		}
		if (!preferenceItem.sameId(oldPreferenceItem)) {
			throw new IllegalArgumentException("preferenceItem and oldPreferenceItem must have the same id.");
		}
	}

	/**
	 * Linear scan comparing ids with equals.
	 */
	private static boolean containsId(Collection items, PersistentPreferenceItem preferenceItem) {
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			PersistentPreferenceItem item = (PersistentPreferenceItem) iter.next();
			if (item.getId().equals(preferenceItem.getId())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Called once per attempt of modifyTemplate, each time on a serializer over a freshly
	 * downloaded template, so it may run more than once.
	 */
	static interface TemplateModifier {
		public void modify(PreferenceItemSerializer preferenceItemSerializer) throws PreferenceItemRepositoryException;
	}

	/**
	 * The service is created once and reused across attempts. Each round reads the latest
	 * template, modifies it and tries to store it; exceptions thrown by the modifier itself
	 * propagate unwrapped.
	 */
	final void modifyTemplate(TemplateModifier modifier) throws PreferenceItemRepositoryException {
		try {
			RoamingTemplateIdentifier id = this.getRoamingTemplateId();
			RoamingProfileServices2 roamingProfileService = this.mUserPreferences.getRoamingProfileBackingStore()
					.createRoamingProfileService();
			for (int i = 0; i < MAX_TEMPLATE_TRANSFER_RETRY_ATTEMPTS; i++) {
				DebugManager.getDefault().startTimer(LOG_TIMER_NAME, "Getting template from server.");
				// The template is fetched again in each round, so after a conflict the modifier
				// works on the server's newer revision.
				RoamingTemplate template = roamingProfileService.getTemplate(id);
				DebugManager.getDefault().printElapsedTime(LOG_TIMER_NAME, "Transfered the template server -> client.");
				PreferenceNodeInterface nodeInterface = this.mUserPreferences.getTemplateRoot(template);
				modifier.modify(PersistanceUtilities.createProtocolSerializerFromRootNode(
						this.mPreferenceDataSerializer, nodeInterface, this.mPathToItems));
				DebugManager.getDefault().printElapsedTime(LOG_TIMER_NAME, "Modified template.");
				try {
					// The revision id returned by the server is stored on the template so the
					// local copy matches the server's revision.
					String newRevisionId = roamingProfileService.setTemplate(template);
					template.setProfileRevisionId(newRevisionId);
					DebugManager.getDefault().printElapsedTime(LOG_TIMER_NAME,
							"Template transfered successfully client -> server");
				} catch (ProfileConflictException e) {
					DebugManager.getDefault().printTrace(
							"Could not send template back to server due to a concurrent modification (aka ProfileConflictException). ");
					continue;
				}
				// The local copy is replaced only after the server accepted the change; failures
				// here are logged and don't fail the operation.
				this.replaceTemplate(template);
				DebugManager.getDefault().printElapsedTime(LOG_TIMER_NAME,
						"Replaced the template int the local prefs.");
				return;
			}
		} catch (ServiceException e) {
			throw new PreferenceItemRepositoryCommunicationException("Error communicating with server.", e);
		}
		// Reached only when every attempt ended in a conflict; with the limit 3, three conflicts
		// lead here.
		throw new MaxAttemptsReachedException("Tried to get templates " + MAX_TEMPLATE_TRANSFER_RETRY_ATTEMPTS
				+ " times and failed.");
	}

	/**
	 * Retries local writes that fail with BackingStoreException; if all fail, the local template
	 * stays as it was and only the last exception is logged.
	 */
	private void replaceTemplate(RoamingTemplate template) {
		BackingStoreException lastException = null;
		for (int i = 0; i < MAX_TEMPLATE_REPLACE_RETRIES; i++) {
			try {
				this.mUserPreferences.replaceTemplate(template);
				return;
			} catch (BackingStoreException e) {
				lastException = e;
				DebugManager.getDefault().printWarning(
						"Could not replace the template in the preferences due to a:" + e
								+ " someone might be concurrently modifying the template preferences node.");
			}
		}
		// When every attempt fails, lastException holds the exception from the final attempt.
		DebugManager.getDefault().printException("Could not replace the template in the local user preferences.",
				lastException);
	}

	/**
	 * Delegates to the outer modifyTemplate so batched edits use this repository's template, path
	 * and serializer settings.
	 */
	private DefaultPreferenceItemRepositoryUtils.TemplateModifierExecutor createTemplateModifierExecutor() {
		return new DefaultPreferenceItemRepositoryUtils.TemplateModifierExecutor() {
			public void modifyTemplate(TemplateModifier modifier) throws PreferenceItemRepositoryException {
				DefaultPreferenceItemRepository.this.modifyTemplate(modifier);
			}

		};
	}

	/**
	 * Supplies the local preference root, the per-category template identifier, the backing store
	 * and the local template replacement used above.
	 */
	public static interface UserPreferenceProvider {
		/** @return the preference node root - i.e. not the template! */
		public abstract PreferenceNodeInterface getPreferenceNodeInterfaceRoot();

		public abstract RoamingTemplateIdentifier getRoamingTemplateIdentifier(Category category);

		/**
		 * Maps a downloaded template to the node root that serializers are built on in
		 * modifyTemplate and getTemplateRoot.
		 */
		public abstract PreferenceNodeInterface getTemplateRoot(RoamingTemplate template);

		/** @see UserPreferenceProvider#replaceTemplate(RoamingTemplate) */
		public abstract RoamingProfileBackingStore getRoamingProfileBackingStore();

		/**
		 * This method will return <code>true</code> if the provided KeyPath is stored locally and
		 * <code>false</code> otherwise. This can occur
		 * for private items or items disabled by templates.
		 */
		public abstract boolean isKeyValueLocal(KeyPath keyPath);

		/** Executes the runnable command inside an atomic lock. */
		public abstract void runAtomicCommit(Runnable command);

		/**
		 * Replaces the template in the local user preferences.
		 * 
		 * @param template -
		 *        Template should be fully downloaded and parsed from the server.
		 * @throws BackingStoreException - might occur if someone is write-access to the template preferences node.
		 */
		public abstract void replaceTemplate(RoamingTemplate template) throws BackingStoreException;

	}

}
