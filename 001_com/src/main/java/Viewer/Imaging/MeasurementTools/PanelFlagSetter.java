/*
 * Runnable whose only effect is to set the panel's acceptEvents flag to true.
 */
package Viewer.Imaging.MeasurementTools;

class PanelFlagSetter implements Runnable {
	final VolumeToolControlPanel panel;

	PanelFlagSetter(VolumeToolControlPanel panel) {
		this.panel = panel;
	}

	@Override
	public void run() {
		this.panel.acceptEvents = true;
	}
}
