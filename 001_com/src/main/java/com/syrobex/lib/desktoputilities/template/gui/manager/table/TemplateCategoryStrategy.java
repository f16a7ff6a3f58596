/*
 * Decides a template's category; the answer picks which table section shows the item.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table;

import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;

public interface TemplateCategoryStrategy {

    public TemplateCategory computeCategory(MultiMethodReportTemplate template);
}
