/*
 * Contract for fetching the orders that match a list of accession numbers, optionally including
 * reports.
 */
package com.syrobex.rwl.dataservice.legacy;

import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

public interface AccessionNumberQueryStrategy {
	List queryOrders(List accessionNumbers, boolean withReports) throws ServiceException;
}
