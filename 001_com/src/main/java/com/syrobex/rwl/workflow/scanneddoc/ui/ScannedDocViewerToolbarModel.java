/*
 * Holds the single enabled flag for toolbar image operations and notifies at most one listener
 * when it changes. The flag starts false. setImageOperationEnabled fires only on a real change, so
 * repeated calls with the same value are silent. A second setListener call throws
 * IllegalStateException. With no listener set, changes are recorded without notice.
 */
package com.syrobex.rwl.workflow.scanneddoc.ui;

/**
 * Model for {@link ScannedDocViewerToolbar}
 */
public class ScannedDocViewerToolbarModel {
	private boolean mImageOperationEnabled;
	private ScannedDocViewerToolbarModelListener mListener;

	public ScannedDocViewerToolbarModel() {
		this.mImageOperationEnabled = false;
	}

	public void setImageOperationEnabled(final boolean enabled) {
		// Returning early on an unchanged value keeps the listener from firing when nothing
		// changed.
		if (mImageOperationEnabled == enabled) {
			return;
		}
		mImageOperationEnabled = enabled;
		fireModelChanged();
	}

	public boolean isImageOperationEnabled() {
		return mImageOperationEnabled;
	}

	public void setListener(final ScannedDocViewerToolbarModelListener listener) {
		if (this.mListener != null) {
			throw new IllegalStateException("Listener already set");
		}
		this.mListener = listener;
	}

	private void fireModelChanged() {
		if (mListener != null) {
			mListener.modelChanged();
		}
	}

	public interface ScannedDocViewerToolbarModelListener {

		/**
		 * Fired when the model has changed.
		 */
		void modelChanged();
	}
}
