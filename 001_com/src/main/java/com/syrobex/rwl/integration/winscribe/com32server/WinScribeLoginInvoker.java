/*
 * Logs an author on through a COM server in two ordered calls, SetWebServiceUrl and then
 * AuthorLogon, both made through the inherited invokeMethod. A JComException from either call ends
 * the method with the same generic WinscribeException.
 */
package com.syrobex.rwl.integration.winscribe.com32server;

import com.syrobex.lib.com32bridge.AbstractCom32ServerObject;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.rwl.integration.winscribe.WinscribeException;

import ezjcom.JComException;
import ezjcom.JComVariant;

public class WinScribeLoginInvoker extends AbstractCom32ServerObject
{
	private static final String CO_CLASS_UIID = "{72678164-070F-455A-8A40-66439D1188FC}";
	private static final String INTERFACE_UIID = "{FA43B6B4-B063-4F82-B084-C58DB4567B24}";
	/**
	 * Passed as the third AuthorLogon argument on every logon, whatever the caller supplies.
	 */
	private static final String AUTHOR_FIELD_NAME = "A_MOBILE";
	
	public WinScribeLoginInvoker()
	{
		super(CO_CLASS_UIID, INTERFACE_UIID);
	}
	
	public void authorLogon(String url, String applicationPath, String username) throws WinscribeException
	{
		try
		{
			DebugManager.getDefault().printTrace("WinScribe COM interface: setting the service URL to " + url);
			// The URL is set first; if this call throws, AuthorLogon is never made.
			invokeMethod("SetWebServiceUrl", new JComVariant(url));
			DebugManager.getDefault().printTrace("WinScribe COM interface: calling AuthorLogon with the following parameters:\n" +
					"ServiceUrl: " + url + "\n" +
					"WinscribeUsername:" + username + "\n" +
					"WinscribeApplicationPath:" + applicationPath);
			invokeMethod("AuthorLogon", new JComVariant(applicationPath), new JComVariant(username), new JComVariant(AUTHOR_FIELD_NAME));
		} catch (JComException e)
		{
			// Only the exception message is traced here, while the full exception still travels as
			// the cause of the thrown WinscribeException.
			DebugManager.getDefault().printTrace("WinScribe COM interface: calling AuthorLogon: Got exception: " + e.getMessage());
			throw new WinscribeException("Unable to launch WinScribe", e);
		}
	}
}
