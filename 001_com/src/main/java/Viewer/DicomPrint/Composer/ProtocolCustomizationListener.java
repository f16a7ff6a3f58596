/*
 * Turns any property change of the model's working protocol into an updateCustomProtocol call
 * unless disabled; the model disables it while copying protocol values itself.
 */
package Viewer.DicomPrint.Composer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ProtocolCustomizationListener implements PropertyChangeListener {

	final PrintComposerModel model;

	private boolean enabled;

	ProtocolCustomizationListener(PrintComposerModel model) {
		this.model = model;
		this.enabled = true;
	}

	final void enable() {

		this.enabled = true;
	}

	final void disable() {

		this.enabled = false;
	}

	@Override
    public void propertyChange(PropertyChangeEvent evt) {
		if (!enabled) {
			return;
		}
		
		model.updateCustomProtocol();
	}
}
