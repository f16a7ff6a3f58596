/*
 * Writes an edited cell value into a row's active flag, then tells the model that row changed.
 */
package com.syrobex.rwl.multimethodreporting.template.ui;

import com.syrobex.lib.guiutilities.table.generic.Mutator;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateModel;
import com.syrobex.rwl.multimethodreporting.template.ui.table.ManageTemplateRow;

public class TemplateActiveMutator implements Mutator<ManageTemplateRow>
{
    private final ManageTemplateModel mModel;

    public TemplateActiveMutator(ManageTemplateModel model)
    {
        mModel = model;
    }

    public void setValue(ManageTemplateRow row, Object value)
    {
        // The value must be a non-null Boolean; anything else throws on the cast or on unboxing.
        row.getPreferenceObjects().setActive(((Boolean)value).booleanValue());
        mModel.rowChanged(row);
    }
}
