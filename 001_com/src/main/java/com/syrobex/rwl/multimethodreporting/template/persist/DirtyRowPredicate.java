/*
 * Guava predicate that keeps a template row only when its persistence preference item data is
 * flagged dirty.
 */
package com.syrobex.rwl.multimethodreporting.template.persist;

import com.google.common.base.Predicate;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;

final class DirtyRowPredicate implements Predicate<ManageTemplateRow> {

    @Override
    public boolean apply(ManageTemplateRow row) {
        return row.isPersistencePreferenceItemDataDirty();
    }

}
