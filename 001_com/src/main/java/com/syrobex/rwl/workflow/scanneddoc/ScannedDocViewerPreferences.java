/*
 * Reads and writes scanned-document viewer settings in a child preference node named for the
 * viewer. The zoom mode is stored as its ZoomMode preference string and mapped back on read. The
 * invert flag is stored as a boolean that defaults to false.
 */
package com.syrobex.rwl.workflow.scanneddoc;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class ScannedDocViewerPreferences {

	private static final String SCANNED_DOCUMENT_VIEWER_NODE_NAME = "Scanned Document Viewer";
	private static final String SCANNED_DOCUMENT_VIEWER_ZOOM_KEY = "Scanned Document Viewer Zoom";
	private static final String SCANNED_DOCUMENT_VIEWER_INVERT_KEY = "Scanned Document Viewer Invert";
	/**
	 * These strings equal the preference values carried by the matching ZoomMode constants.
	 */
	static final String FIT_TO_PAGE_ZOOM_VALUE = "Fit Page";
	static final String FIT_TO_WIDTH_ZOOM_VALUE = "Fit Width";
	static final String FIT_TO_HEIGHT_ZOOM_VALUE = "Fit Height";
	static final String ACTUAL_SIZE_ZOOM_VALUE = "Actual Size";
	static final String FIFTY_PER_CENT_ZOOM_VALUE = "Fifty Per Cent";
	static final String ONE_HUNDRED_FIFTY_PER_CENT_ZOOM_VALUE = "One Hundred Fifty Per Cent";
	static final String TWO_HUNDRED_PER_CENT_ZOOM_VALUE = "Two Hundred Per Cent";
	private static final ZoomMode DEFAULT_ZOOM = ZoomMode.FIT_TO_PAGE;

	private final PreferenceNodeInterface mScannedDocPreferences;

	public ScannedDocViewerPreferences(PreferenceNodeInterface preferenceNode) {
		mScannedDocPreferences = preferenceNode.preferenceNodeInterface(SCANNED_DOCUMENT_VIEWER_NODE_NAME);
	}

	public ZoomMode getScannedDocViewerZoomMode() {
		return lookup(getZoomValue());
	}

	public boolean isScannedDocViewerInverted() {
		return mScannedDocPreferences.getBoolean(SCANNED_DOCUMENT_VIEWER_INVERT_KEY, false);
	}

	public void setScannedDocViewerZoomMode(ZoomMode zoomMode) {
		// The currently stored zoom string is passed alongside the new one; the invert setter
		// below does the same with the stored flag.
		mScannedDocPreferences.put(SCANNED_DOCUMENT_VIEWER_ZOOM_KEY, zoomMode.getPrefValue(), getZoomValue());
	}

	public void setScannedDocViewerInvert(boolean invert) {
		mScannedDocPreferences.putBoolean(SCANNED_DOCUMENT_VIEWER_INVERT_KEY, invert, isScannedDocViewerInverted());
	}

	private String getZoomValue() {
		return mScannedDocPreferences.get(SCANNED_DOCUMENT_VIEWER_ZOOM_KEY, DEFAULT_ZOOM.getPrefValue());
	}

	/**
	 * Matches by exact string equality, and a missing or unrecognised value falls back to
	 * FIT_TO_PAGE: for example "Fifty Per Cent" gives ZOOM_50_PERCENT but "75%" gives FIT_TO_PAGE.
	 */
	private static ZoomMode lookup(String value) {
		for (ZoomMode zoomMode : ZoomMode.values()) {
			if (zoomMode.getPrefValue().equals(value)) {
				return zoomMode;
			}
		}
		return DEFAULT_ZOOM;
	}
}
