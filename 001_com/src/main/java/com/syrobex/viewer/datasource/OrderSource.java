/*
 * Supplies the orders for one patient ID; an implementation may fail with ServiceException.
 */
package com.syrobex.viewer.datasource;

import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public interface OrderSource {
  public List getOrders(String patientID) throws ServiceException;
}
