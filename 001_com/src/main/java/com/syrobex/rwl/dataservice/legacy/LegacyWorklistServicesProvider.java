/*
 * Source of the legacy worklist service; a ServiceException from it is treated as fatal by the
 * services factory.
 */
package com.syrobex.rwl.dataservice.legacy;

import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.worklistservice.lib.WorklistServices1;

public interface LegacyWorklistServicesProvider {

	WorklistServices1 getWorklistServices() throws ServiceException;
}
