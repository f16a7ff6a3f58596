package com.syrobex.common.utilities.lib;

/**
 * Names of the protocols that service APIs speak, as given by {@link Protocol}.
 */
public enum ProtocolName {
	DirectoryProtocol, DatabaseManagementProtocol;

	public String getName() {
		return name();
	}
}
