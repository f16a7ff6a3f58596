package Viewer.Gui.ViewingArea;

import com.google.common.collect.ImmutableList;

/**
 * Used when no hanging protocol applies; gives no labels.
 */
class NoHangingProtocol implements HangingProtocol {

	@Override
	public ImmutableList getOrientationLabels() {
		return null;
	}

	@Override
	public boolean isApplicable() {
		return false; // Default to "off", providing no labels.
	}

}
