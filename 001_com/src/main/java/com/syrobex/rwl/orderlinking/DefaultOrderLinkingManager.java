/*
 * Holds the current OrderLinker and forwards link and isIdentityLinker to it. It starts with
 * OrderLinker.IDENTITY, so until a dictation system change arrives every order stays alone. init
 * may run only once. It registers a listener that, on each change, flags order linking on the new
 * system and swaps in the linker that system creates from the root preferences and dialog parent.
 */
package com.syrobex.rwl.orderlinking;

import com.google.common.base.Preconditions;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.rwl.dictation.DictationSystem;
import com.syrobex.rwl.dictation.DictationSystemManager.DictationSystemManagerListener;
import com.syrobex.rwl.dictation.DictationSystemManagerTracker;
import com.syrobex.worklist.integration.OrderId;

import java.awt.Component;

/**
 * Manager class used to create the correct {@link OrderLinker} based on
 * the current dictation system.
 */
public class DefaultOrderLinkingManager implements OrderLinkingManager {

	final PreferenceNodeInterface mRootPreferences;
	private final DictationSystemManagerListener mDictationSystemManagerListener;
	private OrderLinker mCurrentOrderLinker;
	Component mDialogParent;

	private boolean mIsInitialized;

	public DefaultOrderLinkingManager(final PreferenceNodeInterface rootPreferences) {
		mCurrentOrderLinker = OrderLinker.IDENTITY;
		mIsInitialized = false;
		mRootPreferences = rootPreferences;
		mDictationSystemManagerListener = createDictationSystemManagerListener();
	}

	@Override
	public LinkedOrders link(final OrderId leadingOrderId) {
		return mCurrentOrderLinker.link(leadingOrderId);
	}

	@Override
	public boolean isIdentityLinker() {
		return mCurrentOrderLinker.isIdentityLinker();
	}

	@Override
	public void init(final DictationSystemManagerTracker dictationSystemManagerTracker, final Component dialogParent) {
		// A second call throws IllegalStateException.
		Preconditions.checkState(!mIsInitialized);
		mIsInitialized = true;
		// This is set before the listener is registered, because the listener passes mDialogParent
		// to createOrderLinker on every change it handles.
		mDialogParent = dialogParent;

		dictationSystemManagerTracker.addDictationSystemManagerListener(mDictationSystemManagerListener);
	}

	final void setOrderLinker(final OrderLinker orderLinker) {
		mCurrentOrderLinker = orderLinker;
	}

	private DictationSystemManagerListener createDictationSystemManagerListener() {
		return new DictationSystemManagerListener() {
			@Override
			public void dictationSystemChanged(final DictationSystem system) {
				system.flagOrderLinkingEnabled();
				setOrderLinker(system.createOrderLinker(mRootPreferences, mDialogParent));
			}
		};
	}
}
