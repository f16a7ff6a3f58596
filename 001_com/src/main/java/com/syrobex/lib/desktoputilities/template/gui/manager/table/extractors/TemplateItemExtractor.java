/*
 * Lets a template manager table pull one comparable value from each template item, so rows can be
 * sorted by that value.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager.table.extractors;

import com.syrobex.lib.desktoputilities.template.gui.manager.TemplateItem;
import com.syrobex.lib.guiutilities.table.generic.ComparableExtractor;

public interface TemplateItemExtractor extends ComparableExtractor {

    Comparable extractValue(TemplateItem item);

}
