/*
 * Per-ID lookup step that queryOrdersImpl repeats for each patient ID.
 */
package com.syrobex.rwl.dataservice.legacy;

import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.List;

interface SinglePatientIdQuery {

	List queryOrders(String patientId) throws ServiceException;
}
