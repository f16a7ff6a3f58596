/*
 * Chooses report templates for a dictation in two steps. First it turns the dictation type into a
 * list of template ids the dictation may match; then it hands that list, together with the
 * available templates, to ReportTemplateUtils for sorting or for picking the best match. A regular
 * dictation may match every id in its own template list, an addendum may match only
 * "DefaultAddendum", and any other type matches nothing. findBestTemplateMatch also calls the
 * event-dispatcher-thread check and logs whether a match was found.
 */
package com.syrobex.rwl.multimethodreporting.template;

import GuiUtilities.Event.EventQueueUtilities;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.DictationType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DictationTemplateMatchingUtils {

    /**
     * Returns an immutable empty list when the type has no matchable ids. Otherwise the order of
     * the result comes from ReportTemplateUtils.
     */
    public static List getSortedTemplateList(UniversalWorkflowItemId dictationId, DictationType dictationType, List templateList, Collection allReportTemplates){

        List matchableTemplateIds = getMatchableTemplateIds(dictationId, dictationType, templateList);
        if (matchableTemplateIds == null){
            return Collections.emptyList();
        }

        List sortedReportTemplates = ReportTemplateUtils.getSortedTemplateList(allReportTemplates, matchableTemplateIds);

        return sortedReportTemplates;
    }

    @VisibleForTesting
    static List getMatchableTemplateIds(UniversalWorkflowItemId dictationId, DictationType dictationType, List templateList) {
        List matchableTemplateIds = new ArrayList();

        // A null dictationType makes this switch throw NullPointerException.
        switch (dictationType){
            case DICTATION:
                matchableTemplateIds.addAll(templateList);
                break;
            case ADDENDUM:
                matchableTemplateIds.add("DefaultAddendum");
                break;

            default:
                    DebugUtilities.printTrace("Dictation: " + dictationId + " of type: " + dictationType + " does not have matching templates." );
                    return null;

        }

        return matchableTemplateIds;
    }

     /**
     * Scans through templates associated with the dictation to find the best matching template to be associated with the
     * dictation's report
     *
     * @param dictationId the dictation's ID
     * @param dictationType dictation type
     * @param templateList list of template-names associated with the dictation
     * @param reportTemplates list of available templates for the report
     * @return the template which matches the dictation, if any
     */
    public static Optional findBestTemplateMatch(UniversalWorkflowItemId dictationId, DictationType dictationType, List templateList, Collection reportTemplates) {
        EventQueueUtilities.ensureEventDispatcherThread();

        // An empty template collection only logs a warning; matching still runs with that empty
        // collection.
        if (reportTemplates.isEmpty()){
            DebugUtilities.printWarning("The template repository has not finished initializing or encountered a problem in its " +
                         "initialization or the list of templates is empty. ");

        }

        Optional template = getBestMatchingTemplate(dictationId, dictationType, templateList, reportTemplates);

        if (template.isPresent()) {
            DebugUtilities.printTrace("Setting " + template + " as the template for dictation " + dictationId);
        }
        else {
            DebugUtilities.printTrace("No matching template found. Not setting any template for dictation " + dictationId);
        }

        return template;

    }

    @VisibleForTesting
    static Optional getBestMatchingTemplate(UniversalWorkflowItemId dictationId, DictationType dictationType, List templateList, Collection reportTemplates) {
        
        List matchableTemplateIds = getMatchableTemplateIds(dictationId, dictationType, templateList);

        if (matchableTemplateIds == null){
            return Optional.absent();
        }

        // fromNullable turns a null result from ReportTemplateUtils into absent, so callers never
        // receive null.
        return Optional.fromNullable(ReportTemplateUtils.getBestMatchingTemplate(reportTemplates, matchableTemplateIds));
    }



}
