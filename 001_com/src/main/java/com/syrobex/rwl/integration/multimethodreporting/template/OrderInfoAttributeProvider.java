/*
 * Supplies display text for template fields from one order's data. getValue maps each Attribute to
 * an order field, turns person names into capitalized words and formats dates through the
 * configured or default formatter. It returns null when the order lacks the value or the attribute
 * is not handled.
 */
package com.syrobex.rwl.integration.multimethodreporting.template;

import StringUtilities.StringJoin;

import com.syrobex.lib.desktoputilities.field.cda.Attribute;
import com.syrobex.lib.desktoputilities.field.cda.AttributeProvider;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.integration.multimethodreporting.template.MultiModalDateFormat.DateFormat;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.PersonName;
import com.syrobex.rwl.util.extractors.PatientHistoryUtilities.PatientHistory;
import com.syrobex.rwl.util.extractors.WorklistOrderDescriptionExtractor;

import java.util.Date;

import org.apache.commons.lang.WordUtils;

public class OrderInfoAttributeProvider extends AttributeProvider {
    /**
     * Order whose fields are read afresh on every getValue call.
     */
    private final OrderInfo mOrderInfo;

    public OrderInfoAttributeProvider(OrderInfo orderInfo) {
        mOrderInfo = orderInfo;
    }

    @Override
    public String getValue(Attribute attribute) {
        switch (attribute) {
            case PATIENT_NAME:
                return handleNullablePersonName(mOrderInfo.getPatientName());
            case DOB:
                return handleNullableDate(mOrderInfo.getDob());
            case REFERRING_PHYSICIAN:
                return handleNullablePersonName(mOrderInfo.getReferringPhysician());
            case STUDY_DATE:
                return handleNullableDate(mOrderInfo.getStudyDate());
            case STUDY_DESCRIPTION:
                return WorklistOrderDescriptionExtractor.formatStudyDescriptions(mOrderInfo.getStudyDescriptions());
            case ACCESSION_NUMBER:
                // Multiple accession numbers become one string, separated by a comma and a space.
                return StringJoin.collectionJoin(mOrderInfo.getAccessionNumbers(), ", ");
            case ORGANIZATION:
                return mOrderInfo.getOrganization();
            case DICTATING_RADIOLOGIST:
                return handleNullablePersonName(mOrderInfo.getDictatingRadiologist());
            case REASON_FOR_STUDY:
                // Reason for study and clinical information both come from the clinical history,
                // so a missing history yields null for either field.
                return mOrderInfo.getClinicalHistory() == null ? null : mOrderInfo
                        .getClinicalHistory().getReasonForStudy();
            case CLINICAL_INFORMATION:
                final PatientHistory clinicalHistory = mOrderInfo.getClinicalHistory();
                return clinicalHistory == null ? null : clinicalHistory.getRelevantClinicalInfomation();
            default:
                // Unhandled attributes are only logged, not rejected, so callers get null just as
                // for a missing value.
                DebugUtilities.printWarning(attribute + " is not a recognized field attribure.");
                return null;
        }
    }

    private static String handleNullablePersonName(PersonName name) {
        // Lowercases first so that WordUtils.capitalize recases every whitespace-separated word,
        // e.g. "SMITH, JOHN" becomes "smith, john" and then "Smith, John".
        return name == null ? null : WordUtils.capitalize(name.getFullName().toLowerCase());
    }

    private String handleNullableDate(Date date) {
        if (date == null) {
            return null;
        }
        // The formatter comes from the base provider; when none has been set, DateFormat.DEFAULT's
        // formatter is used and a trace is logged on each such call.
        DateFormatter dateFormatter = getDateFormatter();
        if (dateFormatter == null) {
            final DateFormat current = DateFormat.DEFAULT;
            DebugUtilities.printTrace("No date formatter was set, using " + current);
            dateFormatter = current.getDateFormatter();
        }
        return dateFormatter.format(date);
    }
}
