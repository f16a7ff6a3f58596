/*
 * Loads icons by file name from one fixed resource folder, through a shared IconCache.
 */
package MelvaVo;

import GuiUtilities.Icon.IconCache;

import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Thin wrapper around ImageIcon that loads icons from the patient search icon folder.
 */
public class IconLoader {

    private static final String ICON_PATH =
        "/com/syrobex/viewer/patientsearch/client/gui/icons/";

    protected static IconCache iconCache = new IconCache();

    public static ImageIcon loadIcon(String filename) {
        return iconCache.getImageIcon(ICON_PATH + filename);
    }

    public static ImageIcon loadScaledIcon(String filename, int width, int height) {
        // Builds a new ImageIcon on each call from the cached image, smoothly scaled to the given
        // width and height.
        return new ImageIcon(iconCache.getImageIcon(ICON_PATH + filename).getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
    }
}
