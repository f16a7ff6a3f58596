/*
 * Binds each Hl7Field constant to a key and a formatter through mapToWithFormatter, all in one
 * pass inside setupHl7FieldMapping. The method is synchronized and guarded by mIsInit, so the
 * first call does the work and every later call returns at once. The formatters come from three
 * families. ItemValueFormatter reads a whole worklist item, OrderValueFormatter reads one order's
 * metadata, and ProcedureValueFormatter joins values across an order's requested procedures. Two
 * formatter instances are kept in static fields because each one is shared by two mappings.
 */
package com.syrobex.twl.workflow.transcription.field;

import static com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata.AccessionNumber;
import static com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata.OrganizationCode;
import static com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata.PatientDateOfBirth;
import static com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata.PatientDateOfBirthLiteral;
import static com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata.PatientId;
import static com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata.PatientName;
import static com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata.ReferringDoctor;
import static com.syrobex.datamodels.transcriptionistworklist.TranscriptionistOrderMetadata.ReferringDoctorId;
import static com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistItem.DictationAuthorPersonName;
import static com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure.ReasonForStudy;
import static com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedure.StudyDescription;
import static com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep.CompletionDateTime;
import static com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep.ObservationDateTime;
import static com.syrobex.datamodels.transcriptionistworklist.TranscriptionistWorklistProcedureStep.RequestedDateTime;
import static com.syrobex.lib.desktoputilities.field.Hl7Field.ACCESSION_NUMBER;
import static com.syrobex.lib.desktoputilities.field.Hl7Field.DICTATING_RADIOLOGIST;
import static com.syrobex.lib.desktoputilities.field.Hl7Field.OBSERVATION_DATE_TIME;
import static com.syrobex.lib.desktoputilities.field.Hl7Field.OBSERVATION_END_DATE_TIME;
import static com.syrobex.lib.desktoputilities.field.Hl7Field.ORGANIZATION;
import static com.syrobex.lib.desktoputilities.field.Hl7Field.PATIENT_AGE;
import static com.syrobex.lib.desktoputilities.field.Hl7Field.PATIENT_DATE_OF_BIRTH;
import static com.syrobex.lib.desktoputilities.field.Hl7Field.PATIENT_ID;
import static com.syrobex.lib.desktoputilities.field.Hl7Field.PATIENT_NAME;
import static com.syrobex.lib.desktoputilities.field.Hl7Field.REASON_FOR_STUDY;
import static com.syrobex.lib.desktoputilities.field.Hl7Field.REFERRING_PHYSICIAN;
import static com.syrobex.lib.desktoputilities.field.Hl7Field.REFERRING_PHYSICIAN_ID;
import static com.syrobex.lib.desktoputilities.field.Hl7Field.REQUESTED_DATE_TIME;
import static com.syrobex.lib.desktoputilities.field.Hl7Field.STUDY_DATE;
import static com.syrobex.lib.desktoputilities.field.Hl7Field.STUDY_DESCRIPTION;

import com.syrobex.datamodels.worklistcommon.util.Hl7OrganizationMapConfiguration;
import com.syrobex.datamodels.worklistcommon.util.OrganizationCodeToOrganizationNameConverter;

public class Hl7FieldMap {

    /**
     * Shared by STUDY_DATE and REQUESTED_DATE_TIME, so both fields take their value from the
     * RequestedDateTime step property and format it the same way.
     */
    private static final ItemValueFormatter.ProcedureStepDate REQUEST_DATE_FORMATTER = new ItemValueFormatter.ProcedureStepDate(RequestedDateTime);
    /**
     * Reads the date of birth itself and ignores any property, which lets this one instance serve
     * both date-of-birth keys below.
     */
    private static final OrderValueFormatter.DateOfBirth mDateOfBirthFormatter = new OrderValueFormatter.DateOfBirth();

    /**
     * volatile so that the true written at the end of setup is seen by other threads; the check
     * and the write both run under the class lock of the synchronized method.
     */
    private static volatile boolean mIsInit = false;

    private Hl7FieldMap() {
        // Private Constructor
    }

    /**
     * The configuration matters only on the first call: once mIsInit is set, later calls return
     * before reading it, even if they pass a different configuration, and nothing in this class
     * clears the flag.
     */
    public synchronized static void setupHl7FieldMapping(final Hl7OrganizationMapConfiguration organizationMapConfiguration) {
        if (mIsInit) {
            return;
        }

        // Accession numbers are read from every order on the item and joined with ", "; for
        // example, two orders holding A1 and A2 give "A1, A2".
        ACCESSION_NUMBER.mapToWithFormatter(AccessionNumber.getName(), new ItemValueFormatter.JoinOrders(AccessionNumber));
        PATIENT_NAME.mapToWithFormatter(PatientName.getName(), new OrderValueFormatter.PersonName(PatientName));
        PATIENT_ID.mapToWithFormatter(PatientId.getName(), new OrderValueFormatter.Default(PatientId));
        // Age has no stored property, so it is keyed by the field's own id, and PatientAge
        // computes the value from the item.
        PATIENT_AGE.mapToWithFormatter((PATIENT_AGE).getId(), new ItemValueFormatter.PatientAge());
        // Both date-of-birth property names map to the same field and the same formatter instance,
        // so both keys are formatted identically.
        PATIENT_DATE_OF_BIRTH.mapToWithFormatter(PatientDateOfBirth.getName(), mDateOfBirthFormatter);
        PATIENT_DATE_OF_BIRTH.mapToWithFormatter(PatientDateOfBirthLiteral.getName(), mDateOfBirthFormatter);
        // Reason for study is joined over the order's requested procedures and then passed through
        // the HTML stripping step; the study description on the next line is joined without that
        // step.
        REASON_FOR_STUDY.mapToWithFormatter(ReasonForStudy.getName(), new ProcedureValueFormatter.HtmlJoin(ReasonForStudy));
        STUDY_DESCRIPTION.mapToWithFormatter(StudyDescription.getName(), new ProcedureValueFormatter.Join(StudyDescription));

        REFERRING_PHYSICIAN.mapToWithFormatter(ReferringDoctor.getName(), new OrderValueFormatter.PersonName(ReferringDoctor));
        REFERRING_PHYSICIAN_ID.mapToWithFormatter(ReferringDoctorId.getName(), new OrderValueFormatter.Default(ReferringDoctorId));

        // Keyed by the field's own id but formatted from RequestedDateTime, so the study date
        // shows the same value as the requested date-time.
        STUDY_DATE.mapToWithFormatter((STUDY_DATE).getId(), REQUEST_DATE_FORMATTER);
        REQUESTED_DATE_TIME.mapToWithFormatter(RequestedDateTime.getName(), REQUEST_DATE_FORMATTER);
        OBSERVATION_DATE_TIME.mapToWithFormatter(ObservationDateTime.getName(), new ItemValueFormatter.ProcedureStepDate(ObservationDateTime));
        OBSERVATION_END_DATE_TIME.mapToWithFormatter(CompletionDateTime.getName(), new ItemValueFormatter.ProcedureStepDate(CompletionDateTime));

        DICTATING_RADIOLOGIST.mapToWithFormatter(DictationAuthorPersonName.getName(), new ItemValueFormatter.PersonName(DictationAuthorPersonName));
        // The convertor is built from the configuration given to the first call.
        // JoinOrdersWithConvertor rejects a null convertor, so setup fails here rather than when a
        // value is first formatted.
        ORGANIZATION.mapToWithFormatter(OrganizationCode.getName(), new ItemValueFormatter.JoinOrdersWithConvertor(OrganizationCode, OrganizationCodeToOrganizationNameConverter.create(organizationMapConfiguration)));

        // Set only after every mapping has succeeded: if one of them throws, the flag stays false
        // and a later call repeats the whole setup.
        mIsInit = true;
    }

}
