/*
 * Builds typed client proxies for the remote worklist service. One shared Service is set up once,
 * when the class loads, with the endpoint path, Hessian as the default serialization protocol,
 * Hessian and Burlap as accepted serialization protocols, and the worklist application protocols.
 * Each createWorklistClient call asks that Service for a new proxy.
 */
package com.syrobex.worklistservice.lib;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.net.URL;

public class WorklistClient
{
	  private static final ImmutableList SUPPORTED_PROTOCOLS = ImmutableList.of(WorklistProtocol5.getInstance());
	  private static final Service mService =
	        new Service("WorklistService/WorklistService",
	    		HessianSerializationProtocol1.getInstance(),
	            ImmutableList.of(HessianSerializationProtocol1.getInstance(), BurlapSerializationProtocol1.getInstance()),
	            SUPPORTED_PROTOCOLS);
      
      public static WorklistServices5 createWorklistClient(URL url, String privilegeToken, String refreshToken) throws ServiceException
      {
    	  return (WorklistServices5) mService.createProxy(url, privilegeToken, refreshToken);
      }
}
