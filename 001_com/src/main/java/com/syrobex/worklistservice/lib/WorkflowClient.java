/*
 * Builds workflow service proxies from one shared Service. That Service lists seven workflow
 * protocols from WorkflowProtocol7 down to WorkflowProtocol1, with Hessian as the default
 * serialization and Burlap as the alternative. createWorkflowClient returns the proxy typed as
 * WorkflowServices1.
 */
package com.syrobex.worklistservice.lib;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.hessian.protocol.BurlapSerializationProtocol1;
import com.syrobex.lib.hessian.protocol.HessianSerializationProtocol1;
import com.syrobex.lib.serialization.client.Service;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.net.URL;
import java.util.List;

public class WorkflowClient
{
	/**
	 * Ordered from the highest-numbered protocol to the lowest, the same order as the newest-first
	 * list in LegacyWorklistClient.
	 */
	private static final List SUPPORTED_PROTOCOLS = ImmutableList.of(WorkflowProtocol7.getInstance(),
			WorkflowProtocol6.getInstance(), WorkflowProtocol5.getInstance(), WorkflowProtocol4.getInstance(),
			WorkflowProtocol3.getInstance(), WorkflowProtocol2.getInstance(), WorkflowProtocol1.getInstance());

	private static final Service mService = new Service("WorklistService/WorklistService", HessianSerializationProtocol1
			.getInstance(), ImmutableList.of(
			HessianSerializationProtocol1.getInstance(),
			BurlapSerializationProtocol1.getInstance()), SUPPORTED_PROTOCOLS);

	public static WorkflowServices1 createWorkflowClient(final URL baseURL, final String username, final String password)
			throws ServiceException
	{
		// The cast targets WorkflowServices1, the API of WorkflowProtocol1, the lowest protocol in
		// the list.
		return (WorkflowServices1) mService.createProxy(baseURL, username, password);
	}
}
