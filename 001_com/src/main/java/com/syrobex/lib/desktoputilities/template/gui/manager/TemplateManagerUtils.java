/*
 * Converts repository templates into TemplateItems, either as a list or as a map keyed by template
 * id, and picks a free name for copied templates.
 */
package com.syrobex.lib.desktoputilities.template.gui.manager;

import DataStructures.CollectionUtilities;

import StringUtilities.StringCheck;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklistcommon.mmr.MultiMethodReportTemplate;
import com.syrobex.lib.desktoputilities.validation.ItemEvaluator;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TemplateManagerUtils {

    /**
     * Supplies the map key used by createTemplateItemMap.
     */
    static final Function EXTRACT_TEMPLATE_ID_FUNCTION = new Function<TemplateItem, String>() {
        @Override
        public String apply(final TemplateItem item) {
            return item.getTemplate().getTemplateId();
        }
    };

    static Map createTemplateItemMap(final TemplateItemBuilder builder,
                                                        final Collection templateContent) {
        return CollectionUtilities.createMap(createTemplateItemList(builder, templateContent), EXTRACT_TEMPLATE_ID_FUNCTION);
    }

    /**
     * Keeps the input's iteration order, and empty input gives an empty list. Each template gets a
     * new TemplateItem from the builder.
     */
    static Collection createTemplateItemList(final TemplateItemBuilder builder,
                                                         final Collection<MultiMethodReportTemplate> templates) {
        final List items = Lists.newArrayList();
        for (final Iterator<MultiMethodReportTemplate> iterator = templates.iterator(); iterator.hasNext(); ) {
            final MultiMethodReportTemplate template = iterator.next();
            items.add(builder.build(template));
        }
        return items;
    }

    /**
     * A blank input becomes "Untitled", and any other input is trimmed. " copy" is then appended
     * while CASE_INSENSITIVE_STRING_FIND_EVALUATOR finds the name in existingNames. For example, "
     * Report " with "Report" and "Report copy" existing yields "Report copy copy". No length limit
     * is applied here.
     */
    public static String createUniqueName(Set existingNames, String templateName) {
        String trimDuplicateName = " copy";
        String trimmedName;
        if (StringCheck.isStringBlank(templateName)) {
            trimmedName = "Untitled";
        } else {
            trimmedName = templateName.trim();
        }

        while (ItemEvaluator.CASE_INSENSITIVE_STRING_FIND_EVALUATOR.evaluate(existingNames, trimmedName)) {
            trimmedName += trimDuplicateName;
        }
        return trimmedName;
    }

}
