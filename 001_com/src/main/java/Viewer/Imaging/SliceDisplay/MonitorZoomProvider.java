/*
 * Supplies the dot pitch from the calibration of the screen holding the view; an uncalibrated
 * screen yields null plus a status message that the true-size overlay displays.
 */
package Viewer.Imaging.SliceDisplay;

import MelvaVo.TrueSizeScaler;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Layout.LayoutGridUtils;
import Viewer.Util.ScreenCalibration;

class MonitorZoomProvider extends ZoomProviderBase
{
	private final ImageView view;

	public MonitorZoomProvider(ImageView view)
	{
		this.view = view;
	}

	@Override
	protected Double calculateZoom()
	{
		ScreenCalibration screenCalibration = TrueSizeScaler.getScreenScale(LayoutGridUtils.getScreenBounds(view));
		if (screenCalibration == null)
		{
			setStatusText("Monitor Not Calibrated");
			return null;
		}

		return screenCalibration.getDotPitch();
	}
}
