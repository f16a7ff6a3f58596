/*
 * Loads Swing image icons from the fixed classpath folder IMAGE_PATH through GuiCacheUtils,
 * optionally scaled to a given width and height.
 */
package com.syrobex.twl.util;

import com.syrobex.lib.desktoputilities.util.ui.GuiCacheUtils;

import javax.swing.ImageIcon;

public final class GuiCache {
    public static final String IMAGE_PATH = "/com/syrobex/twl/resources/images/";

    private GuiCache() {

    }

    public static ImageIcon loadImage(String imageName) {
        return GuiCacheUtils.loadImage(imageName, IMAGE_PATH);
    }

    public static ImageIcon loadImage(String imageName, int width, int height) {
        return GuiCacheUtils.loadImage(imageName, IMAGE_PATH, width, height);
    }
}
