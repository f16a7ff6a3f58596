package com.syrobex.datamodels.transcriptionistworklist.util;

import DateUtilities.DateUtilities;
import DateUtilities.DicomAgeString;

import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep;
import com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep.TranscriptionistProcedureStepProperty;
import com.syrobex.lib.logging.DebugUtilities;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Patient and date values of a transcriptionist worklist item, read from its orders, as
 * WorklistOrderUtils reads them from a worklist order.
 */
public final class TranscriptionistWorklistItemUtils {
    /**
     * Study dates by preference: the first of these with a value in the item is used.
     */
    private static final List STUDY_DATE_PROPERTIES = Arrays.asList(new Object[] {
            TranscriptionistWorklistProcedureStep.ObservationDateTime,
            TranscriptionistWorklistProcedureStep.RequestedDateTime,
            TranscriptionistWorklistProcedureStep.CompletionDateTime});

    private TranscriptionistWorklistItemUtils() {
    }

    /**
     * @return the item's first order, or null for an item without orders
     */
    public static TranscriptionistOrderMetadata getFirstOrderMetadata(TranscriptionistWorklistItem item) {
        Iterator orders = item.getOrderMetadatas().iterator();
        return orders.hasNext() ? (TranscriptionistOrderMetadata) orders.next() : null;
    }

    /**
     * @return the oldest value of the step date over all procedures of all orders of the item
     */
    public static Date extractOldestDate(TranscriptionistWorklistItem item, TranscriptionistProcedureStepProperty property) {
        Date oldestDate = null;
        for (Object order : item.getOrderMetadatas()) {
            for (Object procedure : ((TranscriptionistOrderMetadata) order).getRequestedProcedures()) {
                for (Object step : ((TranscriptionistWorklistProcedure) procedure).getScheduledProcedureSteps()) {
                    Date date = (Date) ((TranscriptionistWorklistProcedureStep) step).getProperty(property);
                    if (date != null && (oldestDate == null || date.before(oldestDate))) {
                        oldestDate = date;
                    }
                }
            }
        }
        return oldestDate;
    }

    public static Date extractOldestDate(TranscriptionistWorklistItem item) {
        for (Object property : STUDY_DATE_PROPERTIES) {
            Date date = extractOldestDate(item, (TranscriptionistProcedureStepProperty) property);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    /**
     * The literal date of birth wins over the stored date; a literal that does not parse gives null.
     */
    public static Date extractDateOfBirth(TranscriptionistOrderMetadata metadata) {
        if (metadata == null) {
            return null;
        }
        String literal = (String) metadata.getProperty(TranscriptionistOrderMetadata.PatientDateOfBirthLiteral);
        if (StringUtils.isBlank(literal)) {
            return (Date) metadata.getProperty(TranscriptionistOrderMetadata.PatientDateOfBirth);
        }
        try {
            return DateUtilities.parseDateTime(literal);
        } catch (ParseException e) {
            DebugUtilities.printException("Unable to parse patient date of birth for " + metadata.toIdString(), e);
            return null;
        }
    }

    public static Date extractPatientDateOfBirth(TranscriptionistWorklistItem item) {
        return extractDateOfBirth(getFirstOrderMetadata(item));
    }

    public static String extractPatientSex(TranscriptionistWorklistItem item) {
        TranscriptionistOrderMetadata metadata = getFirstOrderMetadata(item);
        return metadata == null ? null : (String) metadata.getProperty(TranscriptionistOrderMetadata.PatientSex);
    }

    /**
     * @return the patient's age at the oldest study date of the item, or null when a date is missing
     */
    public static DicomAgeString computeAgeInDicomFormat(TranscriptionistWorklistItem item) {
        Date dateOfBirth = extractPatientDateOfBirth(item);
        Date studyDate = extractOldestDate(item);
        if (dateOfBirth == null || studyDate == null) {
            return null;
        }
        return DateUtilities.calculateAge(dateOfBirth, studyDate);
    }
}
