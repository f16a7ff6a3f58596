/*
 * Creates client proxies for the two signing protocols on the same endpoint path. Each of the two
 * shared Service objects pairs Hessian as the default with Burlap as the alternative and holds
 * exactly one signing protocol. createSigningClient1 and createSigningClient2 each use their own
 * Service and cast the proxy to SigningServices1 or SigningServices2.
 */
package com.syrobex.worklistservice.lib;

import DataStructures.CollectionUtilities;

import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;

public class SigningStatusClient
{
	/**
	 * Holds only SigningProtocol1, so every proxy built from this Service is tied to that protocol
	 * alone.
	 */
	private static final Service SIGNING_SERVICES1 = new Service("WorklistService/WorklistService",
			HessianSerializationProtocol1.getInstance(), CollectionUtilities.finalList(new AbstractSerializationProtocol[] {
					HessianSerializationProtocol1.getInstance(), BurlapSerializationProtocol1.getInstance() }),
			CollectionUtilities.finalList(new SigningProtocol1[] { SigningProtocol1.getInstance() }));

	/**
	 * Kept separate from SIGNING_SERVICES1, so each Service holds one protocol whose service API
	 * matches the cast in its factory method.
	 */
	private static final Service SIGNING_SERVICES2 = new Service("WorklistService/WorklistService",
			HessianSerializationProtocol1.getInstance(), CollectionUtilities.finalList(new AbstractSerializationProtocol[] {
					HessianSerializationProtocol1.getInstance(), BurlapSerializationProtocol1.getInstance() }),
			CollectionUtilities.finalList(new SigningProtocol2[] { SigningProtocol2.getInstance() }));

	public static SigningServices1 createSigningClient1(final URL baseURL, final String username, final String password)
			throws ServiceException
	{
		return (SigningServices1) SIGNING_SERVICES1.createProxy(baseURL, username, password);
	}

	public static SigningServices2 createSigningClient2(final URL baseURL, final String username, final String password)
			throws ServiceException
	{
		// The cast relies on SigningProtocol2.getServiceApi returning SigningServices2; if those
		// two change apart, callers get a ClassCastException.
		return (SigningServices2) SIGNING_SERVICES2.createProxy(baseURL, username, password);
	}
}
