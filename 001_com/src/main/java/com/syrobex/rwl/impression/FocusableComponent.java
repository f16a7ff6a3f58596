/*
 * Exposes a panel component together with a changeable child that should receive default focus.
 */
package com.syrobex.rwl.impression;

import javax.swing.JComponent;

public interface FocusableComponent {

	JComponent getComponent();

	JComponent getDefaultFocusableComponent();

	void setDefaultFocusableComponent(JComponent component);
}
