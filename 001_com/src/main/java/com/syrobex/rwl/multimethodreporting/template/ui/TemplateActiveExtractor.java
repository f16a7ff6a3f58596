/*
 * Supplies a row's active flag as a Boolean sort key for a table column, so inactive rows sort
 * before active ones.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;

public class TemplateActiveExtractor implements ComparableExtractor<ManageTemplateRow>
{
    public Comparable extractValue(ManageTemplateRow row)
    {
        return row.getPreferenceObjects().isActive();
    }
}
