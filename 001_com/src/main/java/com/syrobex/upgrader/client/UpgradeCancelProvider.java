/*
 * Lets long steps poll for cancellation through checkCancelled, which declares
 * UpgradeCancelledException; EMPTY_CANCEL_PROVIDER never cancels and is the file providers'
 * default.
 */
package com.syrobex.upgrader.client;

import com.syrobex.upgrader.client.exception.UpgradeCancelledException;

public interface UpgradeCancelProvider {
	public static final UpgradeCancelProvider EMPTY_CANCEL_PROVIDER = new UpgradeCancelProvider() {
		public boolean isCancelled() {
			return false;
		}
		public void checkCancelled() throws UpgradeCancelledException {
			// Does nothing
		}
	};
	
	public boolean isCancelled();
	public void checkCancelled() throws UpgradeCancelledException;
}
