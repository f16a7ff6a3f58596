/*
 * Creates a service API instance bound to one invocation context.
 */
package com.syrobex.core.ipc.lib;

public interface ServiceApiFactory<T extends ServiceApi> {

	T newServiceApi(ServiceInvocationContext context);
}
