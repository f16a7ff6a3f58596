/*
 * Holds the rows of the template management table, one for each template preview. Each row is
 * built by CONVERT_TO_ROW with a fresh association. updateRows copies stored criteria, active
 * flags and persisted items onto rows with a matching template identifier. hasChanges reports
 * unsaved edits, but only after rememberAllOriginalRows has taken a snapshot of every row, because
 * isDirty throws until then. Listeners registered here are told when a row's matching criteria
 * change.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.guiutilities.table.generic.GenericModel;
import com.syrobex.rwl.multimethodreporting.MultiMethodTemplatePreview;
import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Transformer;

public class ManageTemplateModel implements GenericModel {

    /**
     * Each template gets a new TemplateAssociation built from its id and display name, so a new
     * row carries no stored criteria until updateRows copies them in.
     */
    private static final Transformer CONVERT_TO_ROW = new Transformer() {
        @Override
        public Object transform(Object templateObject) {
            MultiMethodTemplatePreview template = (MultiMethodTemplatePreview) templateObject;
            ManageTemplateRowImpl row = new ManageTemplateRowImpl(template,
                    new TemplateAssociation(template.getTemplateId(), template.getDisplayName()));
            return row;
        }
    };

    private final List mTemplateRows;
    private final List mChangeListeners;

    public ManageTemplateModel(List templates) {
        // replaceData later clears and refills this same list, so it relies on collect returning a
        // modifiable list.
        mTemplateRows = CollectionUtilities.collect(templates, CONVERT_TO_ROW);
        mChangeListeners = new ArrayList();
    }

    public List getTemplateRows() {
        return CollectionUtilities.finalList(mTemplateRows);
    }

    /**
     * A negative index, such as the -1 Swing reports when nothing is selected, gives null. An
     * index past the end throws from List.get.
     */
    public ManageTemplateRow getTemplateRowAt(int row) {
        if (row < 0) {
            return null;
        } else {
            return (ManageTemplateRow) mTemplateRows.get(row);
        }
    }

    public void addCriteriaChangeListener(TemplateMatchingCriteriaChangeListener listener) {
        mChangeListeners.add(listener);
    }

    public void rowChanged(ManageTemplateRow rowChanged) {
        // Listeners are called in the order they were added, each with the same row.
        for (Object changeListener : mChangeListeners) {
            TemplateMatchingCriteriaChangeListener listener = (TemplateMatchingCriteriaChangeListener) changeListener;
            listener.criteriaChanged(rowChanged);
        }

    }

    /**
     * Update the rows to the data provided the row id.
     * 
     * @param newData
     *            : The Hashmap where the identifier is the key and a
     *            ManageTemplateRow is the value keeping useful informations
     */
    public void updateRows(Map newData) {
        // Rows are matched by template identifier, and rows with no entry in newData keep their
        // current values. The original-data snapshot is not refreshed here, so rows are compared
        // against whatever was last remembered.
        for (Object value : mTemplateRows) {
            ManageTemplateRow row = (ManageTemplateRow) value;

            ManageTemplateRow rowFromStorage = (ManageTemplateRow) newData.get(row.getTemplateIdentifier());

            if (rowFromStorage != null) {
                row.setModality(rowFromStorage.getModality());
                row.setOrganization(rowFromStorage.getOrganization());
                row.setStudyDescription(rowFromStorage.getStudyDescription());
                row.getPreferenceObjects().setActive(rowFromStorage.getPreferenceObjects().isActive());
                row.getPreferenceObjects().setPersistedItem(rowFromStorage.getPreferenceObjects().getPersistedItem());
            }
        }
    }

    /**
     * Replace the data in the model with rows built from the given templates.
     */
    public void replaceData(List templates) {
        // The rebuilt rows have no snapshot, so rememberAllOriginalRows must run again before
        // hasChanges is called.
        mTemplateRows.clear();
        mTemplateRows.addAll(CollectionUtilities.collect(templates, CONVERT_TO_ROW));
    }

    /**
     * Stops at the first dirty row, and an empty model gives false. A row whose original data was
     * never remembered makes isDirty throw IllegalStateException.
     */
    public boolean hasChanges() {
        for (Object value : mTemplateRows) {
            ManageTemplateRow row = (ManageTemplateRow) value;
            if (row.isDirty()) {
                return true;
            }
        }

        return false;
    }

    public void rememberAllOriginalRows() {
        for (Object value : getTemplateRows()) {
            ManageTemplateRow row = (ManageTemplateRow) value;
            row.rememberOriginalData();
        }
    }

    public interface TemplateMatchingCriteriaChangeListener {
        void criteriaChanged(ManageTemplateRow row);
    }

}
