package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.ImageId;

/**
 * Ignores both callbacks; MeasurementStore uses it when no listener, or null, is set.
 */
final class NoOpChangeListener implements MeasurementStoreListener
{
	@Override
	public void onReset() {}
	@Override
	public void onImageChanged(ImageId imageId) {}
}
