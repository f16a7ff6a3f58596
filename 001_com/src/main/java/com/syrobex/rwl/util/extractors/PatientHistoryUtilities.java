/*
 * Builds a serializable PatientHistory pair for an order from two requested-procedure properties:
 * the reason for study and the relevant clinical information. extractHistory reads each property
 * through extractHistoryProperty. That method delegates to a
 * RequestedProcedurePropertyOrderExtractor, so values from several requested procedures arrive
 * already joined into one string. Non-blank results then pass through
 * BrineVik.stripHtmlAndBodyTags, while blank or null results are returned unchanged.
 */
package com.syrobex.rwl.util.extractors;

import BrineVik.BrineVik;

import StringUtilities.StringCheck;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure.RequestedProcedureProperty;

import java.io.Serializable;
import java.util.Objects;

public class PatientHistoryUtilities
{
    /**
     * Immutable holder whose fields may be null when the order carries no value for that property.
     */
    public static class PatientHistory implements Serializable
    {
        private final String mReasonForStudy;
        private final String mRelevantClinicalInformation;

        public PatientHistory(String reasonForStudy, String relevantClinicalInformation)
        {
            mReasonForStudy = reasonForStudy;
            mRelevantClinicalInformation = relevantClinicalInformation;
        }

        public String getReasonForStudy()
        {
            return mReasonForStudy;
        }

        public String getRelevantClinicalInfomation()
        {
            return mRelevantClinicalInformation;
        }
    }

    public static PatientHistory extractHistory(WorklistOrder worklistOrder)
    {
        String reasonForStudy
                = extractHistoryProperty(worklistOrder, WorklistRequestedProcedure.ReasonForStudy);
        String relevantClinicalInformation
                = extractHistoryProperty(worklistOrder, WorklistRequestedProcedure.RelevantClinicalInformation);

        return new PatientHistory(reasonForStudy, relevantClinicalInformation);
    }

    private static String extractHistoryProperty(WorklistOrder worklistOrder, RequestedProcedureProperty property)
    {
        // Objects.toString with a null default keeps a missing value as null instead of the text
        // "null", so the blank check below sees it as missing.
        String value = Objects.toString(new RequestedProcedurePropertyOrderExtractor(property).extractValue(worklistOrder), null);

        // Blank or null values skip tag stripping and are returned exactly as extracted.
        if (StringCheck.isStringBlank(value))
        {
            return value;
        }
        else
        {
            return BrineVik.stripHtmlAndBodyTags(value);
        }
    }
}
