/*
 * Sends a job-ending action to a COM server through the inherited invokeMethod, logging the call
 * and turning any JComException into a WinscribeException.
 */
package com.syrobex.rwl.integration.winscribe.com32server;

import com.syrobex.lib.com32bridge.AbstractCom32ServerObject;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.integration.winscribe.WinscribeException;

import ezjcom.JComException;
import ezjcom.JComVariant;

public class WinScribeInteractionInvoker extends AbstractCom32ServerObject
{
	private static final String CO_CLASS_UIID = "{B41C919C-A362-493F-BD00-268186D37B72}";
	private static final String INTERFACE_UIID = "{D1DD17CA-5AA5-4A28-9B6C-2D006B63D8A1}";

	public WinScribeInteractionInvoker()
	{
		super(CO_CLASS_UIID, INTERFACE_UIID);
	}

	public void sendEndAction(String action) throws WinscribeException
	{
		try
		{
			DebugManager.getDefault().printTrace("WinScribe COM interface: calling JobEnd with the " + action + " parameter.");
			invokeMethod("JobEnd", new JComVariant(action));
		}
		catch (JComException e)
		{
			DebugManager.getDefault().printException("WinScribe COM interface: calling JobEnd: ", e);
			// The action string is also built into the error text, so a failed JobEnd for action X
			// reads "Unable to X dictation in WinScribe", and the JComException is kept as the
			// cause.
			throw new WinscribeException("Unable to " + action + " dictation in WinScribe", e);
		}
	}
}
