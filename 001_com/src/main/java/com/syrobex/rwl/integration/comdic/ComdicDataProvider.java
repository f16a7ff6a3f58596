/*
 * Reads values from worklist orders and returns them as strings or string lists for Comdic
 * messages. Orders are looked up by accession number through the worklist service, without their
 * reports. Every order-taking method except fetchPriority checks the order for null first, and
 * most missing single values come back as "" rather than null. Patient class is mapped using the
 * service's current properties.
 */
package com.syrobex.rwl.integration.comdic;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.datamodels.worklistcommon.util.WorklistPropertyKey;
import com.syrobex.lib.desktoputilities.util.extractors.ExtractorUtilities;
import com.syrobex.rwl.dataservice.WorklistDataService;
import com.syrobex.rwl.dataservice.WorklistServiceQueryUtils;
import com.syrobex.rwl.util.WorklistOrderUtils;
import com.syrobex.rwl.util.extractors.PatientClassExtractor;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ComdicDataProvider {

    private static final String EMPTY_STRING = "";

    private final WorklistDataService mWorklistDataService;

    public ComdicDataProvider(WorklistDataService worklistDataService) {
        mWorklistDataService = worklistDataService;
    }

    public WorklistOrder getOrder(String accessionNumber) {
        return WorklistServiceQueryUtils.queryWorklistOrderWithoutReports(mWorklistDataService.getWorklistService(), accessionNumber);
    }

    /**
     * Takes the order's highest-priority key and returns its code. Unlike the other fetchers, it
     * does no null check of its own, so nothing here turns a null order or key into "".
     */
    public String fetchPriority(WorklistOrder worklistOrder) {
        return WorklistOrderUtils.getOrderHighestPriorityKey(worklistOrder).getCode();
    }

    /**
     * The order must have a patient, since getPatient() is dereferenced directly; a missing
     * location department becomes "".
     */
    public String fetchPatientLocation(WorklistOrder worklistOrder) {
        Preconditions.checkNotNull(worklistOrder);
        String patientLocation = worklistOrder.getPatient().getProperty(WorklistPatient.PatientLocationDepartment);
        return Optional.fromNullable(patientLocation).or(EMPTY_STRING);
    }

    /**
     * Service properties are read on every call, so a changed patient class mapping takes effect
     * on the next call. A null extracted key yields ""; otherwise the result is the key's
     * human-readable code.
     */
    public String fetchPatientClass(WorklistOrder worklistOrder) {
        Preconditions.checkNotNull(worklistOrder);
        Map<String, String> serviceProperties = WorklistOrderUtils.getServiceProperties(mWorklistDataService);
        PatientClassExtractor patientClassExtractor =
                new PatientClassExtractor(WorklistOrderUtils.getPatientClassMapping(serviceProperties));
        WorklistPropertyKey worklistPropertyKey = patientClassExtractor.extractValue(worklistOrder);
        return worklistPropertyKey == null ? EMPTY_STRING : worklistPropertyKey.getHumanReadableCode();
    }

    public String fetchRequestingPhysicianName(WorklistOrder worklistOrder) {
        Preconditions.checkNotNull(worklistOrder);
        WorklistPersonName worklistPersonName = worklistOrder.getProperty(WorklistOrder.ReferringDoctor);
        return worklistPersonName == null ? EMPTY_STRING : worklistPersonName.getFullName();
    }

    public String fetchRequestingPhysicianId(WorklistOrder worklistOrder) {
        Preconditions.checkNotNull(worklistOrder);
        String referringDoctorId = worklistOrder.getProperty(WorklistOrder.ReferringDoctorId);
        return referringDoctorId == null ? EMPTY_STRING : referringDoctorId;
    }

    /**
     * Returns a raw ImmutableList of the distinct non-null study descriptions, in the order the
     * collected set iterates them.
     */
    public ImmutableList fetchStudyDescriptions(WorklistOrder worklistOrder) {
        Preconditions.checkNotNull(worklistOrder);
        Collection<WorklistRequestedProcedure> requestedProcedures = worklistOrder.getRequestedProcedures();
        Set<String> studyDescription = ExtractorUtilities.collectNonNullDistinctValues(WorklistRequestedProcedure.StudyDescription, requestedProcedures);
        ImmutableList.Builder<String> builder = ImmutableList.builder();
        for(String description: studyDescription) {
            builder.add(description);
        }
        return builder.build();
    }

    /**
     * Merges modalities from all scheduled steps of all requested procedures into a HashSet. A
     * modality that appears in two procedures is listed once, and list order follows HashSet
     * iteration, not procedure order.
     */
    public ImmutableList fetchModalities(WorklistOrder worklistOrder) {
        Preconditions.checkNotNull(worklistOrder);
        Collection<WorklistRequestedProcedure> requestedProcedures = worklistOrder.getRequestedProcedures();
        Set<String> modalities = new HashSet<String>();
        for (WorklistRequestedProcedure requestedProcedure : requestedProcedures) {
            Collection<WorklistScheduledProcedureStep> scheduledProcedureSteps =
                    requestedProcedure.getScheduledProcedureSteps();
            modalities.addAll(ExtractorUtilities.collectNonNullDistinctValues(WorklistScheduledProcedureStep.Modality, scheduledProcedureSteps));
        }
        ImmutableList.Builder<String> builder = ImmutableList.builder();
        for(Object modality: modalities) {
            builder.add(modality.toString());
        }
        return builder.build();
    }

    /**
     * Formats with "yyyy.MM.dd HH:mm:ss", using dots in the date and no milliseconds, unlike
     * Voice2DoxXmlWriter.getTimeStamp. A missing study date gives "". A new formatter on each call
     * avoids sharing the non-thread-safe SimpleDateFormat.
     */
    public String fetchStudyDate(WorklistOrder worklistOrder) {
        Preconditions.checkNotNull(worklistOrder);
        Date studyDate = WorklistOrderUtils.getOrderStudyDate(worklistOrder);
        if(studyDate == null) {
            return EMPTY_STRING;
        }
        return new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(studyDate);
    }
}
