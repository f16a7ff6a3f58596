package com.syrobex.rwl.tosign;

import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.lib.serialization.exception.ServiceException;

/**
 * Holds the signature lock of the item being signed.
 */
public interface SigningItemLockOperation {

	/**
	 * Takes the signature lock of the item, releasing the lock held on any other item.
	 */
	void tryToStartSignature(SigningItemId itemId) throws ServiceException;

	/**
	 * Records that the server released the item's lock, as it does once the item is signed.
	 */
	void setSignatureUnlocked(SigningItemId itemId);

	/**
	 * Releases every lock still held; failures are only logged.
	 */
	void tryToCancelAllSignatureLocks();
}
