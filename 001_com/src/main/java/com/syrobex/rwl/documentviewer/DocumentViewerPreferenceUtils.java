/*
 * Reads and writes one boolean preference that decides whether the document viewer window opens
 * automatically; a missing value reads as true.
 */
package com.syrobex.rwl.documentviewer;

import com.syrobex.lib.preferences.PreferenceNodeInterface;

public class DocumentViewerPreferenceUtils {

	private static final String SHOW_DOCUMENT_VIEWER_WINDOW_KEY = "Show Document Viewer Window";

	public static boolean shouldShowDocumentViewerWindow(PreferenceNodeInterface preferenceNode) {
		return preferenceNode.getBoolean(SHOW_DOCUMENT_VIEWER_WINDOW_KEY, true);
	}

	/**
	 * The value stored now, or the default true, is passed as the third argument to putBoolean.
	 */
	public static void setShowDocumentViewerWindow(PreferenceNodeInterface preferenceNode, boolean showWindow) {
		boolean existingValue = shouldShowDocumentViewerWindow(preferenceNode);
		preferenceNode.putBoolean(SHOW_DOCUMENT_VIEWER_WINDOW_KEY, showWindow, existingValue);
	}
}
