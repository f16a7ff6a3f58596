package Viewer.DicomPrint;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.SeriesUtils;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Imaging.SliceDisplay.TrueSizeZoomOverlay;
import Viewer.Util.Log;

import com.archimed.dicom.DicomException;
import com.archimed.dicom.DicomObject;
import com.archimed.dicom.image.DicomImage;
import com.syrobex.datamodels.dicom.print.DicomPrintImage;
import com.syrobex.datamodels.dicom.print.DicomPrintImageProvider;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A {@link DicomPrintImageProvider} that creates print images
 * by rendering from a pre-configured {@link SliceViewport}.
 */
public class RenderedPrintImageProvider implements DicomPrintImageProvider {
	
	/**
	 * Print pixel density (200 DPI).
	 */
	private static final double DEFAULT_DPI = 200;
	/**
	 * Pixels per mm at 200 DPI (200 / 25.4 mm per inch).
	 */
	private static final double PIXELS_PER_MM = 7.874015748031496;
	
	/**
	 * Size of one print pixel in mm.
	 */
	public static final double IMAGE_SPACING = 0.127; 
	
	private final SliceViewport sliceDisplay;
	
	private final boolean showOverlays;
	private final boolean showMarkers;
	private BufferedImage buffer = null;
	private final double printScale;
	private boolean scaleToFit;
	
	/**
	 * @param viewport a liveview of a stack position.
	 * @param aspectRatio the ratio of image-width to image-height (rendering
	 * will be cropped to maintain this aspect ratio).
	 * @param showOverlays render slice overlays.
	 * @param showMarkers render slice markers.
	 * @param printScale the number of mm that will be shown per image.
	 * @see #scaleToPrintSize(SliceViewport, double)
	 * @param scaleToFit if true, the zoom is adjusted so that each image shows printScale mm
	 */
	public RenderedPrintImageProvider(SliceViewport viewport, double aspectRatio, boolean showOverlays, boolean showMarkers, double printScale, boolean scaleToFit) {
		this.showOverlays = showOverlays;
		this.showMarkers = showMarkers;
        this.printScale = printScale;
        this.scaleToFit = scaleToFit;
		// Works on a copy of the viewport sized for print, so changes to zoom and position here do
		// not affect the source.
		sliceDisplay = createRenderer(viewport, aspectRatio);		
	}

	private SliceViewport createRenderer(SliceViewport source, double aspectRatio) {

		SliceViewport renderer = new SliceViewport(source);

        // Fixes the true-size zoom to one print pixel per IMAGE_SPACING (0.127 mm).
        renderer.getOverlay().put(TrueSizeZoomOverlay.zoomStateKey, TrueSizeZoomOverlay.fixedZoom(IMAGE_SPACING));

        // Panel width in print pixels for printScale mm; e.g. 100 mm * 7.874 = 787 pixels.
        int width = (int) Math.round(PIXELS_PER_MM * printScale);
        // Height follows the aspect ratio; e.g. 787 / 1.5 gives 525.
        int height = (int) Math.round(width / aspectRatio);

        renderer.setPanelSize(new Dimension(width, height));
        renderer.setOverlayVisible(true);

        return renderer;
	}
	
	@Override
	public DicomPrintImage getImage(int index) throws DicomException {
		
		StackPosition position = new StackPosition(index);

		ImageId id = sliceDisplay.getDisplayedDataset().getSortedImages().getImage(position);
		ImageDataset dataset = sliceDisplay.getDatasetView();
		// Polls every 200 ms until the image reaches its target quality; an interrupt stops the
		// wait and renders whatever is already loaded.
		while (!SeriesUtils.isReady(dataset, id)) {
			Log.trace("DicomPrintImageRendered: Downloaded to image quality " + dataset.getImageProgress(id) +
					" target quality is " + dataset.getDatasetGroup().getTargetQuality());
			try {
				Thread.sleep(200 /*ms*/);
			} catch (InterruptedException e) {
				break;
			}
		}

		// Render and copy the data
		renderPage(position);
		// Reads the size after renderPage, which leaves the buffer sized to the panel.
		Dimension dimension = sliceDisplay.getPanelSize();
		int width = (int) dimension.getWidth();
		int height = (int) dimension.getHeight();

		Raster data = buffer.getData();
		// One int per pixel of the 8-bit gray buffer.
		int[] pixels = new int[width*height];
		data.getPixels(0, 0, width, height, pixels);

		// Create the DICOM pixel data
		DicomImage image = new DicomImage();
		int bitsAllocated = 8;
		int bitsStored = 8;
		int highBit = 7;
		// Eight bits stored and allocated, with high bit 7, matching the TYPE_BYTE_GRAY buffer.
		image.imagePixelData(height, width, bitsAllocated, bitsStored, highBit, pixels);
		Integer one = new Integer(1);
		// Both values of attribute 473 are set to 1
		image.set(473, one, 0);
		image.set(473, one, 1);
		
		// The print image carries the physical width in mm the render covers.
		return new DicomPrintImage(image, computeScale(sliceDisplay));
	}

    private void renderPage(StackPosition position) {

        sliceDisplay.getDisplayedDataset().getPositionController().setPosition(position);

        Dimension dimension = sliceDisplay.getPanelSize();
        int width = (int) dimension.getWidth();
        int height = (int) dimension.getHeight();

        // Rescales only when fitting is on and the current image is highlighted; zoom is
        // multiplied by current/target mm, so 200 mm shown for a 100 mm target doubles the zoom.
        if (scaleToFit && sliceDisplay.isCurrentImageHighlighted()) {
            // Get current physical size of an image
            double currentPrintScale = computeScale(sliceDisplay);
			
            double realtiveZoom = sliceDisplay.getRelativeZoom();
            sliceDisplay.setRelativeZoom(realtiveZoom * (currentPrintScale/printScale));
        }
        // Create buffer if buffer does not exist, or buffer is of wrong dimension
        if (buffer == null || buffer.getWidth() != width || buffer.getHeight() != height) {
            buffer = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        }

        // Create buffered image to which to draw, with no scaling (1:1)
        Graphics2D graphics = buffer.createGraphics();
        // Rendering must finish before the buffer is read back into pixels.
        RenderingUtils.setSynchronousRendering(graphics, true);

        sliceDisplay.paint(graphics, dimension, new Rectangle(dimension), showOverlays, showMarkers);
	}

    /**
	 * Sets the zoom level on a slice viewer so that the viewer will display
	 * images at a given scale.
	 * @param sliceViewport A slice viewport object
	 * @param targetScaleInMM The target scale to obtain, in mm
	 */
	public static void scaleToPrintSize(SliceViewport sliceViewport, double targetScaleInMM) {
		// Resets to relative zoom 1 first so the correction is computed from a known base, not
		// from any earlier zoom.
		final double zoom = 0;
		sliceViewport.setRelativeZoom(1);
		sliceViewport.setRelativeZoom(sliceViewport.getRelativeZoom() * (computeScale(sliceViewport)/targetScaleInMM));
	}

	/**
	 * Returns the number of physical units (mm) that would currently be displayed
	 * on the width of a slice viewer.
	 * @param sliceDisplay A {@link SliceViewport} object
	 * @return A number corresponding to physical units.
	 */
	private static double computeScale(SliceViewport sliceDisplay) {
		// Maps the panel's right edge through the slice transform to get the physical length
		// across the width.
		return sliceDisplay
				.createSliceContext()
				.transform(new Point2D.Double(sliceDisplay.getPanelSize().getWidth(), 0))
				.spatialLength() * sliceDisplay.getCurrentImageMaxValue();
	}

	/**
	 * Writes out a DICOM image to the filesystem.
	 * @param fileName The name of the file containing image data
	 * @param position Where in the stack to print the image
	 */
	public void writeToFile(String fileName, int position) {

		OutputStream stream = null;
		try {
			Log.trace("Writing image to file " + fileName);

			// Write out as a DICOM Image
			DicomPrintImage image = getImage(position);
			DicomObject dicomObject = image.getDicomObject();
			// Stores the image width as a float in the written object.
			dicomObject.set(451, new Float(image.getWidth()));
			stream = new FileOutputStream(fileName);
			dicomObject.write(stream, false);
		} catch (DicomException e) {
			Log.exception("Error writing to DICOM file " + fileName + ": " + e, e);
		} catch (IOException e) {
			Log.exception("Error writing to DICOM file " + fileName + ": " + e, e);
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
				// Do nothing
			}
		}
	}

	@Override
	public int getNumberOfImages() {

		return sliceDisplay.getDisplayedDataset().getSortedImages().getSize();
	}

	/**
	 * Release memory
	 */
	@Override
	public void dispose() {
		sliceDisplay.close();
		buffer = null;
	}

}
