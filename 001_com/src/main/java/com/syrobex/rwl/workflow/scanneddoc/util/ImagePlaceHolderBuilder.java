/*
 * Builds two shared in-memory images once, at class initialization: a placeholder from a black
 * panel painted with one gray diagonal, and a warning image with an icon on a dark gray
 * background.
 */
package com.syrobex.rwl.workflow.scanneddoc.util;

import GuiUtilities.Image.RenderingUtilities;

import com.syrobex.rwl.util.ui.GuiCache;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public final class ImagePlaceHolderBuilder {

    private static final BufferedImage PLACE_HOLDER_IMAGE = RenderingUtilities.renderOffScreen(new ImagePlaceHolderPanel(), 100, 100);
    private static final BufferedImage WARNING_IMAGE = render(GuiCache.loadImage("warning_128x128.png"), 320, 400);

    /**
     * Every call returns the same instance, so drawing on it affects all later callers.
     */
    public static BufferedImage getPlaceHolderImage() {
        return PLACE_HOLDER_IMAGE;
    }

    public static BufferedImage getWarningImage() {
        return WARNING_IMAGE;
    }

    /**
     * clearRect paints with the background color, not the black drawing color, so the whole canvas
     * becomes darker gray before the icon goes on top.
     */
    private static BufferedImage render(final ImageIcon imageIcon, int width, int height) {
        BufferedImage image = RenderingUtilities.createCompatibleImage(width, height);
        final Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        g.setBackground(Color.GRAY.darker());
        g.setColor(Color.BLACK);
        g.clearRect(0, 0, image.getWidth(), image.getHeight());
        renderIcon(image, imageIcon, g, true);
        return image;
    }

    /**
     * The icon takes one fifth of the image width, and its height follows the icon's own aspect
     * ratio. For the 320 by 400 warning canvas and a square icon, this gives 64 by 64 at x 128 and
     * y 168 when centred, or y 68 around the upper quarter.
     */
    private static void renderIcon(BufferedImage image, ImageIcon imageIcon, Graphics2D g, boolean center) {
        final int iconWidth = image.getWidth() / 5;
        final int iconHeight = (int) (iconWidth / ((double) imageIcon.getIconWidth() / imageIcon.getIconHeight()));
        int xPos = (image.getWidth() / 2) - (iconWidth / 2);
        int yPos = center ? (image.getHeight() / 2) - (iconHeight / 2) : (image.getHeight() / 4) - (iconHeight / 2);

        g.drawImage(imageIcon.getImage(), xPos, yPos, iconWidth, iconHeight, null);
    }

    static class ImagePlaceHolderPanel extends JPanel {
        ImagePlaceHolderPanel() {
            this.setBackground(Color.black);
        }

        @Override
        protected void paintComponent(Graphics graphics) {
            super.paintComponent(graphics);

            Graphics2D g = (Graphics2D) graphics;
            g.setStroke(new BasicStroke(1));
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Color.GRAY);
            g.drawLine(0, 0, this.getWidth(), this.getHeight());
        }

    }

}
