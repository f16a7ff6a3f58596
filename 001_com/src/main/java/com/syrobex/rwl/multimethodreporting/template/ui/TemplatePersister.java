package com.syrobex.rwl.multimethodreporting.template.ui;

import DataStructures.CollectionUtilities;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.preferences.persistence.ListItemRepository;
import com.syrobex.preferences.persistence.PersistentPreferenceItem;
import com.syrobex.preferences.persistence.PersistentPreferenceItemId;
import com.syrobex.preferences.persistence.PreferenceItemRepository;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryException;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.template.ReportTemplateUtils;
import com.syrobex.rwl.multimethodreporting.template.TemplateIdChecker;
import com.syrobex.rwl.multimethodreporting.template.persist.ManageTemplateRepository;
import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;
import com.syrobex.tools.lib.concurrent.CallListener;
import com.syrobex.tools.lib.concurrent.CallableUtilities;
import com.syrobex.tools.lib.concurrent.Invoker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Splits template rows between a public and a private association repository, both built over one
 * sanitizing repository, and keeps a separate inactive-flag list keyed by persisted item id.
 */
public class TemplatePersister {
    public static final Predicate<ManageTemplateRow> PUBLIC_PREDICATE = new Predicate<ManageTemplateRow>() {
        @Override
        public boolean apply(ManageTemplateRow row) {
            return row.isPublic();
        }
    };

    public static final Predicate<ManageTemplateRow> PRIVATE_PREDICATE =
            Predicates.not(PUBLIC_PREDICATE);

    /**
     * A row needs creating only when nothing is persisted for it and it is marked inactive, so an
     * inactive flag has an item to attach to.
     */
    public static final Predicate<ManageTemplateRow> ROW_TO_CREATE_PREDICATE =
            new Predicate<ManageTemplateRow>() {
                @Override
                public boolean apply(ManageTemplateRow row) {
                    if (row.getPreferenceObjects().getPersistedItem() != null)
                        return false;
                    return !row.getPreferenceObjects().isActive();
                }
            };

    static final Function<PersistentPreferenceItem, PersistentPreferenceItemId> TO_ID_TRANSFORM =
            new Function<PersistentPreferenceItem, PersistentPreferenceItemId>() {
                @Override
                public PersistentPreferenceItemId apply(PersistentPreferenceItem item) {
                    return item.getId();
                }
            };

    final ManageTemplateRepository mPublicTemplateRepository;
    final ManageTemplateRepository mPrivateTemplateRepository;
    private final SanitizedPreferenceItemRepository mTemplateAssociationRepository;

    final ListItemRepository mInactiveListRepo;

    public TemplatePersister(PreferenceItemRepository repo, ListItemRepository listRepo,
            TemplateIdChecker templateUtils) {
        // The public, private and inactive-list repositories all share this one instance, so they
        // read and write through the same sanitized store.
        mTemplateAssociationRepository =
                new SanitizedPreferenceItemRepository(repo, templateUtils);

        mPublicTemplateRepository =
                ManageTemplateRepository.createPublicRepository(mTemplateAssociationRepository);
        mPrivateTemplateRepository =
                ManageTemplateRepository.createPrivateRepository(mTemplateAssociationRepository);

        mInactiveListRepo =
                new SanitizedAwareListItemRepository(listRepo, mTemplateAssociationRepository);
    }

    /**
     * Runs off the event thread and delivers the result through the listener on the event thread;
     * both repositories update the same row objects in place.
     */
    public void updateRowsWithPersistedData(final List<ManageTemplateRow> rows,
            CallListener<Map<String, ManageTemplateRow>> callListener) {
        CallableUtilities.execute(new Callable<Map<String, ManageTemplateRow>>() {
            @Override
            public Map<String, ManageTemplateRow> call() throws Exception {
                Collection<? extends PersistentPreferenceItem> inactiveTemplateAssociations =
                        mInactiveListRepo.getFlaggedItems();

                Set<PersistentPreferenceItemId> inactiveTemplateIds = new HashSet<>(
                        Collections2.transform(inactiveTemplateAssociations, TO_ID_TRANSFORM));

                // Throws if two rows share a template identifier, since uniqueIndex rejects
                // duplicate keys.
                Map<String, ManageTemplateRow> rowsMap =
                        Maps.uniqueIndex(rows, ManageTemplateRow.GET_TEMPLATE_IDENTIFIER);

                // Each repository receives the full map and the same inactive id set, so it can
                // mark rows active or inactive while filling in persisted data.
                mPublicTemplateRepository.updateRowsWithPersistedData(rowsMap, inactiveTemplateIds);
                mPrivateTemplateRepository.updateRowsWithPersistedData(rowsMap, inactiveTemplateIds);
                return rowsMap;
            }
        }, callListener, Invoker.EVENT_THREAD_INVOKER);
    }

    public void saveTemplateAssociations(final Collection<ManageTemplateRow> templateRows,
            CallListener<Map<String, ManageTemplateRow>> callListener) {

        CallableUtilities.execute(new Callable<Map<String, ManageTemplateRow>>() {
            @Override
            public Map<String, ManageTemplateRow> call() throws Exception {
                return saveTemplateAssociationsImpl(templateRows);
            }
        }, callListener, Invoker.EVENT_THREAD_INVOKER);
    }

    /**
     * Public rows and private rows are saved separately and their results merged; the two filters
     * are complementary, so every row goes to exactly one repository.
     */
    final Map<String, ManageTemplateRow> saveTemplateAssociationsImpl(
            Collection<ManageTemplateRow> templateRows) throws PreferenceItemRepositoryCommunicationException,
                    PreferenceItemRepositoryException {

        Map<String, ManageTemplateRow> results = new HashMap<>();
        results.putAll(
                mPublicTemplateRepository.saveTemplateAssociations(Collections2.filter(templateRows, PUBLIC_PREDICATE)));
        results.putAll(mPrivateTemplateRepository
                        .saveTemplateAssociations(Collections2.filter(templateRows, PRIVATE_PREDICATE)));
        // Flagging runs after both saves because it needs the persisted item each save may have
        // attached to the row.
        flagItemsInactive(templateRows);
        return results;
    }

    public void forceSaveTemplateAssociations(
            final Map<String, ManageTemplateRow> modifiedRows, CallListener<Map<String, ManageTemplateRow>> callListener) {
        CallableUtilities.execute(new Callable<Map<String, ManageTemplateRow>>() {
            @Override
            public Map<String, ManageTemplateRow> call() throws Exception {
                return forceSaveTemplateAssociationsImpl(modifiedRows);
            }
        }, callListener, Invoker.EVENT_THREAD_INVOKER);
    }

    final Map<String, ManageTemplateRow>
            forceSaveTemplateAssociationsImpl(
                    Map<String, ManageTemplateRow> modifiedRows)
                            throws PreferenceItemRepositoryException {
        // Update cached public items
        mPublicTemplateRepository.updatePersistedItems(modifiedRows);
        // Save association
        return saveTemplateAssociationsImpl(modifiedRows.values());
    }

    /**
     * Rows with no persisted item are skipped quietly when active and with a warning when
     * inactive. Every other row gets its flag set to match its active state, which clears a stale
     * inactive flag.
     */
    private void flagItemsInactive(Collection<ManageTemplateRow> templateRows) {
        for (ManageTemplateRow row : templateRows) {
            boolean inactiveFlag = !row.getPreferenceObjects().isActive();
            // only flag the item inactive if we also successfully updated the association
            // (assuming that we are trying to associate a template in the first place)
            if (row.getPreferenceObjects().getPersistedItem() == null && !inactiveFlag) {
                continue;
            }
            if(row.getPreferenceObjects().getPersistedItem() == null) {
                // nothing was persisted for this row, so there is nothing to flag; warn and continue
                DebugUtilities.printWarning("Could not mark " + row.getTemplateIdentifier() + " as inactive because it could not be created.");
                continue; 
            }
            mInactiveListRepo.setFlag(row.getPreferenceObjects().getPersistedItem(),
                    inactiveFlag);
        }
    }

    /**
     * Private entries override public ones with the same id because they are put in second.
     * Flagged inactive items are then dropped, and the rest are sorted by template name.
     */
    public List<TemplateAssociation> getAllCachedActiveItems() {
        Map<PersistentPreferenceItemId, TemplateAssociation> allTemplateAssociation = new HashMap<>();

        Map<PersistentPreferenceItemId, TemplateAssociation> attachedTemplateAssociationsMap =
                transformToAssociationById(mTemplateAssociationRepository
                        .getCachedPublicItems());
        Map<PersistentPreferenceItemId, TemplateAssociation> deletedTemplateAssociationsMap =
                transformToAssociationById(mTemplateAssociationRepository
                        .getPrivateItems());

        allTemplateAssociation.putAll(attachedTemplateAssociationsMap);
        allTemplateAssociation.putAll(deletedTemplateAssociationsMap);

        // Remove any inactive items
        for (PersistentPreferenceItem flaggedItem : mInactiveListRepo.getFlaggedItems()) {
            allTemplateAssociation.remove(flaggedItem.getId());
        }

        // Sort and return
        return CollectionUtilities.sort(allTemplateAssociation.values(),
                new ReportTemplateUtils.TemplateByName());
    }

    /**
     * Deletes private associations whose template is now public. Private items that point to
     * templates missing from the list are left alone.
     */
    public void clearObstructedTemplateAssociations(List<MultiMethodDictationTemplate> allTemplates) {
        Collection<? extends PersistentPreferenceItem> mappedItems =
                mTemplateAssociationRepository.getPrivateItems();
        // Throws if two templates share an id, since uniqueIndex rejects duplicate keys.
        Map<String, MultiMethodDictationTemplate> templateIDMap = Maps.uniqueIndex(allTemplates,
                MultiMethodDictationTemplate.createToIdFunction());

        DebugUtilities.printTrace("Checking for obstructed private template matches");

        for (PersistentPreferenceItem item : mappedItems) {
            String templateID = ((TemplateAssociation) item.getContent()).getTemplateIdentifier();
            if (!templateIDMap.containsKey(templateID)) {
                continue;
            }
            if (templateIDMap.get(templateID).isPublic()) {
                DebugUtilities
                        .printWarning(
                                "Found private preference item which is now"
                                        + " obstructed by a public item for the same template id. Deleting item: "
                                        + item);
                mTemplateAssociationRepository.deletePrivateItem(item);
            }
        }
    }

    /**
     * Keeps a template only when its template id is not the id of a flagged item, so the template
     * id and the item id must share one key space.
     */
    public List<MultiMethodDictationTemplate> filterInactive(List<MultiMethodDictationTemplate> allTemplates) {
        final Map<PersistentPreferenceItemId, PersistentPreferenceItem> inactiveIds =
                CollectionUtilities.createMap(mInactiveListRepo.getFlaggedItems(),
                        TemplateAssociation.toIds());
        return Lists.newArrayList(Collections2.filter(allTemplates, new Predicate<MultiMethodDictationTemplate>() {
            @Override
            public boolean apply(MultiMethodDictationTemplate template) {
                return !inactiveIds.containsKey(template.getTemplateId());
            }
        }));
    }

    /**
     * Indexes associations by item id. It throws if two items carry the same template identifier,
     * after first logging every such duplicate. For example, items A, B and C with template ids x,
     * y and x lead to a warning for C and then the exception.
     */
    static Map<PersistentPreferenceItemId, TemplateAssociation> transformToAssociationById(Collection<? extends PersistentPreferenceItem> toConvert) {
        Map<PersistentPreferenceItemId, TemplateAssociation> toReturn = new HashMap<>();

        List<String> seenTemplateIds = new ArrayList<>();
        final Map<PersistentPreferenceItemId, String> duplicates = new HashMap<>();

        for (PersistentPreferenceItem item : toConvert) {
            TemplateAssociation assoc = (TemplateAssociation) item.getContent();

            // A list makes this check linear, so the whole loop is quadratic in the number of
            // items. The first item with a given template id is never treated as a duplicate.
            if (seenTemplateIds.contains(assoc.getTemplateIdentifier())) {
                duplicates.put(item.getId(), assoc.getTemplateIdentifier());
            }

            toReturn.put(item.getId(), assoc);
            seenTemplateIds.add(assoc.getTemplateIdentifier());
        }


        for (PersistentPreferenceItemId id : duplicates.keySet()) {
            DebugUtilities.printWarning("Found duplicate template association for worktype: " +
                    duplicates.get(id) + " with id: " + id);
        }
        //we havent deleted them, but we had better not be using them
        if (!duplicates.isEmpty()) {
            throw new IllegalStateException("FOUND DUPLICATE TemplateAssociations");
        }

        return toReturn;
    }
}
