package MelvaVo;

import GuiUtilities.Icon.IconCache;
import GuiUtilities.Icon.ScaledImageIcon;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Utility class for loading icons from the Viewer's Icons directory.
 */
public class ViewerIconLoader {
	
    private final static IconCache iconCache = new IconCache();
	
	/**
	 * Loads an icon from the Viewer's Icons directory.
	 * @param name the file name of the icon (including extension)
	 * @return an ImageIcon
	 */
	public static ImageIcon loadIcon(String name) {
		return iconCache.getImageIcon("/Viewer/Gui/Icons/" + name);
	}

	/**
	 * Opens the icon as a stream.
	 * @param name the file name of the icon (including extension)
	 * @return a stream over the icon's data
	 */
	public static InputStream openIconStream(String name) throws IOException {
	    // getResource gives null for an unknown name, so a missing icon makes this throw
	    // NullPointerException instead of IOException.
	    return ViewerIconLoader.class.getResource(getIconPath(name)).openStream();
	}
	
	/**
	 * Creates a scaled icon.
	 * @param name the file name of the icon (including extension)
	 * @param maxWidth the desired width of the scaled icon
	 * @param maxHeight the desired height of the scaled icon
	 * @return a scaled ImageIcon
	 */
	public static ImageIcon loadScaledIcon(String name, int maxWidth, int maxHeight) {
		return new ScaledImageIcon(loadIcon(name), maxWidth, maxHeight);
	}
	
	/**
	 * Loads an image from the file in the Viewer's Icons directorty and resizes it if necessary.
	 * @param name the file name of the icon (including extension)
	 * @param maxWidth the desired width of the scaled icon
	 * @param maxHeight the desired height of the scaled icon
	 * @return an image of the desired size
	 */
	public static ImageIcon loadSizedIcon(String name, int maxWidth, int maxHeight) {
		return iconCache.getImageIcon("/Viewer/Gui/Icons/" + name, maxWidth, maxHeight);
	}

	/** Icon for up-spinner buttons */
    public static JButton createUpButton() {
        return new JButton(loadIcon("up-16.png"));
    }

    /** Icon for down-spinner buttons */
    public static JButton createDownButton() {
        return new JButton(loadIcon("down-16.png"));
    }
    
    /**
     * This must match the folder prefix used by loadIcon and loadSizedIcon.
     */
    public static String getIconPath(String filename) {
    	return "/Viewer/Gui/Icons/" + filename;
    }
    
    /**
     * Keeps only each pixel's alpha and replaces its color with the tint, so the shape is kept but
     * shown in one solid color.
     */
    private static Image tintImage(Image original, Color tintColor) {
        ImageIcon icon = new ImageIcon(original);

        // create a buffered image with transparency
        BufferedImage bufferedImage = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);

        // draw the image on to the buffered image
        Graphics2D bGr = bufferedImage.createGraphics();
        // A null observer works here because ImageIcon has already finished loading the image.
        icon.paintIcon(null, bGr, 0, 0);

        int width = bufferedImage.getWidth();
        int height = bufferedImage.getHeight();

        // create a translucent image with the desired tint
        final int intTintColor = tintColor.getRGB() & RGB_MASK;
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                final int intAlpha = getAlpha(bufferedImage.getRGB(x, y));
                // For example, alpha 0x80 with tint 0xFF0000 gives 0x80FF0000.
                final int newValue = (intAlpha << BLUE_TO_ALPHA_SHIFT) | intTintColor;
                bufferedImage.setRGB(x, y, newValue);
            }
        }
        return bufferedImage;

    }
	
    private static final int getAlpha(int clr) {
        // The byte cast and second mask cancel out; the result is always in the range 0 to 255.
        return (byte) (clr >> 24 & 0xFF) & 0xFF;
    }

    private static final int BLUE_TO_ALPHA_SHIFT = 24;
    private static final int RGB_MASK = 0xffffff;
    
    /**
     * Creates a scaled image tinted with the given color, keeping the icon's alpha.
     */
    public static Image loadTintedImage(String name, int widthTo, int heigthTo, Color tintColor) {
        return tintImage(ViewerIconLoader.loadScaledIcon(name, widthTo, heigthTo).getImage(), tintColor);
    }
}
