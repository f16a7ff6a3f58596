/*
 * Overlay line backed by an OverlayDescriptor. It fetches the descriptor's text for the overlay's
 * current image and draws it, optionally followed or preceded by a tinted mode icon. While
 * painting, it records its bounds in the overlay's tag maps, so the overlay can match points on
 * screen to descriptors. Highlighting, mismatch colouring, the active state and the hover
 * underline all change the colours or the drawing before and after the text.
 */
package Viewer.Imaging.SliceDisplay;

import GuiUtilities.LookAndFeel.Theme.SyrobexTheme;
import GuiUtilities.LookAndFeel.Theme.ThemeUtils;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.ViewerIconLoader;
import MelvaVo.StudyCategory;

import StringUtilities.StringCheck;

import Viewer.Imaging.Dataset.ImageDataset;

import com.syrobex.lib.imaging.ImageId;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Dimension2D;

import javax.swing.ImageIcon;

class TextOverlayItem implements OverlayItem {

    private final OverlayDescriptor item;
    private final Overlay overlay;

    public TextOverlayItem(Overlay overlay, OverlayDescriptor item) {
        this.overlay = overlay;
        this.item = item;
    }

    @Override
    public Dimension2D getSize(Graphics2D graphics) {
        Dimension2D size = Overlay.measureText(graphics, getText());
        double height;
        // Empty text still takes one line of height when a mode icon is shown; otherwise its
        // height is 0.
        if (size.getHeight() > 0) {
            height = size.getHeight();
        } else {
            height = hasModeText() ? getAscent(graphics) : 0;
        }

        // The width is the text width plus the icon width; the icon width is 0 when there is no
        // mode text.
        return OverlayUtils.createSize(size.getWidth() + getIconWidth(graphics), height);
    }

    private String getText() {
        ImageDataset displayedDataset = overlay.getDataset();
        // Without a valid image, both image ids stay at 0, and both datasets are the overlay's own
        // dataset.
        ImageId displayedImageId = new ImageId(0);
        ImageDataset dataset = displayedDataset;
        ImageId imageId = displayedImageId;
        if (overlay.getViewModel().hasValidImage()) {
            displayedImageId = overlay.getImageId();
            dataset = overlay.getDatasetContainer();
            imageId = overlay.getDatasetImageId();
        }
        // The descriptor's text is trimmed, so leading and trailing spaces do not count toward the
        // measured width.
        return item.getText(overlay, displayedDataset, displayedImageId, dataset, imageId).trim();
    }

    @Override
    public void paint(Graphics2D g, Position mode, double xOffset, double yOffset) {
        // onSelect runs on every paint, before any drawing takes place.
        item.onSelect(overlay);

        // Draws on a copy, so the colour changes made below are discarded by dispose.
        Graphics2D g2d = (Graphics2D) g.create();
        try {
            drawItem(g2d, mode, (int) xOffset, (int) yOffset);
        } finally {
            g2d.dispose();
        }
    }

    private void drawItem(Graphics2D g, Position mode, int xOffset, int yOffset) {
        FontMetrics metrics = g.getFontMetrics();
        int textY = yOffset + metrics.getAscent();

        Dimension2D dimension = getSize(g);
        // The bounds are 4% wider than the content, rounded up, start 3 px to the left and are 1
        // px taller. For example, a width of 100 gives 104.
        int boundsWidth = (int) Math.ceil(dimension.getWidth() * 1.04d);
        Rectangle bounds = new Rectangle(xOffset - 3, yOffset, boundsWidth, (int) dimension.getHeight() + 1);

        // The prior highlight fills the bounds with the overlay colour. paintBackground then
        // repaints them if the identifier mismatch also applies.
        if (overlay.isPriorHighlighted(item)) {
            g.setColor(overlay.getColourValue());
            g.fill(bounds);
            g.setColor(ThemeUtils.getThemeColor("Prior.Overlay.Font.Color", Color.BLACK));
        }

        paintBackground(g, bounds);

        // The snapshot records every painted item's bounds. Only active items also go into
        // tagBounds, and they are drawn in a colour brightened twice.
        overlay.tagBoundsSnapshot.put(item, bounds);

        if (item.isActive(overlay)) {
            overlay.tagBounds.put(item, bounds);
            g.setColor(g.getColor().brighter().brighter());
        }

        String text = getText();

        int rightEdge;
        int textX;
        // A negative alignment value puts the icon at the left and shifts the text right by the
        // icon's width. Any other value keeps the text at xOffset and puts the icon at the right
        // edge, where the underline stops.
        boolean noOverflow = mode.getValue() < 0;
        if (noOverflow) {
            textX = xOffset + getIconWidth(g);
            rightEdge = bounds.x + bounds.width;
        } else {
            rightEdge = bounds.x + bounds.width - getIconWidth(g);
            textX = xOffset;
        }

        GuiUtilities.drawShadowedText(text, g, textX, textY);

        // Underline the text while hovered
        if (isHovered()) {
            g.drawLine(textX, textY + 1, rightEdge, textY + 1);
        }

        paintIcon(g, bounds, yOffset, noOverflow);
    }

    private void paintBackground(Graphics2D g, Rectangle bounds) {
        // The mismatch colour depends on the display mode: a theme colour for CURRENT, otherwise
        // the overlay's colour value.
        if (overlay.isIdentifierMismatch(item)) {
            Color color;
            if (overlay.getDisplayMode().getModality() == StudyCategory.CURRENT) {
                color = SyrobexTheme.getCurrentAccessionOrPatientIdMismatchColor();
            } else {
                color = overlay.getColourValue();
            }
            g.setColor(color);
            g.fill(bounds);
            g.setColor(ThemeUtils.getThemeColor("Prior.Overlay.Font.Color", Color.BLACK));
        }
    }

    private boolean isHovered() {
        // Compares by identity, so only this exact descriptor instance counts as hovered.
        return overlay.hoveredTag == item;
    }

    private void paintIcon(Graphics2D g, Rectangle bounds, double yOffset, boolean noOverflow) {
        if (!hasModeText()) {
            return;
        }

        int width = getIconWidth(g);
        int height = getAscent(g);

        int x;
        if (noOverflow) {
            x = bounds.x;
        } else {
            x = bounds.x + bounds.width - width;
        }

        // The icon is tinted with the current colour. Its height is the ascent plus 10%, and it is
        // drawn 10% of the ascent below yOffset; an ascent of 20 gives 22 px, drawn at yOffset +
        // 2.
        Image image = ViewerIconLoader.loadTintedImage(getModeText(), width, height + (int) (height * 0.1), g.getColor());
        g.drawImage(image, x, (int) Math.floor(yOffset) + (int) (height * 0.1), null);
    }

    private int getIconWidth(Graphics2D g) {
        if (!hasModeText()) {
            return 0;
        }

        ImageIcon icon = ViewerIconLoader.loadIcon(getModeText());
        // Scales the icon so that its height matches the font ascent. A 16x16 icon with an ascent
        // of 12 gives a scale of 0.75 and a width of 12.
        double scale = (double) getAscent(g) / (double) icon.getIconHeight();
        return (int) Math.ceil(icon.getIconWidth() * scale);
    }

    private String getModeText() {
        return item.getTextForMode(overlay, isHovered());
    }

    private static int getAscent(Graphics2D g) {
        return g.getFontMetrics().getAscent();
    }

    private boolean hasModeText() {
        return !StringCheck.isStringBlank(getModeText());
    }
}
