/*
 * Reads a ManageTemplateRow's organization as the Org Code column's comparable value. The Object
 * overload casts the argument to a row and delegates.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public class TemplateOrganizationCodeExtractor implements ComparableExtractor {

    public Comparable extractValue(final ManageTemplateRow row) {
        return row.getOrganization();
    }

    public Comparable extractValue(final Object o) {
        return extractValue((ManageTemplateRow) o);
    }

}
