/*
 * Adapts an ActiveItemRepository, which deals in PersistentPreferenceItem wrappers, to
 * ProtocolItemStore, which deals only in their content objects. Each content object handed out is
 * recorded in itemsByContent against its wrapper. Each later operation looks that wrapper up from
 * the content it is given, so callers must pass back objects this adapter returned. Saves, reloads
 * and promotions replace the old content's entry with the fresh content; deletes only drop it.
 * Conflict exceptions from creation and promotion become IllegalStateException, and on the private
 * update and delete paths communication and retry-limit failures are rethrown as RuntimeException.
 */
package com.syrobex.viewer.layout.protocol.persistence;

import com.syrobex.preferences.persistence.ActiveItemRepository;
import com.syrobex.preferences.persistence.PersistentPreferenceItem;
import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PreferenceItemAdapter implements ProtocolItemStore {
   
   private static final boolean PUBLIC_FLAG = true;
   private static final boolean PRIVATE_FLAG = false;
   
   private final ActiveItemRepository repository;
   /**
    * Keyed by the content's equals and hashCode, so two equal contents share one entry and the
    * later put wins. toContent adds entries and evictItem removes them.
    */
   private Map itemsByContent = new HashMap();
   
   public PreferenceItemAdapter(final ActiveItemRepository repositoryProvider) {
      this.repository = repositoryProvider;
   }
   
   @Override
   public Collection getAllItems() {
      // Each content returned here is also registered, so it can later be passed to setActive,
      // updates or deletes.
      return toContentList(repository.getFlaggedItems());
   }
   
   @Override
   public void setActive(final Object item, final boolean active) {
      // The item must have come from this adapter, else toPersistentItem throws
      // IllegalArgumentException.
      repository.setFlag(toPersistentItem(item), active);
   }

   @Override
   public Collection getPublicItems() throws PreferenceItemRepositoryCommunicationException {
      return toContentList(repository.getPublicItems());
   }

   @Override
   public Collection getPrivateItems() {
      return toContentList(repository.getPrivateItems());
   }

   @Override
   public Object createPrivateItem(final Object item) {
      try {
         // A conflict while creating means the repository already holds the generated id; that is
         // reported as an unchecked IllegalStateException.
         return toContent(repository.newPrivateItem(item));
      }
      catch (PersistentPreferenceItemConflictException e) {
         throw new IllegalStateException("Id generated was not unique.", e);
      }
   }
   
   @Override
   public Object createPublicItem(final Object item)
   throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException {
      try {
    	  return toContent(repository.newPublicItem(item));
      }
      catch (PersistentPreferenceItemConflictException e) {
         throw new IllegalStateException(
            "Preference item already exists. This means the id it generated is not unique!", e);
      }
   }
   
   @Override
   public void updatePrivateItem(final Object newVersion, final Object oldVersion)
   throws PersistentPreferenceItemConflictException {
      try {
         // Private saves declare only the conflict exception; communication and retry-limit
         // failures are wrapped unchecked.
         saveItem(newVersion, oldVersion, PRIVATE_FLAG);
      }
      catch (PreferenceItemRepositoryCommunicationException e) {
         throw new RuntimeException(e);
      }
      catch (MaxAttemptsReachedException e) {
         throw new RuntimeException(e);
      }
   }

   @Override
   public void updatePublicItem(final Object newVersion, final Object oldVersion)
   throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException,
          PersistentPreferenceItemConflictException {
      saveItem(newVersion, oldVersion, PUBLIC_FLAG);
   }
   
   private void saveItem(final Object newVersion, final Object oldVersion, final boolean publicItem) 
   throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException,
          PersistentPreferenceItemConflictException {
      PersistentPreferenceItem oldItem = toPersistentItem(oldVersion);
      // setContent's result becomes the new wrapper, while oldItem is still passed to the
      // repository as the previous version and is later used to evict the old map entry.
      PersistentPreferenceItem newItem = oldItem.setContent(newVersion);
      if (publicItem) {
         repository.setPublicItem(newItem, oldItem);
      }
      else {
         repository.setPrivateItem(newItem, oldItem);
      }
      // Runs only if the repository call did not throw, so a failed save leaves the old content
      // registered and the caller can retry with it.
      finishSave(oldItem, newItem);
   }
   
   private Object finishSave(final PersistentPreferenceItem oldItem, final PersistentPreferenceItem newItem) {
      // Evicting before registering matters: if the new content equals the old, the reverse order
      // would remove the fresh entry and the next lookup would throw.
      evictItem(oldItem);
      return toContent(newItem);
   }
   
   @Override
   public Object loadPublicVersion(final Object item)
   throws PreferenceItemRepositoryCommunicationException {
      PersistentPreferenceItem persistentInft = toPersistentItem(item);
      // getPublicItem loads by the stored id, whereas loadPublicCopy uses getCachedPublicItem.
      // Both replace the caller's content with the loaded one, which the caller must use from then
      // on.
      PersistentPreferenceItem freshItem = repository.getPublicItem(persistentInft.getId());
      return finishSave(persistentInft, freshItem);
   }
   
   @Override
   public Object loadPrivateCopy(final Object item) {
      PersistentPreferenceItem persistentItem = toPersistentItem(item);
      PersistentPreferenceItem freshItem = repository.getPrivateItem(persistentItem.getId());
      return finishSave(persistentItem, freshItem);
   }
   
   @Override
   public Object loadPublicCopy(final Object item) {
      PersistentPreferenceItem persistentItem = toPersistentItem(item);
      PersistentPreferenceItem freshItem = repository.getCachedPublicItem(persistentItem.getId());
      return finishSave(persistentItem, freshItem);
   }
   
   @Override
   public Object promoteItem(final Object item) throws PreferenceItemRepositoryCommunicationException,
                                                       MaxAttemptsReachedException {
      PersistentPreferenceItem persistentItem = toPersistentItem(item);
      PersistentPreferenceItem promotedItem;
      try {
         // On success the old private content is evicted and the promoted item's content is
         // returned and registered. A conflict here means generated ids are not unique.
         promotedItem = repository.promoteToPublic(persistentItem);
      }
      catch (PersistentPreferenceItemConflictException e) {
         throw new IllegalStateException("Id generator is not generating unique ids.", e);
      }
      evictItem(persistentItem);
      return toContent(promotedItem);
   }
   
   @Override
   public void deletePublicItem(final Object item) throws PreferenceItemRepositoryCommunicationException,
                                                          MaxAttemptsReachedException,
                                                          PreferenceItemRepositoryCommunicationException {
      // Public deletion lets every checked failure through; deletePrivateItem wraps them
      // unchecked.
      deleteItem(item, true);
   }

   @Override
   public void deletePrivateItem(final Object item) {
      try {
         deleteItem(item, false);
      }
      catch (PreferenceItemRepositoryCommunicationException e) {
         throw new RuntimeException(e);
      }
      catch (MaxAttemptsReachedException e) {
         throw new RuntimeException(e);
      }
   }
   
   private void deleteItem(final Object item, final boolean shared) 
   throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException {
      PersistentPreferenceItem persistentItem = toPersistentItem(item);
      if (shared) {
         repository.deletePublicItem(persistentItem);
      }
      else {
         repository.deletePrivateItem(persistentItem);
      }
      // Eviction follows the repository call, so content whose delete threw stays registered for
      // another attempt.
      evictItem(persistentItem);
   }

   @Override
   public Collection fetchPublicItems() {
      return toContentList(repository.getCachedPublicItems());
   }

   @Override
   public boolean isAvailable() {
      return repository.isPublicRepoAvailable();
   }
   
   private PersistentPreferenceItem toPersistentItem(final Object item) {
      // Rejects content never obtained from this adapter, or already evicted. Example: after
      // updatePublicItem(v2, v1) with v1 and v2 unequal, passing v1 again throws here, while v2 is
      // accepted.
      if (!itemsByContent.containsKey(item)) {
         throw new IllegalArgumentException("Item is not in the repository: " + item);
      }
      return (PersistentPreferenceItem)itemsByContent.get(item);
   }
   
   private Collection toContentList(final Collection items) {
	  List list = new ArrayList();
	  Iterator itr = items.iterator();

	  while (itr.hasNext()) {
		  list.add(toContent((PersistentPreferenceItem) itr.next()));
	  }
      return list;
   }
   
   /**
    * Subclasses may override this; ResolvingPreferenceItemAdapter does, and calls back here with a
    * replaced wrapper.
    */
   protected Object toContent(final PersistentPreferenceItem persistentItem) {
      Object content = persistentItem.getContent();
      itemsByContent.put(content, persistentItem);
      return content;
   }

   private void evictItem(PersistentPreferenceItem oldItem) {
      // The key is the wrapper's current content, which for wrappers stored by toContent is the
      // key they were registered under.
      itemsByContent.remove(oldItem.getContent());
   }
}
