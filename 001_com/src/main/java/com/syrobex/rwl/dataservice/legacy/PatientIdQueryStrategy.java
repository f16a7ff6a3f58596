/*
 * Contract for fetching orders for a list of patient IDs, with a flag for including reports.
 */
package com.syrobex.rwl.dataservice.legacy;

import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public interface PatientIdQueryStrategy {
	List queryOrders(List patientIds, boolean hasDictatedSupport) throws ServiceException;
}
