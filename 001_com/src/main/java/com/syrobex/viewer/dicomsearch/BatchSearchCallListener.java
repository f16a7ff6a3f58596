/*
 * Receives the outcome of one batched study search started by SearchBatcher: found items go to the
 * batcher's result listener, and exceptions are logged.
 */
package com.syrobex.viewer.dicomsearch;

import com.syrobex.lib.logging.DebugManager;
import com.syrobex.tools.lib.concurrent.CallListener;

class BatchSearchCallListener implements CallListener
{
	final SearchBatcher owner;

	BatchSearchCallListener(SearchBatcher owner)
	{
		this.owner = owner;
    }

	
	public void handleSuccess(Object results){
		owner.resultListener.onResults(((com.syrobex.viewer.patientsearch.client.search.SearchPage)results).getItems());
	}
	
	public void handleException(Exception e){
		DebugManager.getDefault().printException("Unexpected exception while talking to the database.", e);
	}
	
	public void handleCancel(){}
	
	/**
	 * Moving to WAITING_STATE starts the batcher's delay timer before any next batch.
	 */
	public void handleFinally(){
		owner.transitionTo(SearchBatcher.WAITING_STATE);
	}
}
