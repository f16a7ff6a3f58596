/*
 * Static helpers, with no instances, that create images, paint components and icons into them, and
 * scale, rotate and invert them. New images use the screen's pixel format, or plain RGB and ARGB
 * buffers when there is no screen. Each operation draws into a fresh image through a Graphics2D
 * that it creates and disposes itself. Source images are left untouched; renderOffScreen does
 * resize and lay out the component it paints.
 */
package GuiUtilities.Image;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.JComponent;

/**
 * Off-screen painting of components and icons, and simple image operations.
 */
public final class RenderingUtilities {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private RenderingUtilities() {
    }

    /**
     * An image in the screen's pixel format (plain RGB when there is no screen).
     */
    public static BufferedImage createCompatibleImage(int width, int height) {
        // In a headless environment there is no screen device to ask, so a plain RGB buffer
        // without alpha is used.
        if (GraphicsEnvironment.isHeadless()) {
            return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        }
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()
            .createCompatibleImage(width, height);
    }

    public static BufferedImage createTransparentImage(int width, int height) {
        if (GraphicsEnvironment.isHeadless()) {
            return new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        }
        return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()
            .createCompatibleImage(width, height, Transparency.TRANSLUCENT);
    }

    /**
     * Reads the image and copies it into the screen's pixel format, which draws fastest.
     */
    public static BufferedImage loadCompatibleImage(URL url) throws IOException {
        BufferedImage source = ImageIO.read(url);
        // ImageIO.read returns null when no reader recognises the data; that becomes an
        // IOException naming the URL.
        if (source == null) {
            throw new IOException("Not a readable image: " + url);
        }
        // Sources with alpha get a translucent image and the rest an opaque one, so transparency
        // survives the copy.
        BufferedImage image = source.getColorModel().hasAlpha() ? createTransparentImage(source.getWidth(), source.getHeight())
            : createCompatibleImage(source.getWidth(), source.getHeight());
        Graphics2D g = image.createGraphics();
        g.drawImage(source, 0, 0, null);
        g.dispose();
        return image;
    }

    /**
     * Sets double buffering on the component and every JComponent inside it; painting off screen
     * needs it off.
     */
    public static void setDoubleBuffered(Component component, boolean doubleBuffered) {
        // The method recurses through every container, so nested JComponents at any depth are
        // changed too.
        if (component instanceof JComponent) {
            ((JComponent) component).setDoubleBuffered(doubleBuffered);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                setDoubleBuffered(child, doubleBuffered);
            }
        }
    }

    /**
     * Paints the component, sized width x height and laid out, into a new transparent image.
     */
    public static BufferedImage renderOffScreen(Component component, int width, int height) {
        // Sizes are raised to at least 1 because BufferedImage rejects zero or negative sizes,
        // while the component itself is still sized with the values given.
        BufferedImage image = createTransparentImage(Math.max(1, width), Math.max(1, height));
        Graphics2D g = image.createGraphics();
        renderOffScreen(g, component, width, height);
        g.dispose();
        return image;
    }

    public static void renderOffScreen(Graphics graphics, Component component, int width, int height) {
        // The size is set and the layout done before painting; otherwise children would paint at
        // their old bounds.
        component.setSize(width, height);
        layout(component);
        component.paint(graphics);
    }

    public static BufferedImage renderOffScreen(Icon icon, int width, int height) {
        BufferedImage image = createTransparentImage(Math.max(1, width), Math.max(1, height));
        Graphics2D g = image.createGraphics();
        // The icon is centred. For example, a 16-wide icon in a width of 24 is drawn at x 4. An
        // icon larger than the image gets a negative offset and is clipped.
        icon.paintIcon(null, g, (width - icon.getIconWidth()) / 2, (height - icon.getIconHeight()) / 2);
        g.dispose();
        return image;
    }

    private static void layout(Component component) {
        if (component instanceof Container) {
            Container container = (Container) component;
            // The parent is laid out before its children because its layout sets the children's
            // sizes.
            container.doLayout();
            for (Component child : container.getComponents()) {
                layout(child);
            }
        }
    }

    /**
     * Scales in up to maxSteps halvings, then a last step to the exact size, with the given
     * interpolation hint; halving keeps large reductions smooth.
     */
    public static Image scaleImage(Image image, int width, int height, Object interpolation, int maxSteps) {
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        Image current = image;
        // Halving repeats while both halves still reach the target and steps remain. For example,
        // 1000x800 to 100x100 with maxSteps 5 goes 500x400, then 250x200, then 125x100, and stops
        // because 62 is under 100. The final draw then gives 100x100.
        for (int step = 0; step < maxSteps && w / 2 >= width && h / 2 >= height; step++) {
            w /= 2;
            h /= 2;
            current = draw(current, w, h, interpolation);
        }
        return draw(current, width, height, interpolation);
    }

    public static BufferedImage scaleImage(BufferedImage image, double ratio, boolean fast) {
        // Each side is rounded and kept at least 1. For example, width 201 at ratio 0.5 gives
        // 100.5, which rounds to 101.
        return scaleImage(image, Math.max(1, (int) Math.round(image.getWidth() * ratio)),
            Math.max(1, (int) Math.round(image.getHeight() * ratio)), fast);
    }

    public static BufferedImage scaleImage(BufferedImage image, int width, int height, boolean fast) {
        // A single draw with no halving; fast picks nearest-neighbour sampling, otherwise bicubic.
        return draw(image, width, height,
            fast ? RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR : RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    }

    private static BufferedImage draw(Image image, int width, int height, Object interpolation) {
        // The target is always transparent-capable, and width and height must be positive.
        BufferedImage scaled = createTransparentImage(width, height);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolation);
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        return scaled;
    }

    /**
     * Rotates clockwise by degrees (counter-clockwise when negative) into an image just large
     * enough for the result.
     */
    public static BufferedImage rotateImage(BufferedImage image, int degrees) {
        double radians = Math.toRadians(degrees);
        // The absolute values give the bounding box for any angle. For example, 100x50 at 90
        // degrees becomes 50x100, and at 45 degrees both sides are round(106.07), which is 106.
        double sin = Math.abs(Math.sin(radians));
        double cos = Math.abs(Math.cos(radians));
        int width = (int) Math.round(image.getWidth() * cos + image.getHeight() * sin);
        int height = (int) Math.round(image.getWidth() * sin + image.getHeight() * cos);
        BufferedImage rotated = createTransparentImage(width, height);
        Graphics2D g = rotated.createGraphics();
        AffineTransform transform = new AffineTransform();
        // The transforms act last to first: the image centre is moved to the origin, rotated
        // there, then moved to the centre of the new canvas.
        transform.translate(width / 2.0, height / 2.0);
        transform.rotate(radians);
        transform.translate(-image.getWidth() / 2.0, -image.getHeight() / 2.0);
        g.drawImage(image, transform, null);
        g.dispose();
        return rotated;
    }

    /**
     * The negative of the image; transparency is kept.
     */
    public static BufferedImage invertImage(BufferedImage image) {
        BufferedImage inverted = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int argb = image.getRGB(x, y);
                // The alpha byte is kept and the RGB bits are flipped. For example, 0x80FF0000
                // becomes 0x8000FFFF. An opaque source reads with alpha 0xFF and stays opaque.
                inverted.setRGB(x, y, (argb & 0xFF000000) | (~argb & 0x00FFFFFF));
            }
        }
        return inverted;
    }
}
