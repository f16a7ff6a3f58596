/*
 * Callback that receives, through BoundingBoxRefresher, the key of a series whose dataset was
 * refreshed.
 */
package com.syrobex.viewer.layout.protocol;

import MelvaVo.SeriesImageKey;

public interface SeriesKeyListener {
	public void onSeriesKeyChanged(SeriesImageKey newKey);
}
