package Viewer.Imaging.MeasurementTools;

import com.syrobex.lib.imaging.ImageId;

/**
 * Callbacks from MeasurementStore: onReset after clear or remove, and onImageChanged after add or
 * addAll for one image.
 */
public interface MeasurementStoreListener
{
	void onReset();
	void onImageChanged(ImageId imageId);
}
