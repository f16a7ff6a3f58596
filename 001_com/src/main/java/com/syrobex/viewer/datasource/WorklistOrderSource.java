/*
 * Order source backed by a worklist service. Each call queries the service for one patient ID and
 * logs how long it took. A constructor flag chooses whether the service is asked for orders
 * without reports.
 */
package com.syrobex.viewer.datasource;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistServices5;

import java.util.List;

public class WorklistOrderSource implements OrderSource {

  private final WorklistServices5 services;

  private final boolean withoutReports;

  public WorklistOrderSource(WorklistServices5 services, boolean withoutReports) {
    // Fails with NullPointerException at construction rather than on the first query.
    this.services = Preconditions.checkNotNull(services);
    this.withoutReports = withoutReports;
  }

  @Override
  public List getOrders(String patientID) throws ServiceException {
    // Start time for the duration written to the debug trace below.
    long start = System.currentTimeMillis();
    // The flag fixed at construction picks the service call; both calls pass the ID as a
    // one-element list.
    List result = withoutReports ? fetchOrdersWithoutReports(patientID) : fetchOrders(patientID);
    DebugUtilities.printTrace(WorklistOrderSource.class.getSimpleName()
        + ": Retrieving orders for \"" + patientID + "\" ) took : "
        + (System.currentTimeMillis() - start) + "ms.");
    return result;
  }

  private List fetchOrdersWithoutReports(String patientID) throws ServiceException {
    List result = services.getOrdersByPatientIdsWithoutReports(ImmutableList.of(patientID));
    return result;
  }

  private List fetchOrders(String patientID) throws ServiceException {
    List result = services.getOrdersByPatientIds(ImmutableList.of(patientID));
    return result;
  }
}
