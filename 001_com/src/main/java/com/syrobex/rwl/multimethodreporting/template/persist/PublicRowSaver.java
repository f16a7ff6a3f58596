/*
 * Saves template rows to the public preference store in one batch. Each save records the row and
 * queues its write in a batchable repository, and commit sends the whole batch. If the commit
 * fails for any reason other than insufficient privilege, every recorded row is written again one
 * at a time through the plain repository. Rows whose write failed are returned from commit, keyed
 * by template identifier.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.preferences.persistence.BatchablePublicItemRepository;
import com.syrobex.preferences.persistence.PersistentPreferenceItem;
import com.syrobex.preferences.persistence.PreferenceItemRepository;
import com.syrobex.preferences.persistence.PublicItemRepository;
import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryException;
import com.syrobex.roamingprofiles.InsufficientPrivilegeException;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class PublicRowSaver implements RowSaver {

    public PublicRowSaver(PreferenceItemRepository preferenceItemRepository) {
        mUnsaved = new HashMap();
        mRowsRequestedToBeSaved = new ArrayList();
        mRepository = preferenceItemRepository;
        // The batch repository is created once per saver, so all saves of one pass go into the
        // same batch.
        mBatchRepo = mRepository.createBatchablePublicItemRepository();
    }

    /**
     * The row is recorded before it is queued, so a row whose queuing failed is still tried again
     * if the commit falls back to individual writes.
     */
    @Override
    public void save(ManageTemplateRow templateRow) {
        mRowsRequestedToBeSaved.add(templateRow);
        saveRow(mBatchRepo, templateRow);
    }

    /**
     * Works against either the batch repository or the plain one. Any repository exception is
     * logged, and the row is put into mUnsaved under its association's template identifier,
     * replacing an earlier entry with the same key.
     */
    private void saveRow(PublicItemRepository repository, ManageTemplateRow templateRow) {
        PersistentPreferenceItem persistedItem = templateRow.getPreferenceObjects().getPersistedItem();
        TemplateAssociation knownAssociation = templateRow.getPreferenceObjects().getTemplateAssociation();
        try {
            if (persistedItem == null) {
                repository.newPublicItem(templateRow.getPreferenceObjects().getTemplateAssociation());
            } else {
                PersistentPreferenceItem updatedItem = persistedItem.setContent(knownAssociation);
                repository.setPublicItem(updatedItem, persistedItem);
            }
        } catch (PreferenceItemRepositoryException e) {
            DebugUtilities.printTrace("Could not save row for public template " + templateRow.getTemplateName() + " ("
                    + templateRow.getTemplateIdentifier() + ") due to exception: " + e);
            mUnsaved.put(knownAssociation.getTemplateIdentifier(), templateRow);
        }
    }

    /**
     * A privilege failure, detected through the exception's cause, is rethrown to the caller,
     * while any other commit failure triggers individual retries. Returns the saver's own mUnsaved
     * map, not a copy.
     */
    @Override
    public Map commit() throws PreferenceItemRepositoryException {
        try {
            long startTime = System.currentTimeMillis();
            DebugUtilities.printTrace("Saving changes to public template associations...");
            mBatchRepo.commit();
            long commitTime = System.currentTimeMillis() - startTime;
            DebugUtilities.printTrace("Saved changes to public template associations in " + commitTime + "ms.");
        } catch (PreferenceItemRepositoryException e2) {
            if (isInsufficientPrivilegeException(e2)) {
                throw e2;
            } else {
                retrySaveRow(e2);
            }
        }
        return mUnsaved;
    }

    private static boolean isInsufficientPrivilegeException(PreferenceItemRepositoryException e2) {
        // Only the direct cause is inspected, so a privilege exception nested more deeply is not
        // recognised.
        return e2.getCause() != null && (e2.getCause() instanceof InsufficientPrivilegeException);
    }

    private void retrySaveRow(PreferenceItemRepositoryException e) {
        DebugUtilities.printWarning("Had a problem while commiting the public batch changes. Will retry saving each change individually: "
            + e);
        Iterator iterator;
        ManageTemplateRow templateRow;
        long startRetryTime = System.currentTimeMillis();
        // The update clause runs saveRow after the body logs the row, so each recorded row is
        // logged and then written to mRepository in save order.
        for (iterator = mRowsRequestedToBeSaved.iterator(); iterator.hasNext(); saveRow(mRepository, templateRow)) {
            templateRow = (ManageTemplateRow) iterator.next();
            DebugUtilities.printTrace("Saving row for public template " + templateRow.getTemplateName() + " ("
                    + templateRow.getTemplateIdentifier() + ")");
        }
        long retryTime = System.currentTimeMillis() - startRetryTime;
        DebugUtilities.printTrace("Saved all changes to public template associations individually in " + retryTime + "ms.");
    }

    private final PreferenceItemRepository mRepository;
    private final BatchablePublicItemRepository mBatchRepo;
    private final Map mUnsaved;
    private final List mRowsRequestedToBeSaved;
}
