/*
 * Non-opaque panel that paints a half-transparent drag image at a movable location and shows an
 * HTML message label over the content beneath it. The image is set with setDragImage and moved
 * with setDragImageLocation, which repaints only the area the image covered before and after the
 * move. setMessage sizes the label and applyMessageComponentAlignment then positions it from that
 * size, so they are called in that order. dispose drops the image and detaches the pane from its
 * parent.
 */
package com.syrobex.lib.guiutilities.dnd;

import com.google.common.base.Preconditions;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public  class DragImagePane extends JPanel {

    /**
     * An opacity of 1.0 gives the label background an alpha of (int)(255 * 1.0) = 255, so the
     * label is fully opaque.
     */
    private static final float LABEL_OPACITY = 1.0F;
    private static final int LABEL_BORDER_WIDTH = 5;

    private BufferedImage mDraggedImage = null;
    private Point mDraggedImageLocation = new Point(0, 0);
    /**
     * The previous location is kept so a repaint can also clear the spot where the image was last
     * drawn.
     */
    private Point mOldDraggedImageLocation = new Point(0, 0);
    /**
     * Width and height cache the image size and are zero when no image is set, which makes the
     * repaint rectangles empty.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Alpha for the drag image, applied as the SRC_OVER composite in paintComponent, so the image
     * is drawn half transparent.
     */
    private float mAlpha = 0.5f;
    private final JLabel mLabel;


    /**
     * Create a new DragImagePane.
     */
    public DragImagePane() {
        // Non-opaque so content underneath stays visible around the image; the null layout means
        // the label is placed only by explicit setSize and setLocation calls.
        setOpaque(false);
        setLayout(null);
        mLabel = new JLabel();
        // The label is added once and stays a child; initLabel hides it until setMessage shows it.
        add(mLabel);
        initLabel();
    }

    public void dispose() {
        setDragImage(null);
        setVisible(false);
        Container parent = getParent();
        if (parent != null) {
            // Removing the pane and repainting the parent erases the last painted image and label
            // from the screen.
            parent.remove(DragImagePane.this);
            parent.repaint();
        }
    }

    private void initLabel() {
        mLabel.setVisible(false);
        mLabel.setFont(mLabel.getFont().deriveFont(Font.BOLD));
        mLabel.setOpaque(true);

        Color labelBackground = mLabel.getBackground();
        // Keeps the label's default background color but rebuilds it with the alpha derived from
        // LABEL_OPACITY.
        mLabel.setBackground(new Color(labelBackground.getRed(),
                labelBackground.getGreen(), labelBackground.getBlue(), (int) (255 * LABEL_OPACITY)));

        // The border is a one-pixel line one shade darker than the background, outside five pixels
        // of padding on every side.
        Border lineBorder = BorderFactory.createLineBorder(mLabel.getBackground().darker());
        Border emptyBorder = BorderFactory.createEmptyBorder(
                LABEL_BORDER_WIDTH, LABEL_BORDER_WIDTH, LABEL_BORDER_WIDTH, LABEL_BORDER_WIDTH);
        mLabel.setBorder(BorderFactory.createCompoundBorder(lineBorder, emptyBorder));
    }

    /**
     * Set the image that will 'hang' from the mouse as it is dragged over the glassPane.
     * @param image The image that will hang from the mouse as it is dragged over the glassPane.
     */
    public void setDragImage(BufferedImage image) {
        mDraggedImage = image;
        // The size is reset before the null check so that a null image leaves width and height at
        // zero.
        mWidth = 0;
        mHeight = 0;
        if (image == null) {
            return;
        }
        mWidth = image.getWidth();
        mHeight = image.getHeight();
    }

    // Just set the text and return its updated dimension, but don't set its location yet
    Dimension setMessage(String message) {
        // wrap the message in html tags so that the label renders it as HTML
        mLabel.setText("<html>" + message + "</html>");
        // The null layout never sizes children, so the label is given its preferred size here,
        // otherwise it would stay at zero size and not show.
        mLabel.setSize(mLabel.getPreferredSize());
        mLabel.setVisible(true);
        return mLabel.getSize();
    }

    void applyMessageComponentAlignment(Point requestedLocation, int location) {
        // Only TOP, CENTER and BOTTOM are accepted; any other value throws
        // IllegalArgumentException from Guava's Preconditions.
        Preconditions.checkArgument(location == SwingConstants.TOP || location == SwingConstants.CENTER
                || location == SwingConstants.BOTTOM);
        Point actualLocation;
        // The label height from setMessage decides the offset: with requested point (100, 200) and
        // label height 40, TOP places it at (100, 160) so its bottom edge is on the point, BOTTOM
        // at (100, 200) so its top edge is, and CENTER at (100, 180).
        switch (location) {
            case SwingConstants.TOP:
                actualLocation = new Point(
                        requestedLocation.x,
                        requestedLocation.y - mLabel.getSize().height);
                break;
            case SwingConstants.BOTTOM:
                actualLocation = requestedLocation;
                break;
            case SwingConstants.CENTER:
            default:
                actualLocation = new Point(
                        requestedLocation.x,
                        requestedLocation.y - mLabel.getSize().height / 2);
                break;
        }
        mLabel.setLocation(actualLocation);
    }

    public void clearMessage() {
        mLabel.setVisible(false);
    }

    public void setDragImageLocation(Point location) {
        // The old location is saved before overwriting so the repaint rectangle covers both the
        // old and the new position.
        mOldDraggedImageLocation = mDraggedImageLocation;
        mDraggedImageLocation = location;
        repaintGhostImageOnly();
    }

    public void repaintGhostImageOnly() {
        // Repaints only the union of the old and new image bounds rather than the whole pane.
        repaint(getRepaintRect());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void paintComponent(Graphics g) {
        // Nothing is drawn without an image or while the pane is hidden; the label is a child
        // component and paints itself separately.
        if (mDraggedImage == null || !isVisible()) {
            return;
        }
        // Draws on a copy of the Graphics so the composite and antialiasing changes do not carry
        // over to later painting; the copy is disposed after drawing.
        Graphics2D g2d = (Graphics2D) g.create();

        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, mAlpha));
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        int x = (int) mDraggedImageLocation.getX();
        int y = (int) mDraggedImageLocation.getY();

        // Draws at the cached size, which is the image's own width and height, so the image is not
        // scaled.
        g2d.drawImage(mDraggedImage, x, y, mWidth, mHeight, null);
        g2d.dispose();
    }

    /**
     * Returns the repaint region covering the drag image at both its new and its previous location.
     * @return The rectangle to repaint while dragging.
     */
    private Rectangle getRepaintRect() {
        // union of the image bounds at the new and the old location
        Point realLocation = mDraggedImageLocation;
        // For a 50x30 image moved from (10, 10) to (20, 15), the rectangles (10, 10, 50, 30) and
        // (20, 15, 50, 30) unite to (10, 10, 60, 35).
        Point realOldLocation = mOldDraggedImageLocation;
        int x = (int) realLocation.getX();
        int y = (int) realLocation.getY();
        Rectangle newClipBounds = new Rectangle(x, y, mWidth, mHeight);
        x = (int) realOldLocation.getX();
        y = (int) realOldLocation.getY();
        Rectangle oldClipBounds = new Rectangle(x, y, mWidth, mHeight);
        return newClipBounds.union(oldClipBounds);
    }
}
