/*
 * Holder for the single category a separator displays; passed to TemplateCategorySeparator.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table;

public class TemplateCategorySeparatorModel {

    private final TemplateCategory mCategory;

    public TemplateCategorySeparatorModel(TemplateCategory category) {
        mCategory = category;
    }

    public TemplateCategory getCategory() {
        return mCategory;
    }
}
