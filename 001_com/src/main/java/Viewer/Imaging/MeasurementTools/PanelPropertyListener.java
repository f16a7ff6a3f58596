/*
 * Property listener that ignores the event's name and values and calls the panel's
 * updateVolumeState on every change it receives.
 */
package Viewer.Imaging.MeasurementTools;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PanelPropertyListener implements PropertyChangeListener {
	final VolumeToolControlPanel panel;

	PanelPropertyListener(VolumeToolControlPanel panel) {
		this.panel = panel;
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		this.panel.updateVolumeState();
	}
}
