/*
 * Joins registration, version checks and WorklistServices5 into the type that this package's
 * decorators wrap and implement.
 */
package com.syrobex.rwl.dataservice;

import com.syrobex.worklistservice.lib.WorklistServices5;

public interface EnhancedWorklistServices extends RegisteringWorklistServices, VersionedService, WorklistServices5 {
}
