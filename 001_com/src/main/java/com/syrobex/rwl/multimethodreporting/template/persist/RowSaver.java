/*
 * Contract for one save pass: save each row, then commit to finish and get the failed rows keyed
 * by template identifier.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.syrobex.preferences.persistence.exception.PreferenceItemRepositoryException;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;

import java.util.Map;

interface RowSaver {
    public abstract void save(ManageTemplateRow templateRow);
    public abstract Map commit() throws PreferenceItemRepositoryException;
}
