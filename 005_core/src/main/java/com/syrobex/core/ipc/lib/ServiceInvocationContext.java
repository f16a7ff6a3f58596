package com.syrobex.core.ipc.lib;

import com.google.protobuf.Message;
import com.syrobex.common.utilities.lib.CommonStructures;

import org.jboss.netty.channel.ChannelHandlerContext;

/**
 * Invocation context used to specify the request context for a remote
 * invocation.
 * 
 * @see ServiceApi
 * @see ServiceInvocationContext#getRequestInfo()
 * @see ServiceInvocationContext#getCommand()
 */
public interface ServiceInvocationContext {

	/**
	 * Returns this request's {@code RequestInfo} object.
	 * 
	 * @return the {@code RequestInfo} for this request
	 * @see ServiceInvocationContext
	 * @see ServiceApi
	 */
	CommonStructures.RequestInfo getRequestInfo();

	/**
	 * Returns the original command that was sent to the remote service,
	 * providing access to the request parameters.
	 * 
	 * @return the original command sent from the caller
	 * @see ServiceInvocationContext
	 */
	<T extends Message> T getCommand();

	/**
	 * Netty context of the channel the request arrived on.
	 */
	ChannelHandlerContext getChannelHandlerContext();

	/**
	 * Builds a context for each incoming request.
	 */
	interface ServiceInvocationContextFactory {

		ServiceInvocationContext newContext(ChannelHandlerContext ctx, CommonStructures.RequestInfo info, Message message);
	}
}
