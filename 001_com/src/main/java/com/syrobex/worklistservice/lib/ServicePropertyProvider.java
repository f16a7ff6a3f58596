/*
 * Declares one source of service properties, returned as a raw map and able to fail with
 * ServiceException.
 */
package com.syrobex.worklistservice.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Map;

public interface ServicePropertyProvider
{
	public Map getServiceProperties() throws ServiceException;
}
