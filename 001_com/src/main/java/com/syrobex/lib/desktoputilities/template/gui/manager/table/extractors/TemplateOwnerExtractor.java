/*
 * Gives a template's owner as the sortable value for its table column.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table.extractors;

import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateItem;

public class TemplateOwnerExtractor implements TemplateItemExtractor {

    @Override
    public Comparable extractValue(TemplateItem item) {
        return item.getTemplate().getOwner();
    }

    @Override
    public Comparable extractValue(Object item) {
        // The untyped overload casts and delegates, so a row object that is not a TemplateItem
        // throws ClassCastException.
        return extractValue((TemplateItem) item);
    }

}
