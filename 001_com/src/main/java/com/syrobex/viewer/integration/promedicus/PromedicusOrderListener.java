/*
 * When a data order starts, asks the context server to open the same study in the external
 * program, passing the patient id, the accession number and the auto-show setting. The end of an
 * order is ignored.
 */
package com.syrobex.viewer.integration.promedicus;

import MelvaVo.DataOrderEventListener;

import Viewer.Util.Log;

import com.syrobex.worklist.integration.OrderId;

import org.apache.commons.lang.StringUtils;

class PromedicusOrderListener extends DataOrderEventListener {
	final PromedicusSessionFeature integration;
	
	PromedicusOrderListener(PromedicusSessionFeature integration) {
		super();
		this.integration = integration;
	}
	
	@Override
	protected void onStart(final OrderId id) {
		// A disabled feature ignores every order, so nothing reaches a context server that did not
		// connect.
		if (!integration.isEnabled())
			return;
			
		String accessionNumber = null;
		String patientId = null;
		Log.trace("Pro Medicus EventListener: received DataOrderEvent event");
		
		if (id != null) {
			accessionNumber = id.getAccessionNumber();
			patientId = id.getPatientId();
		}
		
		// Both ids are required. A null OrderId leaves both null, and StringUtils.isEmpty treats
		// null and "" alike, so either case only logs a trace.
		if (!StringUtils.isEmpty(accessionNumber) && !StringUtils.isEmpty(patientId)) {
			Log.trace("Pro Medicus EventListener: Processing order with accession [" + accessionNumber + "] and patient ID [" + patientId + "].");
			integration.contextServer.openStudyInPromedicus(patientId, accessionNumber, integration.isAutoShowScannedReferral());
		} else {
			Log.trace("PromedicusEventListener: unable to determine identifiers for loaded exam; accession=[" + accessionNumber + "], patientId=[" + patientId + "].");
		}
	}
	
	@Override
	protected void onFinish(OrderId orderId) {
		//Do Nothing
	}
	
}
