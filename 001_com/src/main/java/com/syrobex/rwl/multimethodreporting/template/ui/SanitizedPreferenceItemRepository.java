/*
 * Wraps another preference item repository, passing every write, single-item read, availability
 * check and batch-repository request straight through, but cleaning each of the three bulk
 * listings before returning it. Cleaning groups the listed items by the template id that
 * TemplateAssociation.toIds() derives. It drops groups whose template the checker does not report
 * as existing, and reduces a group of several items to one chosen item. filter() builds on the
 * cleaned cached public and private listings, keeping only items whose ids appear in them. No
 * state is held beyond the two collaborators given at construction.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Sets;
import com.syrobex.preferences.persistence.BatchablePublicItemRepository;
import com.syrobex.preferences.persistence.PersistentPreferenceItem;
import com.syrobex.preferences.persistence.PersistentPreferenceItemId;
import com.syrobex.preferences.persistence.PreferenceItemRepository;
import com.syrobex.preferences.persistence.exception.MaxAttemptsReachedException;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;
import com.syrobex.rwl.multimethodreporting.template.PersistencePreferenceItemIdComparator;
import com.syrobex.rwl.multimethodreporting.template.TemplateIdChecker;
import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SanitizedPreferenceItemRepository implements PreferenceItemRepository<TemplateAssociation>
{
    /**
     * Held as a raw type, so bulk results travel through sanitize's raw Collection and come back
     * under unchecked casts.
     */
    private final PreferenceItemRepository mUnderlyingRepository;
    /**
     * Decides which template ids still exist; items indexed under any other id are left out of
     * every cleaned listing.
     */
    private final TemplateIdChecker mChecker;

    public SanitizedPreferenceItemRepository(PreferenceItemRepository underlyingRepository, TemplateIdChecker checker)
    {
        mUnderlyingRepository = underlyingRepository;
        mChecker = checker;
    }

    @Override
    public PersistentPreferenceItem newPublicItem(TemplateAssociation in) throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException, PersistentPreferenceItemConflictException
    {
        return mUnderlyingRepository.newPublicItem(in);
    }

    @Override
    public void setPublicItem(PersistentPreferenceItem incoming, PersistentPreferenceItem original) throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException, PersistentPreferenceItemConflictException
    {
        mUnderlyingRepository.setPublicItem(incoming, original);
    }

    @Override
    public void deletePublicItem(PersistentPreferenceItem item) throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException
    {
        mUnderlyingRepository.deletePublicItem(item);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Collection<PersistentPreferenceItem> getPublicItems() throws PreferenceItemRepositoryCommunicationException
    {
        // Unlike getPublicItem, this listing is cleaned, so an item fetched by id may be absent
        // here.
        return sanitize(mUnderlyingRepository.getPublicItems());
    }

    @SuppressWarnings("unchecked")
    @Override
    public Collection<PersistentPreferenceItem> getPrivateItems()
    {
        return sanitize(mUnderlyingRepository.getPrivateItems());
    }

    @Override
    public PersistentPreferenceItem newPrivateItem(TemplateAssociation in) throws PersistentPreferenceItemConflictException
    {
        return mUnderlyingRepository.newPrivateItem(in);
    }

    @Override
    public void setPrivateItem(PersistentPreferenceItem incoming, PersistentPreferenceItem original) throws PersistentPreferenceItemConflictException
    {
        mUnderlyingRepository.setPrivateItem(incoming, original);
    }

    @Override
    public PersistentPreferenceItem promoteToPublic(PersistentPreferenceItem item) throws PreferenceItemRepositoryCommunicationException, MaxAttemptsReachedException, PersistentPreferenceItemConflictException
    {
        return mUnderlyingRepository.promoteToPublic(item);
    }

    @Override
    public void deletePrivateItem(PersistentPreferenceItem privateItem)
    {
        mUnderlyingRepository.deletePrivateItem(privateItem);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Collection<PersistentPreferenceItem> getCachedPublicItems()
    {
        return sanitize(mUnderlyingRepository.getCachedPublicItems());
    }

    @Override
    public boolean isPublicRepoAvailable()
    {
        return mUnderlyingRepository.isPublicRepoAvailable();
    }

    @Override
    public PersistentPreferenceItem getPublicItem(PersistentPreferenceItemId id) throws PreferenceItemRepositoryCommunicationException
    {
        // Not cleaned: returns whatever the underlying repository holds for the id, even for a
        // template the checker rejects.
        return mUnderlyingRepository.getPublicItem(id);
    }

    @Override
    public PersistentPreferenceItem getCachedPublicItem(PersistentPreferenceItemId id)
    {
        return mUnderlyingRepository.getCachedPublicItem(id);
    }

    @Override
    public PersistentPreferenceItem getPrivateItem(PersistentPreferenceItemId id)
    {
        return mUnderlyingRepository.getPrivateItem(id);
    }

    @Override
    public BatchablePublicItemRepository createBatchablePublicItemRepository() throws UnsupportedOperationException
    {
        return mUnderlyingRepository.createBatchablePublicItemRepository();
    }

    /**
     * Keeps only items whose id is among the ids of the cleaned cached public and private
     * listings, so items of missing templates and group members not chosen by pickBestPreference
     * are excluded. The valid id set is rebuilt on every call, while the returned collection is a
     * live filtered view of the given items.
     */
    @SuppressWarnings("unchecked")
    <T extends PersistentPreferenceItem> Collection<T> filter(Collection<T> items)
    {
        // Ids listed both publicly and privately collapse to one entry here.
        final Set<PersistentPreferenceItemId> validIds = Sets.newHashSet();
        validIds.addAll(Collections2.transform(getCachedPublicItems(), createToIdFunction()));
        validIds.addAll(Collections2.transform(getPrivateItems(), createToIdFunction()));

        return Collections2.filter(items, new Predicate<PersistentPreferenceItem>()
        {
            public boolean apply(PersistentPreferenceItem preferenceItem)
            {
                return validIds.contains(preferenceItem.getId());
            }
        });
    }

    private Function createToIdFunction()
    {
        return new Function<PersistentPreferenceItem, PersistentPreferenceItemId>()
            {
                public PersistentPreferenceItemId apply(PersistentPreferenceItem item)
                {
                    return item.getId();
                }
            };
    }

    @SuppressWarnings("unchecked")
    private Collection sanitize(Collection collection)
    {
        List<PersistentPreferenceItem> result = Lists.newArrayList();
        Multimap<String, PersistentPreferenceItem> multimap =
            Multimaps.index(collection, TemplateAssociation.toIds());

        for (Map.Entry<String, Collection<PersistentPreferenceItem>> entry : multimap.asMap().entrySet())
        {
            final String templateId = entry.getKey();
            final Collection<PersistentPreferenceItem> prefs = entry.getValue();

            // Checked once per template id, not once per item.
            if (!mChecker.exists(templateId))
            {
                continue;
            }

            // A multimap group is never empty, so this branch adds exactly one item.
            if (prefs.size() <= 1)
            {
                result.addAll(prefs);
            }
            else
            {
                result.add(pickBestPreference(templateId, prefs));
            }
        }
        return result;
    }

    /**
     * Example: for template id t1 with items whose ids are x and t1, the item with id t1 is
     * returned whatever the order; with ids x and y, whichever the comparator sorts first wins. If
     * several items carry the template id, the first one met in iteration order is returned.
     */
    private static PersistentPreferenceItem pickBestPreference(String templateId, Collection<PersistentPreferenceItem> prefs)
    {
        // Prefer the item whose own id matches the template id
        for (final PersistentPreferenceItem item : prefs)
        {
            if (item.getId().getId().equals(templateId))
            {
                return item;
            }
        }

        // Otherwise take the first item in id order
        final List<PersistentPreferenceItem> arr = Lists.newArrayList(prefs);
        // Sorts a copy so the caller's group is untouched; the group holds at least two items
        // here, so get(0) always finds one.
        Collections.sort(arr, new PersistencePreferenceItemIdComparator());
        return arr.get(0);
    }
}
