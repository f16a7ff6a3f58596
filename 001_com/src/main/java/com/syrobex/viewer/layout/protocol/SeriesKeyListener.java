package com.syrobex.viewer.layout.protocol;

import MelvaVo.SeriesKey2;

/**
 * Told when a series key changes after its bounding box is refreshed.
 */
public interface SeriesKeyListener {
	public void onSeriesKeyChanged(SeriesKey2 newKey);
}
