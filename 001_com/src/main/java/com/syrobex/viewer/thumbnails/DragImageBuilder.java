/*
 * Builds one drag image from up to five thumbnail components. They are laid side by side on a
 * black background with a two-pixel gap between each.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Image.RenderingUtilities;

import com.google.common.collect.ImmutableList;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class DragImageBuilder {
    private static final int GAP = 2;
    private static final int MAX_IMAGES = 5;
    private final ImmutableList items;
    private final int count;
    private final Dimension size;

    public DragImageBuilder(ImmutableList items) {
        this.items = items;
        // The list must hold at least one item, since the first item sets the height and the slot
        // width; e.g. 7 items of width 80 give count 5 and a canvas width of 5*80 + 4*2 = 408.
        this.count = Math.min(MAX_IMAGES, items.size());
        int widthGap = (count - 1) * GAP;
        size = new Dimension(((ThumbnailHolder) items.get(0)).getComponent().getWidth()
                * count + widthGap, ((ThumbnailHolder) items.get(0)).getComponent().getHeight());
    }

    public BufferedImage render() {
        BufferedImage image = RenderingUtilities.createTransparentImage(size.width, size.height);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.BLACK);
        graphics.fillRect(0, 0, size.width, size.height);
        int offset = 0;
        for (int i = 0; i < count; i++) {
            JComponent component = ((ThumbnailHolder) items.get(i)).getComponent();
            BufferedImage img = RenderingUtilities.renderOffScreen(component, component.getWidth(),
                    component.getHeight());
            // Each component is drawn at its own width, so the x offset moves on by that width
            // plus GAP, while the canvas was sized using the first component's width for every
            // slot.
            graphics.drawImage(img, offset, 0, null);
            offset += component.getWidth() + GAP;
        }
        graphics.dispose();
        return image;
    }
}
