/*
 * Loads image icons by name from the fixed resource folder in IMAGE_PATH, optionally at a given
 * width and height, through the shared GuiCacheUtils loader.
 */
package com.syrobex.rwl.util.ui;

import com.syrobex.lib.desktoputilities.util.ui.GuiCacheUtils;

import javax.swing.ImageIcon;

public final class GuiCache {
  public final static String IMAGE_PATH = "/com/syrobex/rwl/resources/images/";

  private GuiCache(){}

  public static ImageIcon loadImage(String imageName) {
    return GuiCacheUtils.loadImage(imageName, IMAGE_PATH);
  }

  public static ImageIcon loadImage(String imageName, int width, int height) {
    return GuiCacheUtils.loadImage(imageName, IMAGE_PATH, width, height);
  }
}
