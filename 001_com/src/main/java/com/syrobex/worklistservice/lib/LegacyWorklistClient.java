/*
 * Builds client proxies for the worklist service endpoint. One Service, shared by all callers and
 * built when the class loads, holds the endpoint path, Hessian as the default serialization with
 * Burlap also listed, and four worklist application protocols. createWorklistClient asks that
 * Service for a proxy for each base URL and set of credentials.
 */
package com.syrobex.worklistservice.lib;

import DataStructures.CollectionUtilities;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;

public class LegacyWorklistClient
{
	// Supported worklist protocols, newest first.
	@SuppressWarnings("deprecation")
	private static final ImmutableList SUPPORTED_PROTOCOLS = ImmutableList.of(
			WorklistProtocol4.getInstance(), WorklistProtocol3.getInstance(), WorklistProtocol2.getInstance(),
			WorklistProtocol1.getInstance());

	/**
	 * Static fields initialise in textual order, so SUPPORTED_PROTOCOLS, declared above, is
	 * already set when this Service is built.
	 */
	private static final Service mService = new Service("WorklistService/WorklistService", HessianSerializationProtocol1
			.getInstance(), CollectionUtilities.finalList(
			new AbstractSerializationProtocol[] { HessianSerializationProtocol1.getInstance(),
					BurlapSerializationProtocol1.getInstance() }), SUPPORTED_PROTOCOLS);

	public static WorklistServices1 createWorklistClient(final URL baseURL, final String username, final String password)
			throws ServiceException
	{
		// The cast assumes that the proxy implements WorklistServices1; if it does not, the cast
		// throws ClassCastException.
		return (WorklistServices1) mService.createProxy(baseURL, username, password);
	}
}
