/*
 * Filters worklist orders, keeping only those whose required fields are present. Each order is
 * checked top-down: accession number, patient and requested procedure list must be set and the
 * list non-empty; each requested procedure needs an id and a non-empty list of scheduled procedure
 * steps, each with its own id; the patient needs a patient id. An order failing any check is left
 * out, logged as a warning and reported to the notifier under a key built from its accession
 * number, patient id and the current date.
 */
package com.syrobex.worklistservice.lib;

import DateUtilities.DateStringBuilder;

import Notification.NotificationType;
import Notification.Notifier;

import com.syrobex.datamodels.MapDataModel;
import com.syrobex.datamodels.ModelProperty;
import com.syrobex.datamodels.worklist.WorklistOrder;
import com.syrobex.datamodels.worklist.WorklistPatient;
import com.syrobex.datamodels.worklist.WorklistRequestedProcedure;
import com.syrobex.datamodels.worklist.WorklistScheduledProcedureStep;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklistservice.lib.exception.WorklistOrderValidationException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class WorklistOrderValidationUtilities
{
    static final String NOTIFIER_KEY_PREFIX = "WORKLIST_ORDER_VALIDATION_";

    private WorklistOrderValidationUtilities()
    {
    }

    /**
     * Returns a new list of the valid orders in their input order; the input collection is only
     * read.
     */
    public static List validateOrders(Collection inputOrders, Notifier notifier)
    {
        List outputOrders = new ArrayList();
        for (Iterator it = inputOrders.iterator(); it.hasNext();)
        {
            WorklistOrder order = (WorklistOrder)it.next();

            try
            {
                validateOrder(order);
                outputOrders.add(order);
            }
            catch (WorklistOrderValidationException e)
            {
                String keySuffix = extractNotifierKey(order);
                String message = "Order " + keySuffix + " is invalid because: " + e.getProperty()
                                        + " is " + e.getFailureReason();
                DebugUtilities.printWarning(message + ". It will be excluded.");
                // Because the key includes the current date, repeats for the same invalid order on
                // one date share a key, while each new date produces a distinct key.
                notifier.notifyMajorOnlyOnce(NOTIFIER_KEY_PREFIX + keySuffix + "_" + DateStringBuilder.getCurrentDate(), message,
                                             NotificationType.DATA_ERROR, "WORKLIST_LIBRARY_1");
            }
        }
        return outputOrders;
    }

    static String extractNotifierKey(WorklistOrder order)
    {
        // A missing patient shows as "null" in the key, e.g. accession A1 with no patient gives
        // "AccNum_A1_PatId_null".
        return "AccNum_" + order.getAccessionNumber() + "_PatId_"
                                        + (order.getPatient() != null ? order.getPatient().getPatientId() : "null");
    }

    static void validateOrder(WorklistOrder order) throws WorklistOrderValidationException
    {
        validateDataModel(order, WorklistOrder.AccessionNumber, WorklistOrder.Patient, WorklistOrder.RequestedProcedureList);
        Collection rprocs = (Collection)order.getProperty(WorklistOrder.RequestedProcedureList);
        // An order needs at least one requested procedure; a null list is reported as a
        // validation exception by the check above.
        if (rprocs.isEmpty())
        {
            throw new WorklistOrderValidationException(WorklistOrder.RequestedProcedureList, "empty");
        }

        for (Iterator it = rprocs.iterator(); it.hasNext();)
        {
            WorklistRequestedProcedure rproc = (WorklistRequestedProcedure)it.next();
            validateRequestedProcedure(rproc);
        }
        
        // The patient is checked after every requested procedure, so an order failing both checks
        // is reported for its procedure problem; the patient itself is known to be non-null from
        // the first check.
        validatePatient(order.getProperty(WorklistOrder.Patient));
    }


    private static void validatePatient(WorklistPatient worklistPatient) throws WorklistOrderValidationException
    {
        validateDataModel(worklistPatient, WorklistPatient.PatientId);        
    }

    private static void validateRequestedProcedure(WorklistRequestedProcedure rproc) throws WorklistOrderValidationException
    {
        validateDataModel(rproc, WorklistRequestedProcedure.RequestedProcedureId);
        Collection sps = (Collection)rproc.getProperty(WorklistRequestedProcedure.ScheduledProcedureStepList);
        if (sps.isEmpty())
        {
            throw new WorklistOrderValidationException(WorklistRequestedProcedure.ScheduledProcedureStepList, "empty");
        }
        for (Iterator spsIt = sps.iterator(); spsIt.hasNext();)
        {
            WorklistScheduledProcedureStep spsProc = (WorklistScheduledProcedureStep)spsIt.next();
            validateDataModel(spsProc, WorklistScheduledProcedureStep.ScheduledProcedureStepId);
        }
    }

    /**
     * Throws for the first listed property that is null, in argument order, so only one missing
     * field is reported per order; with no properties passed it accepts any model.
     */
    private static void validateDataModel(MapDataModel dataModel, ModelProperty... nullPropertysToCheck)
            throws WorklistOrderValidationException
    {
        for (int i = 0; i < nullPropertysToCheck.length; i++)
        {
            if (dataModel.getProperty(nullPropertysToCheck[i]) == null)
            {
                throw new WorklistOrderValidationException(nullPropertysToCheck[i]);
            }
        }
    }

}
