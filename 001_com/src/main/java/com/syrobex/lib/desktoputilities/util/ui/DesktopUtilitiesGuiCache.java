package com.syrobex.lib.desktoputilities.util.ui;

import javax.swing.ImageIcon;

/**
 * A simple repository for common icon resources of the desktop utilities.
 */
public final class DesktopUtilitiesGuiCache {

	/**
	 * Classpath root for these icons; names below are relative to it and must be present as
	 * resources.
	 */
	private static final String IMAGE_PATH = "/com/syrobex/lib/desktoputilities/resources/images/";

	/* SIMPLE ICON NAMES: text formatting */
	public static final String ITALIC = "italic.png";
	public static final String BOLD = "bold.png";
	public static final String UNDERLINE = "underline.png";
	public static final String LIST_ICON = "list.png";

	/* SIMPLE ICON NAMES: stat indicators */
	public static final String STAT_INDICATOR_TRANSPARENT = "statIndicatorTransparent.png";
	public static final String STAT_INDICATOR_RED = "statIndicatorRed.png";
	public static final String SECTION = "Section.png";
	public static final String AUTOMATIC_FIELD = "auto-field-icon.png";
	public static final String CUSTOM_FIELD = "custom-field-icon.png";
	public static final String TRANSPARENT_ICON_NAME = "transparent.png";

	/* SIMPLE ICON NAMES: application related */
	public static final String LINK_SHADE_1_ICON_NAME = "link-shade1.png";
	public static final String LINK_SHADE_2_ICON_NAME = "link-shade2.png";
	public static final String PENCIL_ICON_NAME = "pencil.png";
	public static final String SAVE_ICON_NAME = "save.png";
	public static final String RESET_ICON_NAME = "reset.png";
	public static final String LOGO_ICON_FILENAME = "logo32.png";
	public static final String WARNING_ICON_NAME = "warning.png";
	public static final String REFRESH_ICON_NAME = "refresh.png";
	public static final String SEARCH_ICON_NAME = "search.png";

	/* SIMPLE ICON NAMES: worklist icons */
	public static final String NOT_READY = "notReady.png";
	public static final String IMAGES_AVAILABLE = "images-available.png";
	public static final String DICTATED = "dictated.png";
	public static final String RESERVED = "reserved.png";
	public static final String RESERVED_BY_OTHERS = "reservedOthers.png";
	public static final String OPEN_ORDER = "openOrder.png";
	public static final String LOCKED = "locked.png";
	public static final String LONG_TERM_PARKED = "longTermParked.png";
	public static final String TRANSFERING = "status_transfering.png";
	public static final String READY_TO_SIGN = "preliminary-report-readytoSign.png";
	public static final String SIGNED = "finalReportAvailable.png";
	public static final String ADDENDUM_REPORT = "addendumReport.png";

	/* Private constructor to prevent instantiation */
	private DesktopUtilitiesGuiCache() {
	}

	/**
	 * Loads an image from the desktop utilities image folder.
	 *
	 * @param relativePath name and path of the file relative to the desktop utilities image folder
	 * @return the image icon, or an empty icon if it cannot be loaded
	 */
	public static ImageIcon loadImage(String relativePath) {
		// Never returns null: load failures yield a shared empty icon.
		return GuiCacheUtils.loadImage(relativePath, IMAGE_PATH);
	}

	/**
	 * Loads an image from the desktop utilities image folder at the requested size.
	 *
	 * @param relativePath name and path of the file relative to the desktop utilities image folder
	 * @param width requested width of the image
	 * @param height requested height of the image
	 * @return the image icon, or an empty icon if it cannot be loaded
	 */
	public static ImageIcon loadImage(String relativePath, int width, int height) {
		// Same fallback as the unsized load; width and height are passed to the icon cache as
		// given.
		return GuiCacheUtils.loadImage(relativePath, IMAGE_PATH, width, height);
	}
}
