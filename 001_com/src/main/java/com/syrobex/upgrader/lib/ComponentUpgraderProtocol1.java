/*
 * Singleton application protocol that binds the ComponentUpgraderService1 interface as the service
 * API, at minor version "0". getInstance returns the single shared instance that the client's
 * Service is configured with.
 */
package com.syrobex.upgrader.lib;

import com.syrobex.lib.serialization.protocol.AbstractApplicationProtocol;

public class ComponentUpgraderProtocol1 extends AbstractApplicationProtocol {

	private static final ComponentUpgraderProtocol1 mInstance = new ComponentUpgraderProtocol1();
	
	private static final String MINOR_VERSION = "0";

	@Override
	public Class getServiceApi() {
		return ComponentUpgraderService1.class;
	}
	
	@Override
	public String getMinorVersion() {
		return MINOR_VERSION;
	}

	public static ComponentUpgraderProtocol1 getInstance() {
		return mInstance;
	}
}
