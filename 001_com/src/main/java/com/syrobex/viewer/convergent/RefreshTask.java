/*
 * A Runnable that asks its FusionUpgradeManager to check and upgrade, and then to update its
 * enabled state.
 */
package com.syrobex.viewer.convergent;

class RefreshTask implements Runnable {

	final FusionUpgradeManager _owner;

	RefreshTask(FusionUpgradeManager fusionUpgradeManager) {
		_owner = fusionUpgradeManager;
	}

	@Override
	public void run() {
		_owner.checkAndUpgrade();
		_owner.updateEnabledState();
	}
}
