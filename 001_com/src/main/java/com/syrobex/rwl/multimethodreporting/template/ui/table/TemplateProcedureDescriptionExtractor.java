/*
 * Reads a ManageTemplateRow's study description as the Study Description column's comparable
 * value. The Object overload casts the argument and delegates.
 */
package com.syrobex.rwl.multimethodreporting.template.ui.table;

import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public class TemplateProcedureDescriptionExtractor implements ComparableExtractor {
    public Comparable extractValue(final ManageTemplateRow row) {
        return row.getStudyDescription();
    }

    public Comparable extractValue(final Object o) {
        return extractValue((ManageTemplateRow) o);
    }

}
