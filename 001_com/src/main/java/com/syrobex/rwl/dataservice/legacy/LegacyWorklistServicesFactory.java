/*
 * Fetches the legacy worklist service once and records which interface versions it implements,
 * producing the versioned wrapper that the strategy factories check through isVersionSupported.
 * Version 1 is always recorded; 2, 3 and 4 are added only when the fetched object is an instance
 * of the matching interface, otherwise a debug trace names the lost feature. A ServiceException
 * from the provider becomes a FatalInitializationException.
 */
package com.syrobex.rwl.dataservice.legacy;

import com.google.common.collect.ImmutableSet;
import com.syrobex.lib.desktoputilities.FatalInitializationException;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.rwl.dataservice.intelepacs.LegacyVersionedWorklistServicesImpl;
import com.syrobex.worklistservice.lib.WorklistServices1;
import com.syrobex.worklistservice.lib.WorklistServices2;
import com.syrobex.worklistservice.lib.WorklistServices3;
import com.syrobex.worklistservice.lib.WorklistServices4;

public class LegacyWorklistServicesFactory {

	private static final String RESTART_IV_WARNING =
			"\nAdditionally, these features will be unavailable until IV is restarted irrespective of whether " +
					"WorklistServices eventually become available or not.";

	public static LegacyVersionedWorklistServices createWorklistServices(LegacyWorklistServicesProvider provider) throws FatalInitializationException {
		WorklistServices1 worklistServices1 = null;
		try {
			worklistServices1 = provider.getWorklistServices();
		} catch (ServiceException e) {
			throw new FatalInitializationException("Is the worklist service is down?" + RESTART_IV_WARNING, e);
		}
		// The set is built once per call and cannot change afterwards, so the returned wrapper
		// never re-detects versions.
		ImmutableSet.Builder<Integer> versionBuilder = ImmutableSet.builder();
		versionBuilder.add(1); //1 is always supported.

		if (worklistServices1 instanceof WorklistServices2) {
			versionBuilder.add(2);
		} else {
			DebugUtilities.printTrace("WorklistServices2 is not available. Please upgrade the server to post 4-1-2 or higher. History tab will not be enabled.");
		}
		if (worklistServices1 instanceof WorklistServices3) {
			versionBuilder.add(3);
		} else {
			DebugUtilities.printTrace("WorklistServices3 is not available. IV will always query for reports on PatientID and AccessionNumber queries.");
		}

		if (worklistServices1 instanceof WorklistServices4) {
			versionBuilder.add(4);
		} else {
			DebugUtilities.printTrace("WorklistServices4 is not available. Long Term Parked information will not be available.");
		}

		return new LegacyVersionedWorklistServicesImpl(versionBuilder.build(), provider);
	}
}
