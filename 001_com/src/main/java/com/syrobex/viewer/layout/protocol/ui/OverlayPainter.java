package com.syrobex.viewer.layout.protocol.ui;

import GuiUtilities.Image.RenderingUtilities;

import MelvaVo.ChronologyTags;

import Viewer.Layout.GridSize;

import com.syrobex.lib.guiutilities.resolutionmanager.ScaleFactor;
import com.syrobex.viewer.layout.protocol.ProtocolItem2;
import com.syrobex.viewer.layout.protocol.ViewDescriptor;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTextPane;
import javax.swing.border.Border;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Renders a given {@link ProtocolItem2}.
 */
public class OverlayPainter implements BaseOverlayRenderer {
    private static final int PADDING = 2;
    private static final Color BACKGROUND_COLOR = new Color(48, 48, 48);
    private static final Color GRID_COLOR = new Color(128, 128, 128, 80);
    private static final Color TEXT_COLOR = Color.WHITE;
    private final IconFactory iconFactory;

    public OverlayPainter(IconFactory iconFactory) {
        this.iconFactory = iconFactory;
    }

    @Override
    public void paintOverlay(Graphics2D graphics, int width, int height, ProtocolItem2 item, ScaleFactor scaleFactor) {
        if (ViewDescriptor.showsLayoutName(item)) {
            fillBackground(graphics, width, height);
        } else if (isHighlighted(item)) {
            fillCornerTriangle(graphics, width, height);
        }
        drawGrid(graphics, item.getGrid().getSize(), width, height);

        IconFactory.ImageIconWrapper iconWrapper = this.iconFactory.createIconWrapper(item);

        // A null wrapper means text is drawn instead; a wrapper with no primary icon draws nothing
        // further.
        if (iconWrapper != null) {
            if (iconWrapper.getPrimaryIcon() != null) {
                drawIcon(iconWrapper, graphics, width, height);
            }
        } else {
            drawText(graphics, width, height, item, scaleFactor);
        }
    }

    @Override
    public OverlayRenderingUtilities.OverlayLocation getLocation(final ProtocolItem2 item) {

        // A LEFT-anchored icon puts the overlay at the opposite corner; RIGHT or null anchors fall
        // back as shown, so null ends at SOUTH_EAST.
        IconFactory.ImageIconWrapper.ImageAnchor anchor = iconFactory.anchorFor(item);
        if (anchor == IconFactory.ImageIconWrapper.ImageAnchor.LEFT) {
            return OverlayRenderingUtilities.OverlayLocation.SOUTH_EAST;
        } else if (anchor == IconFactory.ImageIconWrapper.ImageAnchor.RIGHT) {
            return OverlayRenderingUtilities.OverlayLocation.SOUTH_WEST;
        }
        return OverlayRenderingUtilities.OverlayLocation.SOUTH_EAST;
    }

    private static void fillBackground(Graphics graphics, int width, int height) {
        // Works on a copy so the colour change does not leak into the caller's graphics.
        Graphics2D g = (Graphics2D) graphics.create();
        g.setColor(BACKGROUND_COLOR);
        g.fillRect(0, 0, width, height);
        g.dispose();
    }

    private static void fillCornerTriangle(Graphics graphics, int width, int height) {
        // Vertices bottom-left, top-right, bottom-right: the triangle covers the lower-right half
        // below the diagonal.
        Polygon triangle = new Polygon(new int[] { 0, width, width }, new int[] { height, 0, height }, 3);

        Graphics2D g = (Graphics2D) graphics.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(BACKGROUND_COLOR);
        g.fill(triangle);
        g.dispose();
    }

    private static void drawIcon(IconFactory.ImageIconWrapper iconWrapper, Graphics graphics, int width, int height) {
        Graphics2D g = (Graphics2D)graphics.create();

        int boxWidth = width;
        int boxHeight = height;

        //adjust image size to fit the component.
        double aspectRatio = ((double)iconWrapper.getPrimaryIcon().getIconWidth()/(double)iconWrapper.getPrimaryIcon().getIconHeight());
        // Each bound is clamped to the box, so the image fits inside while keeping its ratio; e.g.
        // a 2:1 icon in 100x100 gives 100x50.
        int boundedWidth = (int)(boxHeight * aspectRatio);
        if (boundedWidth > boxWidth)
            boundedWidth =  boxWidth;

        int boundedHeight = (int)(boxWidth / aspectRatio);
        if (boundedHeight > boxHeight)
            boundedHeight =  boxHeight;

        //find our x,y to center image
        int startX = computeIconX(boundedWidth, iconWrapper.getAnchor(), width);
        // Only the vertical position is centred; horizontally the icon sits at the left or right
        // edge per its anchor.
        int startY = (boxHeight - boundedHeight) / 2;

        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(iconWrapper.getPrimaryIcon().getImage(), startX, startY, boundedWidth, boundedHeight, null);

        if(iconWrapper.getSecondaryIcon() != null) {
            drawIconBadge(iconWrapper, g, width, height);
        }

        g.dispose();
    }

    /**
     * paint a small badge at the top left or right corner of a panel.
     */
    private static void drawIconBadge(IconFactory.ImageIconWrapper iconWrapper, Graphics2D g, int width, int height) {
        ImageIcon badge = iconWrapper.getSecondaryIcon();
        int boundedWidth;
        int boundedHeight;
        // The badge is scaled to at most a quarter of the panel in each direction, keeping its
        // ratio; e.g. 400x200 panel and 20x20 badge give scale 2.5, a 50x50 badge.
        double scale = Math.min((double)width/(4*badge.getIconWidth()), (double)height/(4*badge.getIconHeight()));
        boundedWidth = (int)(badge.getIconWidth() * scale);
        boundedHeight = (int)(badge.getIconHeight() * scale);

        int startX = 0;
        // A RIGHT-anchored main icon puts the badge at the top left, any other anchor at the top
        // right, so they stay apart.
        if(iconWrapper.getAnchor() == IconFactory.ImageIconWrapper.ImageAnchor.RIGHT) {
            startX = PADDING;
        }
        else {
            startX = width - PADDING - boundedWidth;
        }
        g.drawImage(badge.getImage(), startX, PADDING, boundedWidth, boundedHeight, null);

    }

    /**
     * paints plain text onto the panel.
     * supports word-wrap.
     * @param graphics target graphic component to draw it on.
     * @param width target width to paint the text on.
     * @param height target height to paint the text on.
     * @param item target protocol item to paint the text
     * @param scaleFactor modifier to scale the text size up or down.
     */
    public static void drawText(Graphics2D graphics, int width, int height, ProtocolItem2 item, ScaleFactor scaleFactor) {
        // The font never shrinks below this scaled size, even if text then overflows.
        int minFontSize = scaleFactor.scale(9);
        int padding = scaleFactor.scale(4);
        boolean shouldBeVisible;
        // The font size is chosen so the text fills the label;
        //   it depends on the width and height of the space.

        // We start with the size that will
        //   fit the height of the label and then reduce it if
        //   that size won't allow for all the words to fit
        //   on one line

        String text = item.getLabel();

        JTextPane textPane = new JTextPane();
        textPane.setSize(width, height);
        Border padEmpty = BorderFactory.createEmptyBorder(padding, padding, padding, padding);
        textPane.setBorder(padEmpty);
        textPane.setText(text);
        textPane.setForeground(TEXT_COLOR);
        textPane.setEditable(false);
        textPane.setOpaque(false);

        MutableAttributeSet inputAttributes = textPane.getInputAttributes();
        StyleConstants.setAlignment(inputAttributes, StyleConstants.ALIGN_CENTER);
        StyleConstants.setBold(inputAttributes, false);

        StyledDocument document = textPane.getStyledDocument();

        // The first line is shown in bold.
        SimpleAttributeSet charAttrs = new SimpleAttributeSet();
        StyleConstants.setBold(charAttrs, true);
        // Despite its name this is the first newline index; with no newline the whole text is
        // bold.
        int colonIndex = text.indexOf('\n');
        if (colonIndex < 0) {
            colonIndex = text.length();
        }
        document.setCharacterAttributes(0, colonIndex, charAttrs, false);

        // Starts from the scaled default button font size and only shrinks from there.
        int fontSize = scaleFactor.scale(new JButton().getFont().getSize());
        StyleConstants.setFontSize(inputAttributes, fontSize);

        // Applies to the whole document except its last character.
        document.setParagraphAttributes(0,
                document.getLength() - 1,
                inputAttributes, false);

        // Now that we have the first font size approximation,
        //   reflow the words and reduce the font size if
        //   something is too large

        do {
            // Shrinks one point at a time until the preferred height fits or the minimum is
            // reached.
            textPane.revalidate();
            shouldBeVisible =
                    (textPane.getPreferredSize().height <= height);
            if (! shouldBeVisible) {
                fontSize--;
                StyleConstants.setFontSize(inputAttributes, fontSize);
                document.setParagraphAttributes(0,
                        document.getLength() - 1,
                        inputAttributes, false);
            }
        } while (! shouldBeVisible && (fontSize > minFontSize));

        // Width check for single words; skipped once the minimum is hit, since no further
        // shrinking is allowed.
        if (fontSize > minFontSize) {
            // Check if any of the words is too long for the width
            //   and reduce the font size

            String []words;
            FontRenderContext renderContext =
                    graphics.getFontRenderContext();

            int widthAdjust = 2 * padding;
            int allowableWidth = width - widthAdjust;
            boolean[] checkedWordFits;
            Font tryFont;

            // Words are measured in bold, the widest style used, so a fitting word fits in either
            // weight.
            words = text.split("\\s");
            checkedWordFits = new boolean[words.length];

            do {
                tryFont = document.getFont(inputAttributes);
                tryFont = tryFont.deriveFont(Font.BOLD);

                for (int wordIndex = 0;
                     wordIndex < words.length;
                     wordIndex++) {

                    // Words already found to fit are skipped; shrinking the font cannot make them
                    // wider.
                    if (checkedWordFits[wordIndex]) {
                        continue;
                    }
                    shouldBeVisible =
                            tryFont.getStringBounds(words[wordIndex],
                                    renderContext).getWidth() < allowableWidth;
                    checkedWordFits[wordIndex] = shouldBeVisible;
                    if (! shouldBeVisible) {
                        fontSize--;
                        StyleConstants.setFontSize(inputAttributes, fontSize);
                        tryFont = document.getFont(inputAttributes);

                        break;
                    }
                }

                // Loops on a failed word while shrinking is allowed; otherwise the final size is
                // written back to the paragraphs.
                if (! shouldBeVisible && (fontSize > minFontSize)) {
                    continue;
                } else {
                    document.setParagraphAttributes(0,
                            document.getLength() - 1,
                            inputAttributes, false);
                    break;
                }
            } while (true);
        }

        // Double buffering is turned off before rendering the unattached pane into the given
        // graphics.
        RenderingUtilities.setDoubleBuffered(textPane, false);
        RenderingUtilities.renderOffScreen(graphics, textPane, width, height);
    }

    /**
     * paint the grid overlay on a panel.
     * @param g target graphic object to draw it on.
     * @param gridSize target grid width and height (Rows and columns)
     * @param width width in pixels needed.
     * @param height height in pixels needed.
     */
    private static void drawGrid(Graphics2D g, GridSize gridSize, int width, int height) {
        // Unlike the other helpers this changes the caller's graphics directly, leaving its paint
        // set to the grid colour.
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setPaint(GRID_COLOR);

        //draw vertical lines
        int columns = gridSize.getColumns();
        int rows = gridSize.getRows();
        // Integer division, so lines are evenly spaced and any remainder stays in the last cell;
        // e.g. width 100 with 3 columns puts lines at 33 and 66.
        int columnWidth = width / columns;
        for (int i = 1; i < columns; i++) {
            int x = columnWidth * i;
            g.drawLine(x, 0, x, height);
        }
        //draw horizontal lines
        int rowHeight = height / rows;
        for (int i = 1; i < rows; i++) {
            int y = rowHeight * i;
            g.drawLine(0, y, width, y);
        }
    }

    private static int computeIconX(int iconWidth, IconFactory.ImageIconWrapper.ImageAnchor imageAnchor, int width) {
        // A null anchor is treated as left-aligned.
        if (imageAnchor != null && imageAnchor.equals(IconFactory.ImageIconWrapper.ImageAnchor.RIGHT)) {
            return width - iconWidth;
        } else {
            return 0;
        }
    }

    private static boolean isHighlighted(ProtocolItem2 item) {
        // Only MOST_RECENT counts as highlighted.
        return item.getChronologyTag() == ChronologyTags.MOST_RECENT;
    }
}
