/*
 * Gives a template's name as the sortable value for its table column.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table.extractors;

import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateItem;

public class TemplateNameExtractor implements TemplateItemExtractor {

    @Override
    public Comparable extractValue(TemplateItem item) {
        return item.getTemplate().getName();
    }

    @Override
    public Comparable extractValue(Object item) {
        // The untyped overload casts and delegates, so a row object that is not a TemplateItem
        // throws ClassCastException.
        return extractValue((TemplateItem) item);
    }

}
