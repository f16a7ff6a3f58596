/*
 * Creates an upgradable's UpgradeSetupData using a supplied file provider.
 */
package com.syrobex.upgrader.client;

import com.syrobex.upgrader.client.exception.UpgraderException;

interface UpgradeSetupDataFactory {
	public UpgradeSetupData create(FileProvider fileProvider, Upgradable upgradable) throws UpgraderException;
}
