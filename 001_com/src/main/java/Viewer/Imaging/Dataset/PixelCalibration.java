/*
 * Single calibration factor shared by every image id, which each method ignores. The value -1
 * marks it unset, reads then return 1.0, and only positive values can be set.
 */
package Viewer.Imaging.Dataset;

import com.syrobex.lib.imaging.ImageId;

public class PixelCalibration implements ImageValueStore {
	
	private double calibrationFactor = -1;
	
	@Override
	public void setCalibrationFactor(ImageId imageId, double factor) {
		// Rejects zero and negative factors, so "unset" can only come from removeCalibrationFactor.
		if (factor <= 0) {
			throw new IllegalArgumentException("Calibration factor must be positive: " + factor);		
		}
		calibrationFactor = factor;
	}

	@Override
	public double getCalibrationFactor(ImageId id) {
		return (calibrationFactor <= 0 ? 1.0 : calibrationFactor);
	}

	@Override
	public boolean hasCalibrationFactor(ImageId id) {
		return calibrationFactor > 0;
	}

	@Override
	public void removeCalibrationFactor(ImageId id) {
		// Goes back to the unset marker, so hasCalibrationFactor turns false.
		calibrationFactor = -1;
	}
}
