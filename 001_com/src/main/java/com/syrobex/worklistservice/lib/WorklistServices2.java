package com.syrobex.worklistservice.lib;

import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.Map;

/**
 * Worklist service to perform queries on Patient data.
 * 
 * @component Worklist Lib
 */
public interface WorklistServices2 extends ServicePropertyProvider, WorklistServices1 {
	
	/**
	 * Redeclared so that both parent interfaces share a single getServiceProperties method.
	 */
	@Override
	public Map getServiceProperties() throws ServiceException;
}
