/*
 * Reads a ManageTemplateRow's isPublic result as the scope column's comparable value. The Object
 * overload casts the argument to a row and delegates.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public class TemplateScopeExtractor implements ComparableExtractor {

    public Comparable extractValue(final ManageTemplateRow row) {
        return row.isPublic();
    }

    public Comparable extractValue(final Object o) {
        return extractValue((ManageTemplateRow) o);
    }

}
