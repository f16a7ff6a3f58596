/*
 * Synchronises template-management rows with stored template associations, over either the public
 * or the private preference store chosen by the factory method. Loading reads every stored item,
 * sorts the items and copies each one's content and active state onto the row with the matching
 * template identifier. Saving filters the dirty rows, hands them to a store-specific RowSaver and
 * commits. It then refetches stored items for the rows without conflicts and resets their
 * original-data baseline. Conflicting rows are returned keyed by template identifier.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import DataStructures.CollectionUtilities;

import com.google.common.base.Predicate;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.preferences.persistence.PersistentPreferenceItem;
import com.syrobex.preferences.persistence.PreferenceItemRepository;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryCommunicationException;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryException;
import com.syrobex.rwl.multimethodreporting.template.ManageTemplateUtils;
import com.syrobex.rwl.multimethodreporting.template.PersistencePreferenceItemIdComparator;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ManageTemplateRepository {

    public static ManageTemplateRepository createPublicRepository(PreferenceItemRepository preferenceItemRepository) {
        return new ManageTemplateRepository(new PublicRepositoryImplementation(preferenceItemRepository));
    }

    public static ManageTemplateRepository createPrivateRepository(PreferenceItemRepository preferenceItemRepository) {
        return new ManageTemplateRepository(new PrivateRepositoryImplementation(preferenceItemRepository));
    }

    private final ManageTemplateRepositoryImplementation mImplementation;

    ManageTemplateRepository(ManageTemplateRepositoryImplementation impl) {
        mImplementation = impl;
    }

    /**
     * Rows are looked up by template identifier, and items are processed in comparator order, so
     * when two items map to one row the later item's data is what remains. Items with no matching
     * row are only logged as deleted templates.
     */
    public final void updateRowsWithPersistedData(Map rowsByID, Set inactiveTemplateIDs) throws PreferenceItemRepositoryCommunicationException {
        Collection preferenceItems = mImplementation.getAllItems();
        List sortedItems = CollectionUtilities.sort(preferenceItems, new PersistencePreferenceItemIdComparator());
        DebugUtilities.printDebug("Retrieved " + preferenceItems.size() + " template associations.");
        InactiveChecker inactiveChecker = new InactiveChecker(inactiveTemplateIDs);
        for (Iterator iterator = sortedItems.iterator(); iterator.hasNext();) {
            PersistentPreferenceItem item = (PersistentPreferenceItem) iterator.next();
            if (updateManageTemplateRow(item, rowsByID, inactiveChecker) == null) {
                TemplateAssociation association = (TemplateAssociation) item.getContent();
                String templateIdentifier = association.getTemplateIdentifier();
                DebugUtilities.printWarning("Found template in preferences which was deleted from template repository: " + templateIdentifier);
            }
        }

    }

    public final Map saveTemplateAssociations(Collection rows) throws PreferenceItemRepositoryException {
        // Only dirty rows are saved; rowsByName keys them by template identifier so that
        // conflicting rows can be subtracted after the commit.
        ArrayList dirtyRows = CollectionUtilities.filter(rows, IS_DIRTY);
        Map rowsByName = CollectionUtilities.createMap(dirtyRows, ManageTemplateRow.GET_TEMPLATE_IDENTIFIER);
        RowSaver saver = mImplementation.createRowSaver();
        saveRows(dirtyRows, saver);
        // The saver reports the rows that failed, keyed by template identifier; a failure it does
        // not absorb propagates out of this method before any row is updated.
        Map conflicts = saver.commit();
        Map unsavedRows = removeUnsaved(rowsByName, conflicts);
        // The refetch makes the rows that saved point at freshly fetched stored items, and only
        // then is their current data taken as the new baseline; conflicting rows get neither step.
        updatePersistedItems(unsavedRows);
        rememberOriginalData(unsavedRows);
        return conflicts;
    }

    /**
     * Returns a copy of rowsByName with every key found in conflicts removed, which leaves the
     * rows that saved without conflict; rowsByName itself is not changed.
     */
    private Map removeUnsaved(Map rowsByName, Map conflicts) {
        Map unsavedRows = new HashMap(rowsByName);
        unsavedRows.keySet().removeAll(conflicts.keySet());
        return unsavedRows;
    }

    /**
     * The loop's update clause runs after the body assigns row, so each saved row gets
     * rememberOriginalData exactly once.
     */
    private void rememberOriginalData(Map saved) {
        ManageTemplateRow row;
        for (Iterator iterator = saved.values().iterator(); iterator.hasNext(); row.rememberOriginalData())
            row = (ManageTemplateRow) iterator.next();

    }

    /**
     * Same loop shape as above: each dirty row is assigned in the body and then passed to the
     * saver, in collection order.
     */
    private void saveRows(Collection dirtyRows, RowSaver saver) {
        ManageTemplateRow row;
        for (Iterator iterator = dirtyRows.iterator(); iterator.hasNext(); saver.save(row))
            row = (ManageTemplateRow) iterator.next();

    }

    /**
     * Fetches all stored items again and attaches each one to the row whose template identifier
     * matches its association; items with no row are skipped, and rows with no item keep what they
     * had.
     */
    public void updatePersistedItems(Map templateNameRowMap) throws PreferenceItemRepositoryCommunicationException {
        Collection preferenceItems = mImplementation.getAllItems();
        for (Iterator iterator = preferenceItems.iterator(); iterator.hasNext();) {
            PersistentPreferenceItem item = (PersistentPreferenceItem) iterator.next();
            TemplateAssociation association = (TemplateAssociation) item.getContent();
            ManageTemplateRow row = (ManageTemplateRow) templateNameRowMap.get(association.getTemplateIdentifier());
            if (row == null)
                continue;
            row.getPreferenceObjects().setPersistedItem(item);
        }

    }

    /**
     * Returns null when no row matches the item's template identifier, which the caller logs as a
     * deleted template. Otherwise it copies organization, modality and procedure description into
     * the row and sets its active flag from the checker, passing the row's template identifier as
     * the second argument.
     */
    static ManageTemplateRow updateManageTemplateRow(PersistentPreferenceItem persistentPreferenceItem, Map templateNameRowMap,
            InactiveChecker inactiveChecker) {
        TemplateAssociation templateAssociation = (TemplateAssociation) persistentPreferenceItem.getContent();
        ManageTemplateRow templateRow = (ManageTemplateRow) templateNameRowMap.get(templateAssociation.getTemplateIdentifier());
        if (templateRow == null)
            return null;
        templateRow.getPreferenceObjects().setPersistedItem(persistentPreferenceItem);
        templateRow.setOrganization(ManageTemplateUtils.getOrganization(templateAssociation));
        templateRow.setModality(ManageTemplateUtils.getModality(templateAssociation));
        templateRow.setStudyDescription(ManageTemplateUtils.getProcedureDescription(templateAssociation));
        boolean active = inactiveChecker.check(persistentPreferenceItem, templateRow.getTemplateIdentifier());
        templateRow.getPreferenceObjects().setActive(active);
        return templateRow;
    }

    /**
     * DirtyRowPredicate has no state, so this one shared instance serves every save.
     */
    private static final Predicate IS_DIRTY = new DirtyRowPredicate();

}
