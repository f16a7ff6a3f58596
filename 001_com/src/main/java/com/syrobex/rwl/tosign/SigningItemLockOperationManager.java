/*
 * Wraps the signing services so that this station tracks at most one signature lock, remembering
 * locked items in insertion order. tryToStartSignature releases the others before locking a new
 * item, and the unlock and cancel paths only remove entries.
 */
package com.syrobex.rwl.tosign;

import com.syrobex.datamodels.signing.SigningItemId;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.lib.serialization.exception.ServiceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Takes and releases signature locks through the signing services, remembering which items this
 * station holds so they can all be released when the tab closes.
 */
public class SigningItemLockOperationManager implements SigningItemLockOperation {

	private final SigningServicesOperation mSigningServices;
	private final Set mLockedItems = new LinkedHashSet();

	public SigningItemLockOperationManager(SigningServicesOperation signingServices) {
		mSigningServices = signingServices;
	}

	@Override
	public void tryToStartSignature(SigningItemId itemId) throws ServiceException {
		// An item already held costs no server call.
		if (mLockedItems.contains(itemId)) {
			return;
		}
		cancelLocksExcept(itemId);
		// If this throws, the item is not recorded, and the other locks have already been
		// released.
		mSigningServices.startSignature(itemId);
		mLockedItems.add(itemId);
	}

	@Override
	public void setSignatureUnlocked(SigningItemId itemId) {
		mLockedItems.remove(itemId);
	}

	@Override
	public void tryToCancelAllSignatureLocks() {
		// Null keeps nothing, since no item equals null.
		cancelLocksExcept(null);
	}

	private void cancelLocksExcept(SigningItemId keptItem) {
		// Iterates over a copy because entries are removed from the set inside the loop.
		List items = new ArrayList(mLockedItems);
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			SigningItemId itemId = (SigningItemId) iter.next();
			if (itemId.equals(keptItem)) {
				continue;
			}
			if (!mSigningServices.cancelSignature(itemId)) {
				DebugUtilities.printWarning("Could not release the signature lock of " + itemId);
			}
			// Dropped from the set even when the release failed, so it is not retried.
			mLockedItems.remove(itemId);
		}
	}
}
