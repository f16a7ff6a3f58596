/*
 * Sorts a template into one of three categories for the user given at construction. Shared
 * templates are always global, whoever owns them. Any other template is the user's own when its
 * owner equals the stored user name, and belongs to another user otherwise.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.datamodels.worklistcommon.mmr.SharingScope;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.TemplateCategory;
import com.syrobex.lib.desktoputilities.template.gui.manager.table.TemplateCategoryStrategy;

/**
 * Based on the objects sharing scope and owner, this strategy will determine the appropriate Template category it
 * belongs to.
 *
 */
public class DefaultTemplateCategoryStrategy implements TemplateCategoryStrategy {

    private final String mUsername;

    public DefaultTemplateCategoryStrategy(String userName) {
        mUsername = userName;
    }

    @Override
    public TemplateCategory computeCategory(MultiMethodReportTemplate template) {
        // The owner is compared before the scope check, so a null owner throws
        // NullPointerException even for a shared template.
        boolean isOwner = template.getOwner().equals(mUsername);
        // The scope is checked first, so a shared template owned by this user lands in
        // GLOBAL_TEMPLATES, not MY_TEMPLATES.
        if (template.getSharingScope().equals(SharingScope.SHARED)) {
            return TemplateCategory.GLOBAL_TEMPLATES;
        }
        if (isOwner) {
            return TemplateCategory.MY_TEMPLATES;
        }
        return TemplateCategory.OTHER_USER_TEMPLATES;
    }
}
