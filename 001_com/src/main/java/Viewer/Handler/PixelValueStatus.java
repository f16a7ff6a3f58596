/*
 * Shows in the status bar the value of the image pixel under a point in a view. If an active
 * magnifying glass contains the point, the point is shifted into glass coordinates and read from
 * the glass's slice; otherwise it is read from the view's own slice. The point is mapped to image
 * coordinates, rounded and bounds-checked. It is then formatted by photometric kind: a two-decimal
 * real value for monochrome, palette components for palette colour, and raw components otherwise.
 * Fovia datasets and views without a valid image clear the field.
 */
package Viewer.Handler;

import MelvaVo.MagGlassOverlay;

import StringUtilities.PrintfFormat;
import StringUtilities.UiString;

import Viewer.Gui.Statusbar.MainFrameStatusBar;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.View3D.Fovia.FoviaDataset;

import com.syrobex.lib.dicomtools.ImageDicomValueAccessor;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.ImagingDicomUtils;
import com.syrobex.lib.imaging.series.SeriesHeader;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.PaletteColor;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.List;

public class PixelValueStatus {
	/**
	 * Shared two-decimal format; a real value of 40 prints as "40.00".
	 */
	private final static PrintfFormat formatter = new PrintfFormat("%.2f");

    /**
     * Shows the pixel value under the given point in the status bar, or clears it
     * when no valid image is displayed.
     */
    public static void showPixelValue(ImageView source, Point2D point) {
        MainFrameStatusBar statusBar = source.getContext().getMainFrame().getStatusBar();
        if (source.getDataset() instanceof FoviaDataset || !source.getSliceDisplay().hasValidImage()) {
            statusBar.clearPixelValue();
        } else {
            handleClick(source, point);
        }
    }
    
    private static void showValueAt(Point2D point, MainFrameStatusBar statusBar, SliceViewport slice) {
        // A fresh slice context converts the view point to image pixel coordinates.
        Point2D imagePoint = slice.createSliceContext().toImagePoint(point);
        String text = pixelValueText(slice, imagePoint);
        // The text is null when there is no image buffer or the point lies outside the image; the
        // status bar receives it as is.
        statusBar.setPixelValue(imagePoint, text);

    }
    
    private static void handleClick(ImageView source, Point2D point) {
        MainFrameStatusBar statusBar = source.getContext().getMainFrame().getStatusBar();
        // first attempt to display a valid pixel of the MagnifyingGlass, if any
        if (!tryShowImageValue(source, point)) {
            showValueAt(point, statusBar, source.getSliceDisplay());
        }
    }

    private static boolean tryShowImageValue(ImageView source, Point2D point) {
        // Only the first magnifying glass overlay is consulted.
        List magOverlayList = source.getItemsOfType(MagGlassOverlay.class);
        if (magOverlayList.isEmpty()) {
            return false;
        }
        MagGlassOverlay overlay = (MagGlassOverlay) magOverlayList.get(0);
        SliceViewport glassSlice = overlay.getGlass().getDisplay();
        // The glass is used only when it has a display and is active. In every other case false is
        // returned, so the caller falls back to the main slice.
        if (glassSlice !=null && overlay.getGlass().isActive()) {
            Rectangle bounds = overlay.bounds((Graphics2D) source.getGraphics(), glassSlice.createSliceContext());
            if (bounds.contains(point)) {
                // Makes the point relative to the glass's top-left corner. A point at (120, 80) in
                // a glass whose bounds start at (100, 50) becomes (20, 30).
                Point2D pos = new Point2D.Double(point.getX() - bounds.getX(), point.getY() - bounds.getY());
                showValueAt(pos, source.getContext().getMainFrame().getStatusBar(), glassSlice);
                return true;
            }
        }
        return false;
    }
    
    private static String pixelValueText(SliceViewport aSlice, Point2D point) {
    	VolumeImageBuffer imageBuffer = aSlice.getCurrentImageDisplayState();
		if (imageBuffer == null) {
			return null;
		}
		ImageParameters info = aSlice.getImageParameters();
		// Rounds to the nearest pixel, so 9.5 becomes 10 and 9.4 becomes 9.
		int x = (int) Math.round(point.getX());
		int y = (int) Math.round(point.getY());
		// Points outside the image give null instead of reading beyond the buffer.
		if (x < 0 || x >= info.getWidth() || y < 0 || y >= info.getHeight()) {
			return null;
		}
		int componentCount = info.getNumberOfComponents();
		// Row-major pixel index: in a 512-pixel-wide image, (3, 2) gives 3 + 2 × 512 = 1027.
		int index = x + y * info.getWidth();
        SeriesHeader header = aSlice.getActiveDatasetView().getSeriesHeader();
        ImageId imageId = aSlice.getDatasetView().getImageIdAt(aSlice.getCurrentImageId());
		ImageDicomValueAccessor accessor = header.getValueAccessor(imageId);
		if (ImagingDicomUtils.isMonochrome(accessor)) {
			// For monochrome images, the sample offset is the pixel index times the component
			// count. The raw sample is converted to a real value by the image parameters.
			return formatter.sprintf(info.convertPixelToReal(imageBuffer.getPixel(index * componentCount)));
		}
		if (ImagingDicomUtils.isPaletteColor(accessor)) {
        	// For palette images, the pixel is read at the plain index, looked up in the palette,
        	// and the resulting components are joined with commas.
        	return UiString.array(paletteLookup(aSlice, imageId, imageBuffer.getPixel(index)), ",");   
		}
		// assume device dependent
		int[] pixelValues = new int[componentCount];
		// Copies the pixel's componentCount samples into pixelValues, which are then joined with
		// commas, for example "255,128,0".
		imageBuffer.copyPixelsToInt(index, 1, pixelValues, 0, 1, 1, componentCount);
		return UiString.array(pixelValues, ",");
    }

    private static int[] paletteLookup(SliceViewport aSlice, ImageId imageId, int pixel) {
    	PaletteColor palette = aSlice.getActiveDatasetView().getPaletteColor(imageId);
    	if (palette != null) {
            return palette.lookup(pixel);  
        } else {
            // With no palette available, the raw pixel value is shown as a one-element list.
            return new int[] {pixel};
        } 
    }

	public static void clearStatus(ImageView source) {
        source.getContext().getMainFrame().getStatusBar().clearPixelValue();
	}
	
}
