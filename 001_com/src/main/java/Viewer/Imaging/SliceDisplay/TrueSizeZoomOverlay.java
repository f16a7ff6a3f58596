/*
 * Shows the true-size zoom percentage for the image under the pointer. It reads a ZoomProviderBase
 * stored in the overlay under zoomStateKey. It reports N/A when that provider is unavailable, a
 * notice when the image is uncalibrated, or the provider's status text when no value comes back.
 * Otherwise it prints the computed factor rounded to a whole number. Static factories build the
 * fixed, print-composer and monitor providers.
 */
package Viewer.Imaging.SliceDisplay;

import StringUtilities.PrintfFormat;

import Viewer.DicomPrint.Composer.PrintComposerFrameState;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.ConfigurableValue;

import com.syrobex.lib.imaging.ImageId;

public class TrueSizeZoomOverlay extends OverlayDescriptor
{
	public static final Object zoomStateKey = new Object();
	private static final String notAvailable = "N/A";

	public TrueSizeZoomOverlay(String key)
	{
		super(key);
	}

	@Override
	public String getText(Overlay overlay, ImageDataset defaultDataset,
		ImageId defaultImage, ImageDataset pointerDataset, ImageId pointerImage)
	{
		// The cast expects the value under zoomStateKey to be a ZoomProviderBase, as each factory
		// below creates.
		ZoomProviderBase zoomProvider = (ZoomProviderBase)overlay.getValue(zoomStateKey);

		if (!zoomProvider.isEnabled())
		{
			return "True Size Zoom: N/A";
		}
		else if (!pointerDataset.isCalibrated2(pointerImage))
		{
			return "True Size Zoom: Image Not Calibrated";
		}
		else
		{
			Double zoom = zoomProvider.computeZoomFactor(overlay, pointerDataset, pointerImage);
			if (zoom == null)
			{
				return "True Size Zoom: " + zoomProvider.getStatusText();
			}
			else
			{
				PrintfFormat formatter = new PrintfFormat("%.0f");
				return "True Size Zoom: " + formatter.sprintf(zoom) + " %";
			}
		}
	}

	static double computeZoom(double displayScale, double monitorDpi,
		double pixelWidth, double pixelHeight, double magnificationFactor)
	{
		// Takes the geometric mean of the pixel sides after dividing by the factor, then the
		// display scale over its ratio to the monitor value: scale 2, 0.5 by 0.5 pixels, factor 1
		// and monitor 0.25 give 2 / (0.5 / 0.25) = 1.
		double pixelSizeMm = Math.sqrt(pixelWidth / magnificationFactor
			* (pixelHeight / magnificationFactor));
		return displayScale / (pixelSizeMm / monitorDpi);
	}

	public static ConfigurableValue fixedZoom(double zoom)
	{
		return new FixedZoomProvider(zoom);
	}

	public static ConfigurableValue composedZoom(ImageView view, PrintComposerFrameState frameState)
	{
		return new PrintComposerZoomProvider(view, frameState);
	}

	public static ConfigurableValue monitorZoom(final ImageView view)
	{
		return new MonitorZoomProvider(view);
	}

	public static void setAvailable(ImageView view, boolean available)
	{
		((ZoomProviderBase)view.getOverlay().getValue(zoomStateKey)).setAvailable(available);
	}
}
