/*
 * Pairs one template category with the table model holding that category's templates, forming one
 * section of the multi-table. getName returns the enum constant's name, such as "MY_TEMPLATES",
 * not the display label the separator shows.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table;

import com.syrobex.lib.guiutilities.table.multitable.InnerTableModel;

public class MultiTemplateInnerTableModel implements InnerTableModel {

    private final TemplateListTableModel mTableModel;
    private final TemplateCategory mTemplateCategory;

    public MultiTemplateInnerTableModel(TemplateCategory templateCategory, TemplateListTableModel tableModel) {
        mTemplateCategory = templateCategory;
        mTableModel = tableModel;
    }

    @Override
    public TemplateListTableModel getTableModel() {
        return mTableModel;
    }

    @Override
    public String getName() {
        return mTemplateCategory.name();
    }

    public TemplateCategory getTemplateCategory() {
        return mTemplateCategory;
    }
}
