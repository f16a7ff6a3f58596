/*
 * Holds one ValueFormatter per OrderInfo property, all sharing the single ID made here, so callers
 * can select this set of formatters by that id. Every formatter goes through
 * OrderInfoValueFormatter, which casts the incoming object to OrderInfo and calls the typed
 * format. Each concrete class reads one property and turns it into text or null. Null means no
 * value: getStringValue turns blank strings into null, and missing person names, histories or
 * dates also give null.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import StringUtilities.StringCheck;

import com.google.common.base.Joiner;
import com.syrobex.lib.desktoputilities.field.ValueFormatters;
import com.syrobex.lib.desktoputilities.field.ValueFormatters.ValueFormatter;
import com.syrobex.lib.desktoputilities.field.ValueFormatters.ValueFormatter.Id;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.lib.desktoputilities.util.DateFormatter;
import com.syrobex.rwl.multimethodreporting.OrderInfo;
import com.syrobex.rwl.multimethodreporting.PersonName;
import com.syrobex.rwl.util.extractors.PatientHistoryUtilities.PatientHistory;
import com.syrobex.rwl.util.extractors.PatientNameExtractor;

import DateUtilities.DateUtilities;

import java.util.Date;

public class OrderInfoValueFormatters
{
    /**
     * Created once at class load; every formatter below returns this same id from getId.
     */
    public static final Id ID = ValueFormatters.makeId();

    /**
     * Turns a blank string into null and returns any other string unchanged.
     */
    static String getStringValue(final String value)
    {
        return StringCheck.isStringBlank(value) ? null : value;
    }

    /**
     * Joins with ", " and skips null elements, so ["A1", null, "A2"] gives "A1, A2". An empty
     * iterable gives an empty string rather than null, because the result does not pass through
     * getStringValue.
     */
    static String joinStrings(final Iterable iterable)
    {
        return Joiner.on(", ").skipNulls().join(iterable);
    }

    public static class AccessionNumber extends OrderInfoValueFormatter
    {
        @Override
        public String format(final OrderInfo object)
            throws Exception
        {
            return joinStrings(object.getAccessionNumbers());
        }
    }

    public static class ClinicalInformation extends OrderInfoValueFormatter
    {
        @Override
        public String format(final OrderInfo object)
            throws Exception
        {
            PatientHistory history = object.getClinicalHistory();
            // A null history gives null before any of its fields is read.
            return history == null ? null : getStringValue(history.getRelevantClinicalInfomation());
        }
    }

    public static class DateOfBirth extends OrderInfoValueFormatter
    {
        @Override
        public String format(final OrderInfo object)
            throws Exception
        {
            // Whatever the date formatter returns goes through getStringValue, so a blank result
            // becomes null.
            return getStringValue(DateFormatter.formatDateOfBirth(object.getDob()));
        }
    }

    public static class DictatingRadiologist extends FullPersonName
    {
        @Override
        public String format(final OrderInfo object)
            throws Exception
        {
            return super.format(object.getDictatingRadiologist());
        }
    }

    abstract static class FullPersonName extends OrderInfoValueFormatter
    {
        /**
         * Shared by the three name formatters. A null name gives null; otherwise the first, middle
         * and last names are wrapped in a WorklistPersonName and formatted by
         * PatientNameExtractor, the same way OrderInfoPanel shows the patient name.
         */
        public String format(final PersonName personName)
            throws Exception
        {
            if (personName == null)
            {
                return null;
            }
            return PatientNameExtractor.formatWorklistPersonName(new WorklistPersonName(
                personName.getFirstName(),
                personName.getMiddleName(),
                personName.getLastName()));
        }
    }

    abstract static class OrderInfoValueFormatter implements ValueFormatter
    {
        @Override
        public Id getId()
        {
            return ID;
        }

        @Override
        public String format(final Object value)
            throws Exception
        {
            // Any argument that is not an OrderInfo makes this cast throw a ClassCastException.
            return format((OrderInfo) value);
        }

        public abstract String format(OrderInfo orderInfo)
            throws Exception;
    }

    public static class Organization extends OrderInfoValueFormatter
    {
        @Override
        public String format(final OrderInfo orderInfo)
            throws Exception
        {
            return getStringValue(orderInfo.getOrganization());
        }
    }

    public static class PatientAge extends OrderInfoValueFormatter
    {
        @Override
        public String format(final OrderInfo object)
            throws Exception
        {
            Date studyDate = object.getStudyDate();
            Date birthDate = object.getDob();
            // Age is computed from the birth date to the study date, not to today, so it is the
            // patient's age when the study was done. If either date is missing, the result is
            // null.
            return birthDate == null || studyDate == null ? null : getStringValue(
                DateUtilities.calculateAge(birthDate, studyDate).toString());
        }
    }

    public static class PatientId extends OrderInfoValueFormatter
    {
        @Override
        public String format(final OrderInfo object)
            throws Exception
        {
            return getStringValue(object.getPatientId());
        }
    }

    public static class PatientName extends FullPersonName
    {
        @Override
        public String format(final OrderInfo object)
            throws Exception
        {
            return super.format(object.getPatientName());
        }
    }

    public static class ReasonForStudy extends OrderInfoValueFormatter
    {
        @Override
        public String format(final OrderInfo object)
            throws Exception
        {
            PatientHistory history = object.getClinicalHistory();
            // Uses the same null-history guard as ClinicalInformation.
            return history == null ? null : getStringValue(history.getReasonForStudy());
        }
    }

    public static class ReferingPhysician extends FullPersonName
    {
        @Override
        public String format(final OrderInfo object)
            throws Exception
        {
            return super.format(object.getReferringPhysician());
        }
    }

    public static class StudyDate extends OrderInfoValueFormatter
    {
        @Override
        public String format(final OrderInfo object)
            throws Exception
        {
            return getStringValue(DateFormatter.formatDateTime(object.getStudyDate(), false));
        }
    }

    public static class StudyDescription extends OrderInfoValueFormatter
    {
        @Override
        public String format(final OrderInfo object)
            throws Exception
        {
            // Study descriptions are joined like accession numbers, so an empty list gives ""
            // rather than null.
            return joinStrings(object.getStudyDescriptions());
        }
    }
}
