/*
 * Supplies WorklistServices5 on request; WorklistServicesFactory treats a ServiceException here as
 * the signal to use legacy services.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistServices5;

public interface WorklistServicesProvider
{
	WorklistServices5 getWorklistServices() throws ServiceException;
}
