package com.syrobex.upgrader.client.exception;

/**
 * Raised when the user cancels an upgrade.
 */
public class UpgradeCancelledException extends UpgraderException {
    public UpgradeCancelledException() {
        super("The upgrade was cancelled.");
    }
}
