package com.syrobex.rwl.dataservice.legacy;

import com.syrobex.rwl.dataservice.VersionedService;
import com.syrobex.worklistservice.lib.WorklistServices4;

/**
 * The type alone does not prove server support, so check isVersionSupported before using methods
 * beyond WorklistServices1.
 */
public interface LegacyVersionedWorklistServices extends VersionedService, WorklistServices4{
	//This interface simply combines VersionedService and WorklistServices4 to make it easier to work with.
	//WorklistServices1, WorklistServices2, and WorklistServices3  are superinterfaces of WorklistServices4.
}
