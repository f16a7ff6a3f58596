/*
 * Holds the status bar's state: a zoom mode and inverted flag taken from the viewer preferences, a
 * partial-results flag starting false, and a loading progress starting at 0. Setters notify the
 * single listener only when a value actually changes, except setLoadingProgress, which notifies on
 * every valid call. Changes made before a listener is set are not announced.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

import com.google.common.base.Preconditions;
import com.syrobex.rwl.workflow.scanneddoc.ScannedDocViewerPreferences;
import com.syrobex.rwl.workflow.scanneddoc.ZoomMode;

public class StatusBarModel {

	private boolean mHasPartialResults = false;

	private boolean mIsInverted;
	private ZoomMode mZoomMode;
	private StatusBarModelListener mListener;
	private int mLoadingProgress;

	public StatusBarModel(ScannedDocViewerPreferences preferences) {
		mZoomMode = preferences.getScannedDocViewerZoomMode();
		mIsInverted = preferences.isScannedDocViewerInverted();
	}

	public void toggleInvert() {
		setIsInverted(!mIsInverted);
	}

	public void setHasPartialResults(boolean hasPartialResults) {
		if (hasPartialResults == mHasPartialResults) {
			return;
		}
		mHasPartialResults = hasPartialResults;
		fireModelUpdated();
	}

	public boolean hasPartialResults() {
		return mHasPartialResults;
	}

	public void setIsInverted(boolean isInverted) {
		if (mIsInverted == isInverted) {
			return;
		}
		mIsInverted = isInverted;
		fireModelUpdated();
	}

	public boolean isIsInverted() {
		return mIsInverted;
	}

	public void setZoomMode(ZoomMode zoomMode) {
		if (mZoomMode.equals(zoomMode)) {
			return;
		}
		mZoomMode = zoomMode;
		fireModelUpdated();
	}

	public ZoomMode getZoomMode() {
		return mZoomMode;
	}

	public void setLoadingProgress(int loadingProgress) {
		// Values outside 0 to 100 throw IllegalArgumentException and leave the stored progress
		// unchanged.
		Preconditions.checkArgument(loadingProgress >= 0 && loadingProgress <= 100);
		mLoadingProgress = loadingProgress;
		fireModelUpdated();
	}

	public int getLoadingProgress() {
		return mLoadingProgress;
	}

	/**
	 * A second call throws IllegalStateException, even with the same listener, and there is no way
	 * to remove one.
	 */
	public void setListener(StatusBarModelListener listener) {
		if (mListener != null) {
			throw new IllegalStateException("There can be only one listener on this model.");
		}
		mListener = listener;
	}

	private void fireModelUpdated() {
		if (mListener != null) {
			mListener.statusUpdate();
		}
	}

	public interface StatusBarModelListener {
		void statusUpdate();
	}
}
