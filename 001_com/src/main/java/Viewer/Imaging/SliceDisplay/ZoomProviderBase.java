/*
 * computeZoomFactor takes the subclass value from calculateZoom, gives null for a null or
 * non-positive value, and otherwise combines it with the image's pixel size and magnification
 * factor and the view's absolute zoom in TrueSizeZoomOverlay.computeZoom.
 */
package Viewer.Imaging.SliceDisplay;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.ConfigurableValue;

import com.syrobex.lib.imaging.ImageId;

/**
 * Base for true-size zoom providers: it holds availability and status text, and subclasses supply
 * the value through calculateZoom.
 */
class ZoomProviderBase implements ConfigurableValue
{
	private String statusText = "N/A";
	/**
	 * Starts false, so isEnabled reports unavailable until setAvailable(true) is called.
	 */
	private boolean available = false;

	public Double getZoom()
	{
		// Always throws, and getValue calls it, so the zoom can only be read through
		// computeZoomFactor.
		throw new UnsupportedOperationException("Use calculateZoom() instead.");
	}

	@Override
	public boolean isEnabled()
	{
		return available;
	}

	public String getStatusText()
	{
		return statusText;
	}

	protected void setStatusText(String statusText)
	{
		this.statusText = statusText;
	}

	public Double computeZoomFactor(Overlay overlay, ImageDataset dataset, ImageId image)
	{
		Double monitorDpi = calculateZoom();
		if (monitorDpi == null || monitorDpi <= 0)
		{
			return null;
		}

		double pixelWidth = dataset.getImageParameters(image).getPixelWidth();
		double pixelHeight = dataset.getImageParameters(image).getPixelHeight();
		// Turns the dataset's factor into the divisor computeZoom expects: a factor of 200 gives
		// 0.5, doubling the pixel size used.
		double magnification = 100.0 / dataset.getMagnificationFactor2(image);
		double displayScale = overlay.getViewModel().getAbsoluteZoom();
		return TrueSizeZoomOverlay.computeZoom(displayScale, monitorDpi, pixelWidth,
			pixelHeight, magnification);
	}

	protected Double calculateZoom()
	{
		// Default of null, which computeZoomFactor treats as no zoom available.
		return null;
	}

	public void setAvailable(boolean available)
	{
		this.available = available;
	}

	@Override
	public Object getValue()
	{
		return getZoom();
	}
}
