/*
 * Helpers over collections of MultiMethodReportTemplate: Guava functions that pull out a name or
 * an id, a builder for the set of names, and a lookup of the default template by its fixed name.
 */
package com.syrobex.datamodels.worklistcommon.mmr;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.syrobex.lib.logging.DebugUtilities;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public class MultiMethodReportTemplateUtils {

    public static Function EXTRACT_TEMPLATE_NAME_FUCNTION = new Function<MultiMethodReportTemplate, String>() {
        @Override
        public String apply(MultiMethodReportTemplate mmrTemplate) {
            return mmrTemplate.getName();
        }
    };

    public static Function EXTRACT_TEMPLATE_ID_FUNCTION = new Function<MultiMethodReportTemplate, String>() {
        @Override
        public String apply(MultiMethodReportTemplate mmrTemplate) {
            return mmrTemplate.getTemplateId();
        }
    };

    public static Set extractTemplateNames(Collection templates) {
        // Collections2.transform gives a lazy view, and copying it into a HashSet drops duplicates
        // and order, e.g. names A, A, B give {A, B}.
        return Sets.newHashSet(Collections2.transform(templates, EXTRACT_TEMPLATE_NAME_FUCNTION));
    }

    public static MultiMethodReportTemplate getDefaultTemplate(Collection mmrTemplates) {

        // Scans in iteration order and returns the first exact name match, so with duplicate names
        // the order of the collection decides which template is returned.
        for (Iterator iter = mmrTemplates.iterator(); iter.hasNext();) {
            MultiMethodReportTemplate currentTemplate = (MultiMethodReportTemplate) iter.next();
            if (MultiMethodReportTemplate.DEFAULT_TRANSCRIPTION_TEMPLATE_NAME.equals(currentTemplate.getName())) {
                return currentTemplate;
            }
        }
        DebugUtilities.printError("There were " + mmrTemplates.size() + " templates. " + "Could not find default template with name: "
                + MultiMethodReportTemplate.DEFAULT_TRANSCRIPTION_TEMPLATE_NAME + ". Will use an empty default template.");
        // When nothing matches, including for an empty collection, the method logs an error and
        // returns null, so callers must handle null.
        return null;
    }

}
