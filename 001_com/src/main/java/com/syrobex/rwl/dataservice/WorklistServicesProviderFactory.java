/*
 * Adapts an already-built WorklistServices5 into a WorklistServicesProvider whose anonymous
 * implementation returns that same instance on every call and never actually throws
 * ServiceException; WorklistServicesDelegate uses it for its instance constructor.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistServices5;

public class WorklistServicesProviderFactory
{
	public static WorklistServicesProvider createInstanceProvider(final WorklistServices5 worklistServices)
	{
		return new WorklistServicesProvider()
		{
			@Override
			public WorklistServices5 getWorklistServices() throws ServiceException
			{
				return worklistServices;
			}
		};
	}
}
