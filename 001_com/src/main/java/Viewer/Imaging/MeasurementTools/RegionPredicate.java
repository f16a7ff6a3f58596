/*
 * Predicate that accepts a volume measurement when it is marked complete. The cast throws
 * ClassCastException for other types, and a null argument fails on the isComplete call.
 */
package Viewer.Imaging.MeasurementTools;

import MelvaVo.VolumeOfInterestMeasurement;

import org.apache.commons.collections.Predicate;

class RegionPredicate implements Predicate {
	final VolumeToolControlPanel panel;

	RegionPredicate(VolumeToolControlPanel panel) {
		this.panel = panel;
	}

	@Override
	public boolean evaluate(Object roi) {
		return ((VolumeOfInterestMeasurement) roi).isComplete();
	}
}
