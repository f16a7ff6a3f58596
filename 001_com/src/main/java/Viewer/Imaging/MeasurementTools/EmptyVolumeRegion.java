/*
 * Volume-of-interest placeholder that keeps the number it is given but whose toString always
 * returns "(empty)".
 */
package Viewer.Imaging.MeasurementTools;

import MelvaVo.VolumeOfInterestMeasurement;

final class EmptyVolumeRegion extends VolumeOfInterestMeasurement {
	EmptyVolumeRegion(int number) {
		super(number);
	}

	@Override
	public String toString() {
		return "(empty)";
	}
}
