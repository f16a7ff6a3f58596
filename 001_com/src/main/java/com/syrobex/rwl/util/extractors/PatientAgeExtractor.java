/*
 * Produces a patient's age for an order as a DICOM age string, using one of two modes chosen at
 * construction. In the first mode, WorklistOrderUtils computes the age from the patient and the
 * order. In the second, the smallest ComputedPatientAge across all scheduled steps is applied to
 * the date of birth. extractValue passes the stored flag to the static extractPatientAge, which
 * makes that choice. A missing patient, birth date or computed age yields null.
 */
package com.syrobex.rwl.util.extractors;

import DateUtilities.DateUtilities;
import DateUtilities.DicomAgeString;

import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;

import java.util.Collection;
import java.util.Date;

public class PatientAgeExtractor implements WorklistOrderComparableExtractor {
    /**
     * When true, every order this instance handles goes through the computed-age path.
     */
    private final boolean mUseComputedPatientAge;

    public PatientAgeExtractor(final boolean useComputedPatientAge) {
        mUseComputedPatientAge = useComputedPatientAge;
    }

    /**
     * Returns null for an order with no patient. Otherwise the age comes from
     * computeFromComputedAge when the flag is set, else from
     * computeAgeInDicomFormat using the patient and the order.
     */
    public static DicomAgeString extractPatientAge(final boolean useComputedPatientAge, final WorklistOrder worklistOrder) {
        final WorklistPatient patient = worklistOrder.getPatient();
        if (patient == null) {
            return null;
        }

        if (useComputedPatientAge) {
            return computeFromComputedAge(worklistOrder);
        }

        return WorklistOrderUtils.computeAgeInDicomFormat(patient, worklistOrder);
    }

    @Override
    public DicomAgeString extractValue(final WorklistOrder worklistOrder) {
        return extractPatientAge(mUseComputedPatientAge, worklistOrder);
    }

    static DicomAgeString computeFromComputedAge(final WorklistOrder worklistOrder) {
        final WorklistPatient patient = worklistOrder.getProperty(WorklistOrder.Patient);
        if (patient == null) {
            return null;
        }

        final Date dateOfBirth = WorklistOrderUtils.extractDateOfBirth(patient);
        if (dateOfBirth == null) {
            return null;
        }

        final Long age = extractSmallestComputedAge(worklistOrder);
        if (age == null) {
            return null;
        }

        // findDate turns the birth date and the computed age into a point in time, and
        // calculateAge then measures from birth to that point.
        return DateUtilities.calculateAge(dateOfBirth, WorklistOrderUtils.findDate(dateOfBirth, age));
    }

    static Long extractSmallestComputedAge(final WorklistOrder worklistOrder) {
        final Collection<WorklistRequestedProcedure> requestedProcedures = worklistOrder.getRequestedProcedures();
        // A null procedure list yields null, and so does an empty one, since no step is ever seen.
        if (requestedProcedures == null) {
            return null;
        }
        Long smallestComputedAge = null;
        for (final WorklistRequestedProcedure requestedProcedure : requestedProcedures) {
            for (final WorklistScheduledProcedureStep step : requestedProcedure.getScheduledProcedureSteps()) {
                final Long computedAge = (Long) step.getProperty(WorklistScheduledProcedureStep.ComputedPatientAge);
                // While no value has been found, each step's value is taken even if it is null.
                // After that, only a smaller non-null value replaces it: ages 40, none and then 35
                // give 35.
                if (smallestComputedAge == null || (computedAge != null && computedAge < smallestComputedAge)) {
                    smallestComputedAge = computedAge;
                }
            }
        }
        return smallestComputedAge;
    }
}
