/*
 * Assisted-injection factory that creates the invocation handler for one channel, destination and
 * source application.
 */
package com.syrobex.core.ipc.lib;

import com.syrobex.common.utilities.lib.ServiceAtApplication;

import java.lang.reflect.InvocationHandler;
import java.util.UUID;

import org.jboss.netty.channel.Channel;

public interface RpcInvocationHandlerFactory {

   InvocationHandler newInvocationHandler(Channel connection, ServiceAtApplication destination, UUID sourceApplication);

}
