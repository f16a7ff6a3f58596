/*
 * Contract for a selectable step that exposes its definition and a loaded state, and accepts
 * Listener callbacks.
 */
package com.syrobex.viewer.layout.protocol.ui;

import com.syrobex.viewer.layout.protocol.definition.StepDefinition;

public interface LayoutController {
	public boolean isSelected();

	public void setSelected(boolean selected);

	public void addListener(Listener listener);

	public StepDefinition getDefinition();

	public boolean isLoaded();
}
