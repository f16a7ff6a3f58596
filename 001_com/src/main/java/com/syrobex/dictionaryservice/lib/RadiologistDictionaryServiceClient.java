/*
 * Builds a remote proxy for the radiologist dictionary service. One shared Service, created when
 * the class loads, holds the endpoint path, Hessian as the default serialization protocol, Hessian
 * and Burlap as the accepted ones, and the single dictionary application protocol. The factory
 * method hands the caller's URL and credentials to that Service and casts the proxy it returns.
 */
package com.syrobex.dictionaryservice.lib;

import DataStructures.CollectionUtilities;

import com.google.common.collect.Lists;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;
import com.syrobex.lib.serialization.protocol.AbstractSerializationProtocol;

import java.net.URL;
import java.util.List;

public class RadiologistDictionaryServiceClient {
	
	/**
	 * Raw list holding the one application protocol given to the Service below.
	 */
	private static final List SUPPORTED_PROTOCOLS = Lists.newArrayList(RadiologistDictionaryServiceProtocol1.getInstance());
	
	private static final Service mService = new Service(
			"WorklistService/WorklistService",
			HessianSerializationProtocol1.getInstance(),
			CollectionUtilities.finalList(new AbstractSerializationProtocol[]{HessianSerializationProtocol1.getInstance(),
					BurlapSerializationProtocol1.getInstance()}),
			SUPPORTED_PROTOCOLS);

	public static RadiologistDictionaryService1 createDictionaryClient(final URL url, final String username, final String password) throws ServiceException
	{
		return (RadiologistDictionaryService1) mService.createProxy(url, username, password);
	}
}
