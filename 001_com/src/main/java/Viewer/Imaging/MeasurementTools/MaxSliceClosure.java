/*
 * Closure that folds each visited volume measurement's number into a running maximum, kept in a
 * one-element array the caller also holds.
 */
package Viewer.Imaging.MeasurementTools;

import MelvaVo.VolumeOfInterestMeasurement;

import org.apache.commons.collections.Closure;

class MaxSliceClosure implements Closure {
	/**
	 * Shared with the caller, who seeds slot 0 and reads the result from it after iteration; the
	 * value only ever grows.
	 */
	final int[] maxValue;
	final VolumeToolControlPanel panel;

	MaxSliceClosure(VolumeToolControlPanel panel, int[] maxValue) {
		this.panel = panel;
		this.maxValue = maxValue;
	}

	public void execute(Object object) {
		VolumeOfInterestMeasurement region = (VolumeOfInterestMeasurement) object;
		this.maxValue[0] = Math.max(this.maxValue[0], region.volumeNumber());
	}
}
