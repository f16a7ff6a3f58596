/*
 * Saves template rows straight to the private preference store, with one write per save call. It
 * collects the rows whose write hit a conflict so that commit can report them.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.syrobex.preferences.persistence.PersistentPreferenceItem;
import com.syrobex.preferences.persistence.PreferenceItemRepository;
import com.syrobex.preferences.persistence.exception.PersistentPreferenceItemConflictException;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;

import java.util.HashMap;
import java.util.Map;

class PrivateRowSaver implements RowSaver {

    public PrivateRowSaver(PreferenceItemRepository preferenceItemRepository) {
        mConflicts = new HashMap();
        mRepository = preferenceItemRepository;
    }

    /**
     * Rows without a persisted item are created; otherwise the stored item is replaced by one
     * carrying the row's current association, with the old item passed alongside. Only conflict
     * exceptions are caught, and the row is recorded under its association's template identifier.
     */
    @Override
    public void save(ManageTemplateRow templateRow) {
        PersistentPreferenceItem persistedItem = templateRow.getPreferenceObjects().getPersistedItem();
        TemplateAssociation knownAssociation = templateRow.getPreferenceObjects().getTemplateAssociation();
        try {
            if (persistedItem == null) {
                mRepository.newPrivateItem(templateRow.getPreferenceObjects().getTemplateAssociation());
            } else {
                PersistentPreferenceItem updatedItem = persistedItem.setContent(knownAssociation);
                mRepository.setPrivateItem(updatedItem, persistedItem);
            }
        } catch (PersistentPreferenceItemConflictException e) {
            mConflicts.put(knownAssociation.getTemplateIdentifier(), templateRow);
        }
    }

    /**
     * Returns a copy, so later saves do not alter a map that was already handed out.
     */
    @Override
    public Map commit() {
        return new HashMap(mConflicts);
    }

    private final PreferenceItemRepository mRepository;
    private final Map mConflicts;
}
