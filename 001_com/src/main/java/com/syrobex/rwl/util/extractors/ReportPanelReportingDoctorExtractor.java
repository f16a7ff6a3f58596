/*
 * Builds the reporting-doctor line shown for an order. It joins the requested procedures'
 * reporting doctors into one string, or uses "Not available" when that is blank. When a dictation
 * date exists, it appends " at " and the formatted date. The doctor text comes from a
 * RequestedProcedurePropertyOrderExtractor. The date comes from the nested DictationDateExtractor,
 * which reuses that class's extractValues and keeps only the first value.
 */
package com.syrobex.rwl.util.extractors;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.lib.logging.DebugManager;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;

public class ReportPanelReportingDoctorExtractor implements WorklistOrderExtractor
{
    /**
     * Formats as month abbreviation, two-digit day, four-digit year, then 24-hour hours and
     * minutes. One static instance is shared by every call.
     */
    private static final SimpleDateFormat DICATION_DATE_FORMAT = new SimpleDateFormat("MMM dd, yyyy HH:mm");

    public String extractValue(WorklistOrder sourceObject)
    {
        RequestedProcedurePropertyOrderExtractor extractor
            = new RequestedProcedurePropertyOrderExtractor(WorklistRequestedProcedure.ReportingDoctor);
        // The parent extractValue returns either the joined string or null, which is what this
        // cast takes.
        String reportingDoctor = (String) extractor.extractValue(sourceObject);

        if (StringCheck.isStringBlank(reportingDoctor))
        {
            reportingDoctor = "Not available";
        }

        Date dictationDate = new DictationDateExtractor().extractValue(sourceObject);
        // For doctor X with a date the result is "X at " plus the formatted date. Without a date
        // only the doctor text is returned.
        if (dictationDate != null)
        {
            reportingDoctor = reportingDoctor + " at " + DICATION_DATE_FORMAT.format(dictationDate);
        }

        return reportingDoctor;
    }

    static class DictationDateExtractor extends RequestedProcedurePropertyOrderExtractor
    {
        public DictationDateExtractor()
        {
            super(WorklistRequestedProcedure.DictationDate);
        }

        /**
         * Narrows the parent's joined-string result to a single Date, the first distinct dictation
         * date.
         */
        public Date extractValue(WorklistOrder worklistOrder)
        {
            Collection values = extractValues(worklistOrder);
            if (values == null || values.isEmpty())
            {
                return null;
            }
            // Several dates are logged as a warning that includes the accession number. The first
            // value in iteration order is then used.
            if (values.size() > 1)
            {
                DebugManager.getDefault().printWarning("Expecting only one dictation date for order: " + worklistOrder.getAccessionNumber() + " got: " + values.size()
                                        + " instead, will take first.");
            }
            return (Date) values.iterator().next();
        }
    }
}
