/*
 * Runs an Action and returns its serializable result; Client and Connection both implement it by
 * handing the action on.
 */
package com.syrobex.rwl.integration.multimethodreporting.external.communication;

import java.io.Serializable;
import java.util.concurrent.ExecutionException;

public interface ActionExecutor {

	public Serializable doAction(Action action) throws ExecutionException,
			InterruptedException, Connection.DisconnectException,
			Connection.TimeoutException;

}
