/*
 * Builds the callbacks that DefaultPreferenceItemRepository applies to a PreferenceItemSerializer
 * to create, update or delete a stored item, along with a random-UUID id generator and a helper
 * that narrows repository exceptions. Each modifier captures its inputs when created and only
 * touches storage when modify is called with a serializer. The create and update modifiers read
 * the current stored item first and throw PersistentPreferenceItemConflictException instead of
 * writing when that state is not what they expect. The create modifier hands its result back
 * through a one-element array.
 */
package com.syrobex.preferences.persistence;

import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryException;

import java.util.UUID;

/**
 * @see DefaultPreferenceItemRepository PreferenceRepository
 */
class DefaultPreferenceItemRepositoryUtils {

    /**
     * Runs a TemplateModifier against some serializer and lets any
     * PreferenceItemRepositoryException escape to the caller.
     */
    interface TemplateModifierExecutor {
        void modifyTemplate(DefaultPreferenceItemRepository.TemplateModifier modifier) throws PreferenceItemRepositoryException;
    }

    /**
     * persistedItem is a one-element out-parameter. Index 0 is set only after the content is
     * written, so it stays unchanged if a conflict is thrown.
     */
    static DefaultPreferenceItemRepository.TemplateModifier createNewItemModifier(final DefaultPreferenceItemRepository.PreferenceItemIdGenerator idGenerator,
                                                                                  final Object publicItem,
                                                                                  final PersistentPreferenceItem[] persistedItem) {
        DefaultPreferenceItemRepository.TemplateModifier newItemModifier = new DefaultPreferenceItemRepository.TemplateModifier() {
            @Override
            public void modify(PreferenceItemSerializer preferenceItemSerializer) throws PersistentPreferenceItemConflictException {
                PersistentPreferenceItemId newPreferenceItemId = generateId(idGenerator, preferenceItemSerializer, publicItem);
                Object item = preferenceItemSerializer.getPreferenceItem(newPreferenceItemId);
                // A non-null value means a readable, non-deleted item already sits under the new
                // id. setPreferenceItemContent would overwrite it, so the conflict is raised
                // first.
                if (item != null) {
                    throw new PersistentPreferenceItemConflictException("PersistencePreferenceItem already exists for this id: " + newPreferenceItemId);
                }
                preferenceItemSerializer.setPreferenceItemContent(newPreferenceItemId, publicItem);
                // The anonymous class cannot assign to the caller's locals, so the new item is
                // published through the shared array.
                persistedItem[0] = new PersistentPreferenceItem(publicItem, newPreferenceItemId);
            }
        };
        return newItemModifier;
    }

    static DefaultPreferenceItemRepository.TemplateModifier createDeleteItemModifer(final PersistentPreferenceItem item) {
        DefaultPreferenceItemRepository.TemplateModifier deleteItemModifier = new DefaultPreferenceItemRepository.TemplateModifier() {
            @Override
            public void modify(
                    PreferenceItemSerializer preferenceItemSerializer) {
                // This clears the id's child node and removes both version keys, so
                // getPreferenceItem and getAllPrefenceNodes then treat the item as deleted.
                preferenceItemSerializer.removePreferenceItemContent(item.getId());
            }
        };
        return deleteItemModifier;
    }

    static DefaultPreferenceItemRepository.PreferenceItemIdGenerator createDefaultIdGenerator() {
        DefaultPreferenceItemRepository.PreferenceItemIdGenerator idGenerator = new DefaultPreferenceItemRepository.PreferenceItemIdGenerator() {
            public String generateNewId(Object preferenceItem) {
                // The item argument is ignored. Every call returns a fresh random UUID string.
                return (UUID.randomUUID()).toString();
            }
        };
        return idGenerator;
    }

    static DefaultPreferenceItemRepository.TemplateModifier createUpdateModifier(final PreferenceItemComparator preferenceItemComparator,
                                                                                 final PersistentPreferenceItem persistentPreferenceItem,
                                                                                 final PersistentPreferenceItem oldPersistentPreferenceItem) {
        DefaultPreferenceItemRepository.TemplateModifier templateModifier = new DefaultPreferenceItemRepository.TemplateModifier() {
            public void modify(PreferenceItemSerializer preferenceItemSerializer) throws PersistentPreferenceItemConflictException {
                // Compare-and-set: the stored content is read back and checked before anything is
                // written.
                Object old = preferenceItemSerializer.getPreferenceItem(persistentPreferenceItem.getId());
                // A null here covers an item that is missing, deleted or unreadable, so the
                // conflict carries no server copy.
                if (old == null) {
                    throw new PersistentPreferenceItemConflictException();
                }
                // If the caller's snapshot differs from what is stored, the conflict carries the
                // stored content under the same id, letting the caller see the current version.
                if (!preferenceItemComparator.equalItems(oldPersistentPreferenceItem.getContent(), old)) {
                    PersistentPreferenceItem serverPersistentPrefereceItem = new PersistentPreferenceItem(old, persistentPreferenceItem.getId());
                    throw new PersistentPreferenceItemConflictException(serverPersistentPrefereceItem);
                }
                preferenceItemSerializer.setPreferenceItemContent(persistentPreferenceItem.getId(), persistentPreferenceItem.getContent());
            }
        };
        return templateModifier;
    }

    static PersistentPreferenceItemId generateId(DefaultPreferenceItemRepository.PreferenceItemIdGenerator preferenceItemIdGenerator,
                                                 PreferenceItemSerializer preferenceItemSerializer,
                                                 Object preferenceItem) {
        // The generator alone decides the id string. Uniqueness is checked afterwards by the
        // create modifier, not here.
        String newId = preferenceItemIdGenerator.generateNewId(preferenceItem);
        return new PersistentPreferenceItemId(newId);
    }

    static void rethrowException(PreferenceItemRepositoryException ex)
            throws PreferenceItemRepositoryCommunicationException,
            MaxAttemptsReachedException,
            IllegalStateException {
        // This method always throws. Communication and max-attempts exceptions pass through with
        // their own types, and any other kind, such as a conflict, is wrapped in an
        // IllegalStateException with the original as its cause.
        if (ex instanceof PreferenceItemRepositoryCommunicationException) {
            throw (PreferenceItemRepositoryCommunicationException) ex;
        } else if (ex instanceof MaxAttemptsReachedException) {
            throw (MaxAttemptsReachedException) ex;
        } else {
            throw new IllegalStateException("UnexpectedException", ex);
        }
    }
}
