/*
 * Commons Collections predicate that accepts only VolumeOfInterestMeasurement objects holding at
 * least one item. Any other object is rejected, and so is null, because instanceof is false for
 * null.
 */
package Viewer.Imaging.MeasurementTools;

import MelvaVo.VolumeOfInterestMeasurement;

import org.apache.commons.collections.Predicate;

class ActiveRegionPredicate implements Predicate {
	final VolumeToolControlPanel panel;

	ActiveRegionPredicate(VolumeToolControlPanel panel) {
		this.panel = panel;
	}

	@Override
	public boolean evaluate(Object object) {
		if (!(object instanceof VolumeOfInterestMeasurement)) {
			return false;
		} else {
			VolumeOfInterestMeasurement roi = (VolumeOfInterestMeasurement) object;
			return roi.hasItems();
		}
	}
}
