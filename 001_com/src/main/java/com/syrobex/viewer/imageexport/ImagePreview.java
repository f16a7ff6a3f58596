/*
 * Preview panel that paints the selected view as the export would render it, scaled to fit the
 * panel and centred. An ancestor listener creates previewView when the panel is shown and disposes
 * it when removed, so painting does nothing while it is null. With fullResolution the view is
 * rendered at export size into sourceImage and scaled into cachedView, which is reused until the
 * size changes or a render request clears the source; otherwise the slice is rendered straight at
 * the fitted size.
 */
package com.syrobex.viewer.imageexport;

import MelvaVo.ImageExportUtil;
import MelvaVo.ViewerUtilities;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

/**
 * Image preview to show the actual image that will be saved.
 */
class ImagePreview extends JPanel {
    /**
     * Pixel limit applied to the non-native full-resolution preview size.
     */
    private final int MAX_PIXELS = 1000000;

    /**
     * sourceImage and lastSourceSize are package-visible so PreviewRenderCallback can clear them
     * and force a fresh render.
     */
    Image sourceImage;
    private Image cachedView = null;
    Dimension lastSourceSize;

    ImageView previewView;

    private final BaseViewerFrame mainFrame;
    private final ImageView sourceView;

    private boolean fullResolution;
    private boolean nativeSize;

    public ImagePreview(BaseViewerFrame mainFrame) {
        this.mainFrame = mainFrame;
        this.sourceView = this.mainFrame.getViewingArea().getSelectedSeriesView().getSelectedView();

        setPreferredSize(new Dimension(200, 200));
        setBackground(Color.LIGHT_GRAY);
        setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));

        addAncestorListener(new PreviewAncestorListener(this));
    }

    /**
     * Only stores the flags and repaints; the caches are left as they are.
     */
    public void setRenderOptions(boolean fullResolution, boolean nativeSize) {
        this.fullResolution = fullResolution;
        this.nativeSize = nativeSize;

        repaint();
    }


    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        // Nothing to paint until the ancestor listener has built the preview view.
        if (previewView == null)
            return;
        if (fullResolution) {
            paintCachedView(graphics);
        } else {
            paintScaledView(graphics);
        }
        // A new callback is installed on every paint, so render requests on the preview invalidate
        // the rendered source.
        previewView.getSliceDisplay().setRenderRequestHandler(new PreviewRenderCallback(this));
    }

    final ImageView createPreviewView() {
        return ImageExportUtil.createImageView(this.sourceView, mainFrame);
    }

    private void paintScaledView(Graphics graphics) {
        // Fits the image's own pixel size into the panel: 512 by 256 in a 200 by 200 panel scales
        // by 0.39 to 200 by 100 and is shifted 50 pixels down.
        Dimension origSize = ViewerUtilities.getDimension(sourceView.getSliceDisplay().getImageParameters());
        Dimension actual = fitDimension(origSize);
        Point offset = centerOffset(actual);
        // The shift is undone after rendering so the caller's graphics origin is restored.
        graphics.translate(offset.x, offset.y);
        previewView.setSize(actual);
        ViewerUtilities.prepareView(previewView);
        previewView.getSliceDisplay().renderSlice((Graphics2D) graphics, actual);
        graphics.translate(-offset.x, -offset.y);
    }

    public void paintCachedView(Graphics graphics) {
        boolean refreshed = false;

        Dimension origSize = ViewerUtilities.getDimension(sourceView.getSliceDisplay().getImageParameters());
        // Size, zoom, pan and aspect ratio are copied from the source view before rendering so the
        // preview matches what is exported.
        previewView.setSize(nativeSize ? origSize : ViewerUtilities.limitPixels(ViewerUtilities.getDisplayedSize(sourceView, fullResolution), MAX_PIXELS));
        previewView.setZoom(sourceView.getSliceDisplay().getRelativeZoom());
        previewView.pan(sourceView.getSliceDisplay().getPanX(), sourceView.getSliceDisplay().getPanY());
        previewView.getSliceDisplay().setScreenAspectRatio(sourceView.getSliceDisplay().getScreenAspectRatio());

        // True when the source was re-rendered, which forces a redraw into cachedView.
        refreshed |= refreshSourceImage();

        Dimension actual = previewView.getSize();
        Dimension size = fitDimension(actual);
        int width = size.width;
        int height = size.height;

        // A new cache is made only when the fitted size changes, for example after the panel is
        // resized.
        if (cachedView == null || cachedView.getHeight(null) != height
                || cachedView.getWidth(null) != width) {
            cachedView = createImage(width, height);
            refreshed = true;
        }

        if (refreshed) {
            // Scales the view-sized area of sourceImage into the whole cache.
            cachedView.getGraphics().drawImage(sourceImage, 0, 0, width - 1, height - 1, 0, 0, actual.width - 1,
                    actual.height - 1, null);
        }

        Point offset = centerOffset(size);
        graphics.drawImage(cachedView, offset.x, offset.y, null);
    }

    private boolean refreshSourceImage() {
        // The buffer only grows: it is replaced when narrower or shorter than the preview view, so
        // it can be larger than the area drawn into it.
        if (sourceImage == null || sourceImage.getWidth(null) < previewView.getWidth()
                || sourceImage.getHeight(null) < previewView.getHeight()) {
            sourceImage = createImage(previewView.getWidth(), previewView.getHeight());
        }

        // Re-renders only when the view size changed or a render request cleared lastSourceSize.
        if (lastSourceSize == null || !lastSourceSize.equals(previewView.getSize())) {
            Graphics graphics = sourceImage.getGraphics();
            previewView.paintComponent(graphics);
            lastSourceSize = previewView.getSize();
            return true;
        }
        return false;
    }


    private Dimension fitDimension(Dimension dimension) {
        // Takes the smaller ratio so the result fits both ways and keeps its aspect ratio;
        // truncating to int can lose a pixel.
        double scale = Math.min(getWidth() / (double) dimension.width, getHeight() / (double) dimension.height);
        int width = (int) (dimension.width * scale);
        int height = (int) (dimension.height * scale);
        return new Dimension(width, height);
    }

    private Point centerOffset(Dimension dimension) {
        // Integer halves round down, so an odd leftover leaves the extra pixel on the right or
        // bottom.
        return new Point(getWidth() / 2 - dimension.width / 2, getHeight() / 2 - dimension.height / 2);
    }
}
