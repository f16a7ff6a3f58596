/*
 * Callback for background calls that logs any exception along with the message fixed at
 * construction; success handling is left to CallAdapter.
 */
package com.syrobex.viewer.taskmanagement;

import com.syrobex.tools.lib.concurrent.CallAdapter;

class ErrorLoggingCallAdapter extends CallAdapter
{
	private final String message;

	public ErrorLoggingCallAdapter(String message)
	{
		super();
		this.message = message;
	}

	@Override
	public void handleException(Exception e)
	{
		Viewer.Util.Log.exception(message, e);
	}
}
