/*
 * Changes a component's enabled state only while the owning window-level panel reports a DICOM
 * selection; otherwise the call is ignored.
 */
package MelvaVo;

import java.awt.Component;

class ComponentEnabler {

	final WindowLevelPanel owner;
	private Component component;

	public ComponentEnabler(WindowLevelPanel owner, Component component) {
		this.owner = owner;
		this.component = component;
	}

	public void setComponentEnabled(boolean enabled) {
		if (owner.isDicomSelected()) {
			component.setEnabled(enabled);
		}
	}

}
