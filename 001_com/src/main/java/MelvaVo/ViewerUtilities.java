package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.NullViewedStatusManager;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingAreaImageFactory;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.KeyImage.KeyImageSeries;
import Viewer.Layout.SeriesViewDescription;

import com.syrobex.lib.rendering.DisplayParameters;
import com.syrobex.lib.rendering.ImageParameters;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/**
 * Helpers of the image export paths: image and view sizes, export file names, and rendering a
 * view into an image.
 */
public final class ViewerUtilities {

    private ViewerUtilities() {
    }

    /** The image's own size in pixels. */
    public static Dimension getDimension(ImageParameters parameters) {
        return new Dimension(parameters.getWidth(), parameters.getHeight());
    }

    /**
     * Shrinks the size, keeping its aspect ratio, until it holds at most maxPixels pixels; a size
     * already within the limit is returned unchanged.
     */
    public static Dimension limitPixels(Dimension size, int maxPixels) {
        long pixels = (long) size.width * size.height;
        if (pixels <= maxPixels || pixels == 0) {
            return new Dimension(size);
        }
        double scale = Math.sqrt((double) maxPixels / pixels);
        return new Dimension(Math.max(1, (int) (size.width * scale)), Math.max(1, (int) (size.height * scale)));
    }

    /**
     * The size the view shows; at full resolution it is grown so that one image pixel gets at
     * least one output pixel when the view shows the image shrunk.
     */
    public static Dimension getDisplayedSize(ImageView view, boolean fullResolution) {
        Dimension size = view.getSize();
        double zoom = view.getSliceDisplay().getEffectiveZoom();
        if (!fullResolution || zoom <= 0 || zoom >= 1) {
            return size;
        }
        return new Dimension((int) Math.ceil(size.width / zoom), (int) Math.ceil(size.height / zoom));
    }

    /**
     * Readies a view that is drawn scaled into its whole size: the image is fitted to the view,
     * with the default zoom and no pan, so all of it shows.
     */
    public static void prepareView(ImageView view) {
        view.getSliceDisplay().setRelativeZoom(DisplayParameters.DEFAULT_RELATIVE_ZOOM_FACTOR);
        view.getSliceDisplay().setPan(DisplayParameters.DEFAULT_PAN_X, DisplayParameters.DEFAULT_PAN_Y);
    }

    /** The number of images in the stack of the frame's active view; 0 without one. */
    public static int countImages(BaseViewerFrame frame) {
        SeriesView pane = frame.getViewingArea().getSelectedSeriesView();
        ImageView view = pane == null ? null : pane.getSelectedView();
        return view == null ? 0 : view.getSliceLayout().getSortedImages().getSize();
    }

    public static int getImageCount(BaseViewerFrame frame) {
        return countImages(frame);
    }

    public static void setEnabledRecursively(Container container, boolean enabled) {
        container.setEnabled(enabled);
        for (Component child : container.getComponents()) {
            if (child instanceof Container) {
                setEnabledRecursively((Container) child, enabled);
            } else {
                child.setEnabled(enabled);
            }
        }
    }

    /** A file name for the view's current image: its series and frame. */
    public static String getImageFileName(ImageView view) {
        String description = view.getSliceDisplay().describeImage();
        return description.replaceAll("[^A-Za-z0-9._-]+", "_");
    }

    public static File createTempFile(File directory, String name, String extension) throws IOException {
        File file = new File(directory, name + withDot(extension));
        file.deleteOnExit();
        return file;
    }

    /**
     * count files named prefix0000.ext, prefix0001.ext, ... in the directory, the numbering the
     * movie encoder reads back.
     */
    public static File[] createFileNames(File directory, String prefix, int count, String extension) {
        File[] files = new File[Math.max(0, count)];
        for (int i = 0; i < files.length; i++) {
            files[i] = new File(directory, prefix + String.format("%04d", i) + withDot(extension));
        }
        return files;
    }

    /** Renders the view's current image, with its overlays when asked, into the buffer. */
    public static void drawOverlays(BufferedImage buffer, ImageView view, boolean includeOverlays) {
        Graphics2D graphics = buffer.createGraphics();
        try {
            Dimension size = new Dimension(buffer.getWidth(), buffer.getHeight());
            view.getSliceDisplay().paint(graphics, size, new Rectangle(size), includeOverlays, includeOverlays);
        } finally {
            graphics.dispose();
        }
    }

    /**
     * Renders one image of a key image series, with its saved display settings and the
     * factory's slice and overlay items, into a new image of the given size. The area is the one
     * the report belongs to; the rendering does not change it and marks nothing as viewed.
     */
    public static Image createKeyImage(KeyImageSeries series, ViewingArea area, ViewingAreaImageFactory factory,
            int imageIndex, int width, int height) {
        ViewerStack stack = ViewerStack.create(series, new SeriesViewDescription());
        SliceViewport viewport = factory.createSliceViewport(stack, new StackPosition(imageIndex), NullViewedStatusManager.INSTANCE);
        BufferedImage image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        try {
            Dimension size = new Dimension(image.getWidth(), image.getHeight());
            viewport.paint(graphics, size, new Rectangle(size), true, true);
        } finally {
            graphics.dispose();
        }
        return image;
    }

    /** Writes the view as shown, overlays included, as a JPEG file. */
    public static void exportImage(ImageView view, File file) {
        Dimension size = view.getSize();
        BufferedImage buffer = new BufferedImage(Math.max(1, size.width), Math.max(1, size.height), BufferedImage.TYPE_INT_RGB);
        drawOverlays(buffer, view, true);
        ImageExportUtil.writeJpeg(buffer, 1f, file);
    }

    private static String withDot(String extension) {
        return extension.startsWith(".") ? extension : "." + extension;
    }
}
