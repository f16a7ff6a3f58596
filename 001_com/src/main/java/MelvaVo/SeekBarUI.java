/*
 * Paints a progress bar as a seek track: a thick horizontal line from the left inset to the filled
 * amount, with a round tracker image centred on the line's end. A TrackBorder pads each side by
 * half the inner height so the tracker fits at both extremes, and its thickness is refreshed on
 * every paint from the current height. The tracker image is built once and reused until SeekBar
 * clears it on a height change or the UI is uninstalled.
 */
package MelvaVo;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicProgressBarUI;

class SeekBarUI extends BasicProgressBarUI
{
    private static final String TRACKER_IMAGE_NAME = "rectangularTracker.png";
    private static final int TRACK_MARGIN = 2;
    private static final double LINE_HEIGHT_RATIO = 0.40;

    private TrackBorder border;
    private BufferedImage trackerImage;
    // Keep a record of this value since we will need to change it on the fly
    private int preferredHeight;

    private SeekBarUI()
    {
    }

    public static ComponentUI createUI(JComponent progressBar)
    {
        return new SeekBarUI();
    }

    public void setPreferredHeight(int preferredHeight)
    {
        this.preferredHeight = preferredHeight;
    }

    public void clearTrackerImage()
    {
        this.trackerImage = null;
    }

    @Override
    public void installUI(JComponent c)
    {
        super.installUI(c);
        // The bar may not be laid out yet, so this first thickness can be off; paintDeterminate
        // resets it from the real height.
        this.border = new TrackBorder(getInnerHeight());
        // Installed on the bar so its insets give the track its side padding.
        super.progressBar.setBorder(border);
        // Initialize preferred size as Horizontal
        this.preferredHeight = this.getPreferredInnerHorizontal().height;
    }

    @Override
    public void uninstallUI(JComponent c)
    {
        super.uninstallUI(c);
        border = null;
        trackerImage = null;
    }

    private int getInnerHeight()
    {
        // Example: a height of 20 gives 16, used both as the tracker diameter and as the border
        // thickness.
        return progressBar.getHeight() - (2 * TRACK_MARGIN);
    }

    private void updateBorderSize()
    {
        border.setThickness(getInnerHeight());
    }

    /**
     * Override the paintDeterminate method,
     * so that we draw the proper tracker
     *
     * @param g
     * @param barContainer
     */
    @Override
    protected void paintDeterminate(Graphics g, JComponent barContainer)
    {
        // Graphics that are not Graphics2D get nothing painted.
        if (!(g instanceof Graphics2D))
            return;

        Graphics2D g2d = (Graphics2D)g;

        // Runs before the insets are read, so the width and height below reflect the current
        // border.
        updateBorderSize();

        Insets progressBarInsets = super.progressBar.getInsets();

        int width = super.progressBar.getWidth() - (progressBarInsets.right + progressBarInsets.left);
        int height = super.progressBar.getHeight() - (progressBarInsets.top + progressBarInsets.bottom);

        // Example: a height of 18 inside the insets gives a stroke of int(7.2) = 7; with left
        // inset 8, fill 100 and inner height 16, the tracker is drawn at x 100, centred on the
        // fill end.
        final int amountFull = this.getAmountFull(progressBarInsets, width, height);

        // draw progress line
        drawProgressLine(g2d, progressBarInsets.left,
            progressBarInsets.top + (height / 2),
            progressBarInsets.left + amountFull,
            (progressBarInsets.top + (height / 2)),
            (int)(height * LINE_HEIGHT_RATIO));

        // draw progress tracker
        drawTracker(g2d,
            progressBarInsets.left + amountFull - (getInnerHeight() / 2),
            TRACK_MARGIN,
            getInnerHeight());
    }


    /**
     * Draws the Tracker onto the Progress line
     *
     * @param g2d
     */
    private void drawTracker(Graphics2D g2d, int left, int top, int diameter)
    {
        g2d.drawImage(getTrackerImage(diameter, g2d), left, top, null);
    }

    /**
     * Loads the tracker image
     *
     * @param diameter
     * @param g2d
     * @return BufferedImage of the SeekBar tracker
     */
    private BufferedImage getTrackerImage(int diameter, Graphics2D g2d)
    {
        // Cached regardless of diameter, so a new size needs clearTrackerImage first.
        if (trackerImage == null) {
            Image icon = ViewerIconLoader.loadScaledIcon(TRACKER_IMAGE_NAME, diameter, diameter).getImage();
            trackerImage = g2d.getDeviceConfiguration().createCompatibleImage(
                icon.getWidth(null),
                icon.getHeight(null),
                Transparency.TRANSLUCENT);
            Graphics2D bufferGraphics = (Graphics2D)trackerImage.getGraphics();
            // The Src composite with a transparent fill clears the buffer to fully transparent
            // before the icon is drawn.
            bufferGraphics.setComposite(AlphaComposite.Src);
            bufferGraphics.setColor(new Color(0, 0, 0, 0));
            bufferGraphics.fillRect(0, 0, trackerImage.getWidth(), trackerImage.getHeight());
            bufferGraphics.drawImage(icon, 0, 0, null);
            bufferGraphics.dispose();
        }

        return trackerImage;
    }

    /**
     * Fill the progress line
     *
     * @param g2d
     * @param trackLeft
     * @param trackTop
     */
    private void drawProgressLine(Graphics2D g2d, int trackLeft, int trackTop, int fillRight, int fillBottom, int lineHeight)
    {
        g2d.setColor(progressBar.getForeground());
        // Throws IllegalStateException for vertical bars; this is the UI's one orientation check.
        this.checkOrientation();
        g2d.setStroke(new BasicStroke(lineHeight, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER));
        g2d.drawLine(trackLeft, trackTop, fillRight, fillBottom);
    }

    private void checkOrientation()
    {
        if (progressBar.getOrientation() != SwingConstants.HORIZONTAL) {
            throw new IllegalStateException("SeekBar only supports Horizontal orientation.");
        }
    }

    /**
     * Uses the horizontal preferred inner size with the stored preferred height
     *
     * @return horizontal preferred size
     */
    @Override
    public Dimension getPreferredSize(JComponent c)
    {
        final Dimension preferredInner = new Dimension(getPreferredInnerHorizontal());
        // Width comes from the horizontal preferred size; height is the stored value, which
        // setPreferredHeight can change at runtime.
        preferredInner.height = preferredHeight;
        return preferredInner;
    }


}
