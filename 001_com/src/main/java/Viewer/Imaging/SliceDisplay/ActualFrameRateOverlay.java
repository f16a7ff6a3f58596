/*
 * Builds the actual-frame-rate overlay line from a value the overlay stores under frameRateKey,
 * printed to one decimal place.
 */
package Viewer.Imaging.SliceDisplay;

import StringUtilities.PrintfFormat;

import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Util.ConfigurableValue;

import com.syrobex.lib.imaging.ImageId;

public class ActualFrameRateOverlay extends OverlayDescriptor
{
	/**
	 * Plain Object used as an identity key, so a producer must store the rate under this exact
	 * instance for it to be found.
	 */
	public static final Object frameRateKey = new Object();
	private static final PrintfFormat frameRateFormat = new PrintfFormat("%.1f");

	protected ActualFrameRateOverlay(String key)
	{
		super(key);
	}

	@Override
	public String getText(Overlay overlay, ImageDataset defaultDataset, ImageId defaultImage,
		ImageDataset pointerDataset, ImageId pointerImage)
	{
		ConfigurableValue value = overlay.getValue(frameRateKey);
		// A missing, disabled or null value all give an empty string; a rate of 29.97 prints as
		// "Actual Frame Rate: 30.0 fps".
		if (value != null && value.isEnabled())
		{
			Double frameRate = (Double)value.getValue();
			if (frameRate == null)
			{
				return "";
			}
			return "Actual Frame Rate: " + frameRateFormat.sprintf(frameRate.doubleValue()) + " fps";
		}
		return "";
	}
}
