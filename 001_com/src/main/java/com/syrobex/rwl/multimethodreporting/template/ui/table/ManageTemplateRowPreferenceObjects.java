/*
 * A mutable holder for one row's template association, the preference item it was stored as, and
 * its active flag. Rows and the model change it in place.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import com.syrobex.preferences.persistence.PersistentPreferenceItem;
import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;

/**
 * Keeps a template association together with its persisted preference item and its active flag.
 */
public class ManageTemplateRowPreferenceObjects {

    private TemplateAssociation mTemplateAssociation;

    /**
     * Stays null until set, for example by the model's updateRows. While it is null, a change of
     * the active flag also counts as a persistence change in the row's dirty check.
     */
    private PersistentPreferenceItem mPersistedItem;
    
    private boolean mActive;

    public ManageTemplateRowPreferenceObjects(TemplateAssociation association) {
        mTemplateAssociation = association;
        mActive = true; //New rows are always active.
    }

    public TemplateAssociation getTemplateAssociation() {
        return mTemplateAssociation;
    }

    public PersistentPreferenceItem getPersistedItem() {
        return mPersistedItem;
    }

    public void setPersistedItem(PersistentPreferenceItem persistedItem) {
        mPersistedItem = persistedItem;
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    public boolean isActive() {
        return mActive;
    }
    
    
}
