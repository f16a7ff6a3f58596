/*
 * Predicate that accepts only a VolumeRegionTool whose volume region is the very target object,
 * compared by identity; anything else, including null, fails.
 */
package Viewer.Imaging.MeasurementTools;

import org.apache.commons.collections.Predicate;

class SnapshotMatchPredicate implements Predicate {
	final Object target;
	final VolumeToolControlPanel panel;

	SnapshotMatchPredicate(VolumeToolControlPanel panel, Object target) {
		this.panel = panel;
		this.target = target;
	}

	@Override
	public boolean evaluate(Object object) {
		return !(object instanceof VolumeRegionTool) ? false : ((VolumeRegionTool) object).getVolumeRegion() == this.target;
	}
}
