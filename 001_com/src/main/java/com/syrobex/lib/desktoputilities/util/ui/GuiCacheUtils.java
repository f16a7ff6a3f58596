/*
 * Loads image icons through one shared IconCache, joining a base folder and a relative name into a
 * resource path. Both loaders log any failure and return a shared empty icon instead of throwing.
 */
package com.syrobex.lib.desktoputilities.util.ui;

import GuiUtilities.Icon.IconCache;

import com.syrobex.lib.logging.DebugManager;

import javax.swing.ImageIcon;

public final class GuiCacheUtils {

	/**
	 * One instance is returned for every failed load, so all callers share it.
	 */
	private static final ImageIcon EMPTY_IMAGE_ICON = new ImageIcon();

	private static IconCache mIconCache = new IconCache();

	/* Private constructor to prevent instantiation */
	private GuiCacheUtils() {
	}

	public static ImageIcon loadImage(String relativePath, String imagePath) {
		ImageIcon imageIcon = null;
		// Plain concatenation, so imagePath must end with a slash: "/x/images/" + "save.png" gives
		// "/x/images/save.png".
		String fullPath = imagePath + relativePath;

		try {
			imageIcon = mIconCache.getImageIcon(fullPath);
		} catch (Exception e) {
			DebugManager.getDefault().printException("Cannot load image: " + fullPath, e);
			imageIcon = EMPTY_IMAGE_ICON;
		}
		return imageIcon;
	}

	public static ImageIcon loadImage(String relativePath, String imagePath, int width, int height) {
		ImageIcon imageIcon = null;
		String fullPath = imagePath + relativePath;

		try {
			imageIcon = mIconCache.getImageIcon(fullPath, width, height);
		} catch (Exception e) {
			DebugManager.getDefault().printException("Cannot load image: " + fullPath, e);
			imageIcon = EMPTY_IMAGE_ICON;
		}
		return imageIcon;
	}
}
