/*
 * Exposes one COM server object, identified by the class and interface ids below, through typed
 * Java calls: two string property setters, a four-string method call and a boolean property read.
 * Each call first writes a trace line with its arguments. It then goes through the putProperty,
 * invokeMethod or getProperty helpers of AbstractCom32ServerObject. Any JComException becomes a
 * PromedicusException that names the member that failed, so callers handle a single checked type.
 */
package com.syrobex.viewer.integration.promedicus;

import com.syrobex.lib.com32bridge.AbstractCom32ServerObject;
import com.syrobex.lib.logging.DebugManager;

import ezjcom.JComException;
import ezjcom.JComVariant;

@SuppressWarnings( { "ALL" })
public class ProMedicusComObject extends AbstractCom32ServerObject {
	public static final String interfaceId = "{D1D6A1F7-D2EE-42C3-9171-4F0FEEF46347}";
	public static final String classId = "{B088AEB5-F8B8-47C1-9D0C-321DEE997ECF}";
	
	// Passes the fixed ids to the base class, which binds this wrapper to that COM class and
	// interface.
	public ProMedicusComObject() {
		super(classId, interfaceId);
	}
	
	public void setAccessionNumber(final String accessionNumber) throws PromedicusException {
		try {
			DebugManager.getDefault().printTrace(
					"Invoking Pro Medicus 'AccessionNumber' with the " + accessionNumber + " parameter.");
			putProperty("AccessionNumber", new JComVariant(accessionNumber));
		} catch (JComException ex) {
			throw new PromedicusException("Error invoking 'AccessionNumber' ", ex);
		}
	}
	
	public void setPatientId(final String patientId) throws PromedicusException {
		try {
			DebugManager.getDefault().printTrace(
					"Invoking Pro Medicus 'PatientID' with the " + patientId + " parameter.");
			putProperty("PatientID", new JComVariant(patientId));
		} catch (JComException ex) {
			throw new PromedicusException("Error invoking 'PatientID' ", ex);
		}
		
	}
	
	public void invokeRisAction(final String action, final String param1, final String param2, final String param3) throws PromedicusException {
		try {
			DebugManager.getDefault().printTrace(
					"Invoking Pro Medicus 'doRISAction' with the " +
							"following parameters  action = " + action +
							", param1 = " + param1 +
							", param2 = " + param2 +
							", param3 = " + param3);
			// All four arguments are wrapped as string variants and passed in the order action,
			// param1, param2, param3.
			invokeMethod("doRISAction",
					new JComVariant(action),
					new JComVariant(param1),
					new JComVariant(param2),
					new JComVariant(param3));
		} catch (JComException ex) {
			throw new PromedicusException("Error invoking 'doRISAction' ", ex);
		}
		
	}
	
	public boolean isRisRunning() throws PromedicusException {
		try {
			DebugManager.getDefault().printTrace("Invoking Pro Medicus 'risRunning' ");
			return getProperty("risRunning").getBoolean();
		} catch (JComException ex) {
			throw new PromedicusException("Error invoking 'risRunning' ", ex);
		}
	}
}
