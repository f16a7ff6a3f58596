/*
 * Zoom choices for the scanned-document viewer, each carrying a ratio, a persisted preference
 * string, a display label and an icon filename that is null for the fixed percentages.
 */
package com.syrobex.rwl.workflow.scanneddoc;

public enum ZoomMode {
	FIT_TO_PAGE(1.0, "Fit Page", "Fit Page", "fit_page.png"),
	FIT_TO_WIDTH(1.0, "Fit Width", "Fit Width", "fit_width.png"),
	FIT_TO_HEIGHT(1.0, "Fit Height", "Fit Height", "fit_height.png"),
	ZOOM_100_PERCENT(1.0, "Actual Size", "Actual Size", null),
	ZOOM_50_PERCENT(0.5, "Fifty Per Cent", "50%", null),
	ZOOM_150_PERCENT(1.5, "One Hundred Fifty Per Cent", "150%", null),
	ZOOM_200_PERCENT(2.0, "Two Hundred Per Cent", "200%", null), ;

	private final double mZoomRatio;
	/**
	 * Stored preferences are matched against this by exact equality, so changing it makes saved
	 * settings fall back to FIT_TO_PAGE.
	 */
	private final String mPrefValue;
	private final String mLabel;
	private final String mIconFilename;

	private ZoomMode(double zoomRatio, String prefValue, String label, String iconFilename) {
		mZoomRatio = zoomRatio;
		mPrefValue = prefValue;
		mLabel = label;
		mIconFilename = iconFilename;
	}

	public double getZoomRatio() {
		return mZoomRatio;
	}

	public String getPrefValue() {
		return mPrefValue;
	}

	public String getLabel() {
		return mLabel;
	}

	public String getIconFilename() {
		return mIconFilename;
	}

	@Override
	public String toString() {
		// Returns the label, for example "50%" for ZOOM_50_PERCENT, so components that render
		// values through toString display it.
		return getLabel();
	}
}
