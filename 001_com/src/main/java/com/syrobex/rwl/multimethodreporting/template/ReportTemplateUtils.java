package com.syrobex.rwl.multimethodreporting.template;

import com.google.common.base.Optional;
import com.syrobex.rwl.multimethodreporting.MultiMethodDictationTemplate;
import com.syrobex.rwl.multimethodreporting.template.persist.TemplateAssociation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Finds, orders and names report templates by their template ids.
 */
public final class ReportTemplateUtils {

    private ReportTemplateUtils() {
    }

    /**
     * The template with the given id, absent when none has it.
     */
    public static Optional getTemplateById(String templateId, Collection templates) {
        for (Iterator iter = templates.iterator(); iter.hasNext();) {
            MultiMethodDictationTemplate template = (MultiMethodDictationTemplate) iter.next();
            if (template.getTemplateId().equals(templateId)) {
                return Optional.of(template);
            }
        }
        return Optional.absent();
    }

    /**
     * The first template, in the order of the matching ids, that exists; null when none does.
     */
    public static MultiMethodDictationTemplate getBestMatchingTemplate(Collection templates, List matchingTemplateIds) {
        for (Iterator iter = matchingTemplateIds.iterator(); iter.hasNext();) {
            Optional template = getTemplateById((String) iter.next(), templates);
            if (template.isPresent()) {
                return (MultiMethodDictationTemplate) template.get();
            }
        }
        return null;
    }

    /**
     * The matching templates first, in the order of their ids, then all others by display name.
     */
    public static List getSortedTemplateList(Collection templates, List matchingTemplateIds) {
        List sorted = new ArrayList();
        for (Iterator iter = matchingTemplateIds.iterator(); iter.hasNext();) {
            Optional template = getTemplateById((String) iter.next(), templates);
            if (template.isPresent() && !sorted.contains(template.get())) {
                sorted.add(template.get());
            }
        }
        List others = new ArrayList(templates);
        others.removeAll(sorted);
        Collections.sort(others, new Comparator() {
            @Override
            public int compare(Object first, Object second) {
                return String.CASE_INSENSITIVE_ORDER.compare(((MultiMethodDictationTemplate) first).getDisplayName(),
                        ((MultiMethodDictationTemplate) second).getDisplayName());
            }
        });
        sorted.addAll(others);
        return sorted;
    }

    /**
     * The template ids of the given template associations, in the same order.
     */
    public static List getTemplateIds(List templateAssociations) {
        List ids = new ArrayList();
        for (Iterator iter = templateAssociations.iterator(); iter.hasNext();) {
            ids.add(((TemplateAssociation) iter.next()).getTemplateIdentifier());
        }
        return ids;
    }

    /**
     * Orders template associations by display name, ignoring case.
     */
    public static class TemplateByName implements Comparator<TemplateAssociation> {
        @Override
        public int compare(TemplateAssociation first, TemplateAssociation second) {
            return String.CASE_INSENSITIVE_ORDER.compare(first.getDisplayName(), second.getDisplayName());
        }
    }
}
