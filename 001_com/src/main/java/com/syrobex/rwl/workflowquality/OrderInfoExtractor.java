/*
 * Copies the fields of a WorklistOrder that a quality record needs into a new OrderInfo. The
 * accession number, organization, patient identity and birth date come straight from the order or
 * its patient, while the modalities, description and order date are computed by worklist value
 * extractors.
 */
package com.syrobex.rwl.workflowquality;

import com.syrobex.datamodels.workflowquality.OrderInfo;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.datamodels.worklist.util.WorklistOrderUtils;
import com.syrobex.datamodels.worklistcommon.WorklistPersonName;
import com.syrobex.rwl.util.extractors.OldestDateTimeOrderExtractor;
import com.syrobex.rwl.util.extractors.WorklistOrderDescriptionExtractor;
import com.syrobex.rwl.util.extractors.WorklistOrderModalityExtractor;

import java.util.Date;

public class OrderInfoExtractor {

    public static OrderInfo extractOrderInfo(WorklistOrder order) {
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setAccessionNumber(order.getAccessionNumber());
        orderInfo.setModalities(extractWorklistOrderModalities(order));
        orderInfo.setOrganization(order.getProperty(WorklistOrder.OrganizationCode));
        orderInfo.setReferringPhysicianName(extractReferringPhysicianName(order));
        orderInfo.setOrderDescription(extractWorklistOrderDescription(order));
        orderInfo.setOrderDate(extractWorklistOrderDate(order));
        // The order must carry a patient, because getPatient() is dereferenced twice without a
        // null check.
        orderInfo.setPatientId(order.getPatient().getPatientId());
        orderInfo.setPatientName(order.getPatient().getFullName());
        orderInfo.setPatientDateOfBirth(WorklistOrderUtils.extractPatientDateOfBirth(order));
        return orderInfo;
    }

    private static String extractReferringPhysicianName(WorklistOrder order) {
        WorklistPersonName name = order.getProperty(WorklistOrder.ReferringDoctor);
        // A missing referring doctor becomes an empty string rather than null.
        return name != null ? name.getFullName() : "";
    }

    private static Date extractWorklistOrderDate(WorklistOrder order) {
        // A new extractor is made on each call and pointed at the scheduled procedure steps'
        // ObservationDateTime property, which it reduces to one Date for the order.
        return new OldestDateTimeOrderExtractor(WorklistScheduledProcedureStep.ObservationDateTime).extractValue(order);
    }

    private static String extractWorklistOrderModalities(WorklistOrder order) {
        return new WorklistOrderModalityExtractor().extractValue(order);
    }

    private static String extractWorklistOrderDescription(WorklistOrder order) {
        return new WorklistOrderDescriptionExtractor().extractValue(order);
    }

}
