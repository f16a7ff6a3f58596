/*
 * Closure that copies the panel's current isMoving state onto each visited volume measurement's
 * highlighted flag. After one pass, either every visited region is highlighted or none is.
 */
package Viewer.Imaging.MeasurementTools;

import MelvaVo.VolumeOfInterestMeasurement;

import org.apache.commons.collections.Closure;

class RegionConfigClosure implements Closure {
	final VolumeToolControlPanel panel;

	RegionConfigClosure(VolumeToolControlPanel panel) {
		this.panel = panel;
	}

	public void execute(Object roi) {
		VolumeOfInterestMeasurement rio = (VolumeOfInterestMeasurement) roi;
		rio.setHighlighted(this.panel.isMoving());
	}
}
