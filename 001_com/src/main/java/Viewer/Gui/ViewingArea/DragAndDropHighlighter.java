/*
 * Paints drag-and-drop feedback over a component: a faint white wash plus a centred icon. For a
 * rejected drop the icon is a loaded blocked image. For any other type except NONE it is a
 * circular badge showing the given text. paint drives the flow and createHighlightIcon picks the
 * icon. createTextIcon draws the badge at a fixed 128 pixels, using measureText to centre the
 * text, and the result is then scaled to the requested size.
 */
package Viewer.Gui.ViewingArea;

import GuiUtilities.Icon.ScaledImageIcon;

import MelvaVo.ViewerIconLoader;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

public class DragAndDropHighlighter {
    private static final String BLOCKED_ICON_FILE = "blocked.png";
    private static final float OVERLAY_ALPHA = 0.6f;
    private static final int ICON_SIZE = 128;
    private static final int RING_WIDTH = 6;
    private static final float FONT_SIZE = 64f;
    /**
     * Fraction of the component's shorter side used as icon size; for example, a 400x300 component
     * gets a 105-pixel icon.
     */
    private static final double ICON_SCALE = 0.35; // 35%

    public static void paint(final Component component,
            final Graphics graphics,
            final DragHighlightType type,
            final String text) {
        // NONE paints nothing and leaves the graphics untouched.
        if (type == DragHighlightType.NONE) {
            return;
        }

        final Rectangle bounds = component.getBounds();
        // A 20% opaque white wash over the whole component, in local coordinates from the origin.
        graphics.setColor(new Color(1f, 1f, 1f, 0.2f));
        graphics.fillRect(0, 0, bounds.width, bounds.height);
        final ImageIcon icon = createHighlightIcon(type,
                (int) (Math.min(bounds.width, bounds.height) * ICON_SCALE),
                text);
        // Centres the icon with integer division: with bounds 400x300 and a 105-pixel icon, x is
        // 147 and y is 97.
        final int x = (bounds.width - icon.getIconWidth()) / 2;
        final int y = (bounds.height - icon.getIconHeight()) / 2;
        // The cast requires graphics to be a Graphics2D; the icon is then drawn at 60% opacity
        // over the wash.
        final AlphaComposite instance = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, OVERLAY_ALPHA);
        ((Graphics2D) graphics).setComposite(instance);
        icon.paintIcon(component, graphics, x, y);
    }

    private static ImageIcon createHighlightIcon(final DragHighlightType type, final int size, final String text) {
        if (type == DragHighlightType.DROP_REJECTED) {
            return new ScaledImageIcon(ViewerIconLoader.loadIcon(BLOCKED_ICON_FILE), size, size);
        } else {
            return createTextIcon(size, text);
        }
    }

    private static ImageIcon createTextIcon(final int size, final String text) {
        // The badge is drawn at a fixed 128x128 on a transparent ARGB image and only scaled at the
        // end, so the ring width and font size are relative to 128.
        final BufferedImage image = new BufferedImage(ICON_SIZE, ICON_SIZE, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D graphics = (Graphics2D) image.getGraphics();
        final int width = image.getWidth();
        final int height = image.getHeight();

        graphics.setBackground(new Color(0, 0, 0, 0));
        graphics.clearRect(0, 0, width, height);

        final Color black = new Color(0f, 0f, 0f);
        final Color white = new Color(1f, 1f, 1f);

        graphics.setColor(black);
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // A black disc with a white disc inset by RING_WIDTH on every side leaves a 6-pixel black
        // ring; the inner disc spans 6 to 122.
        graphics.fill(new Ellipse2D.Double(0, 0, width, height));
        graphics.setColor(white);
        graphics.fill(new Ellipse2D.Double(RING_WIDTH, RING_WIDTH,
                width - 2 * RING_WIDTH, height - 2 *RING_WIDTH));
        final Font font = graphics.getFont();
        graphics.setFont(font.deriveFont(Font.BOLD, FONT_SIZE));
        // Measures pixel bounds as if drawn at origin 0,0, so rect.x and rect.y are the glyphs'
        // offsets from the baseline origin, with y negative for ink above the baseline.
        final Rectangle rect = measureText(graphics, text, 0, 0);
        graphics.setColor(black);
        // Subtracting the bounds' offsets puts the visual centre of the text, not its baseline
        // origin, at 64,64.
        graphics.drawString(text, width / 2 - rect.x - rect.width / 2, height / 2 - rect.y - rect.height / 2);

        return new ScaledImageIcon(new ImageIcon(image), size, size);

    }

    private static Rectangle measureText(final Graphics2D g, final String text, final float x, final float y) {
        final FontRenderContext frc = g.getFontRenderContext();
        // A null render context makes getPixelBounds use the glyph vector's own context.
        return g.getFont().createGlyphVector(frc, text).getPixelBounds(null, x, y);
    }

    public enum DragHighlightType {
        NONE,
        DROP_ACCEPTED,
        DROP_REJECTED,
    }
}
