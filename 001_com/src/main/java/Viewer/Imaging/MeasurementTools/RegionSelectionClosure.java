package Viewer.Imaging.MeasurementTools;

import MelvaVo.VolumeOfInterestMeasurement;

import org.apache.commons.collections.Closure;

/**
 * Sets setComplete to true only on the chosen volume and to false on every other one, so at most
 * one is marked.
 */
class RegionSelectionClosure implements Closure {
	final VolumeOfInterestMeasurement volume;
	final VolumeToolControlPanel panel;

	RegionSelectionClosure(VolumeToolControlPanel panel, VolumeOfInterestMeasurement volume) {
		this.panel = panel;
		this.volume = volume;
	}

	public void execute(Object object) {
		VolumeOfInterestMeasurement roi = (VolumeOfInterestMeasurement) object;
		roi.setComplete(roi == this.volume);
	}
}
