package com.syrobex.common.utilities.lib;

/**
 * Names of the services that applications offer.
 */
public enum ServiceName {
	DirectoryService, DatabaseManagementService;

	public String getName() {
		return name();
	}
}
