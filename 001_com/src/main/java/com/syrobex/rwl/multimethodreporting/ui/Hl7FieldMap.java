/*
 * Builds a list of FieldData entries, one per Hl7Field whose value can be formatted from an
 * OrderInfo. A static block runs once when the class loads and registers twelve formatters from
 * OrderInfoValueFormatters, each under its field's own id. createFieldDataList then asks each
 * field to format the order using the shared formatter id. Fields with no value, or whose
 * formatting throws, are left out, so the list can hold fewer entries than there are fields.
 */
package com.syrobex.rwl.multimethodreporting.ui;

import com.google.common.collect.Lists;
import com.syrobex.lib.desktoputilities.field.FieldData;
import com.syrobex.lib.desktoputilities.field.Hl7Field;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.rwl.multimethodreporting.OrderInfo;

import java.util.List;

public class Hl7FieldMap
{
    /**
     * Returns a new mutable list in the order of Hl7Field.values(). An order with nothing
     * formattable gives an empty list, not null.
     */
    public static List createFieldDataList(final OrderInfo orderInfo)
    {
        List<FieldData> list = Lists.newArrayList();
        Hl7Field[] values = Hl7Field.values();
        for (Hl7Field field : values)
        {
            fillField(list, field, orderInfo);
        }
        return list;
    }

    /**
     * Catching Exception per field means a failing formatter drops only its own entry, and the
     * loop goes on with the rest. The failure is logged with the field id.
     */
    private static void fillField(final List result, final Hl7Field field, final OrderInfo orderInfo)
    {
        try
        {
            // If a field data has formatting issues,
            // send as much as possible.
            String value = field.formatValue(OrderInfoValueFormatters.ID, orderInfo);

            // Stop if value cannot be found
            if (value == null)
            {
                return;
            }

            result.add(new FieldData(field.getId(), value, field.getDisplayName()));
        }
        catch (Exception e)
        {
            DebugUtilities.printException("Failed to format value for " + field.getId(), e);
        }
    }

    /**
     * This registration runs during class initialization. The first call to the static
     * createFieldDataList triggers that initialization, so the formatters are in place before any
     * field is formatted.
     */
    static
    {
        Hl7Field.ACCESSION_NUMBER.mapToWithFormatter(Hl7Field.ACCESSION_NUMBER.getId(),
            new OrderInfoValueFormatters.AccessionNumber());
        Hl7Field.PATIENT_NAME.mapToWithFormatter(Hl7Field.PATIENT_NAME.getId(),
            new OrderInfoValueFormatters.PatientName());
        Hl7Field.PATIENT_ID.mapToWithFormatter(Hl7Field.PATIENT_ID.getId(), new OrderInfoValueFormatters.PatientId());
        Hl7Field.PATIENT_AGE.mapToWithFormatter(Hl7Field.PATIENT_AGE.getId(),
            new OrderInfoValueFormatters.PatientAge());
        Hl7Field.PATIENT_DATE_OF_BIRTH.mapToWithFormatter(Hl7Field.PATIENT_DATE_OF_BIRTH.getId(),
            new OrderInfoValueFormatters.DateOfBirth());
        Hl7Field.REASON_FOR_STUDY.mapToWithFormatter(Hl7Field.REASON_FOR_STUDY.getId(),
            new OrderInfoValueFormatters.ReasonForStudy());
        Hl7Field.CLINICAL_INFORMATION.mapToWithFormatter(Hl7Field.CLINICAL_INFORMATION.getId(),
            new OrderInfoValueFormatters.ClinicalInformation());
        Hl7Field.STUDY_DESCRIPTION.mapToWithFormatter(Hl7Field.STUDY_DESCRIPTION.getId(),
            new OrderInfoValueFormatters.StudyDescription());
        Hl7Field.REFERRING_PHYSICIAN.mapToWithFormatter(Hl7Field.REFERRING_PHYSICIAN.getId(),
            new OrderInfoValueFormatters.ReferingPhysician());
        Hl7Field.STUDY_DATE.mapToWithFormatter(Hl7Field.STUDY_DATE.getId(), new OrderInfoValueFormatters.StudyDate());
        Hl7Field.DICTATING_RADIOLOGIST.mapToWithFormatter(Hl7Field.DICTATING_RADIOLOGIST.getId(),
            new OrderInfoValueFormatters.DictatingRadiologist());
        Hl7Field.ORGANIZATION.mapToWithFormatter(Hl7Field.ORGANIZATION.getId(),
            new OrderInfoValueFormatters.Organization());
    }
}
