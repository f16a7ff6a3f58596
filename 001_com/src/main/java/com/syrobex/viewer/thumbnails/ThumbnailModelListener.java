/*
 * Callback that receives the rebuilt ThumbnailPatientModel for an order it watches.
 */
package com.syrobex.viewer.thumbnails;

public interface ThumbnailModelListener {
	void onModelChanged(ThumbnailPatientModel model);
}
