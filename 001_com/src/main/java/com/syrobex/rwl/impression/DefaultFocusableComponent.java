/*
 * Pairs a panel component with a separately set component meant to take focus by default. The
 * default-focus component stays null until setDefaultFocusableComponent is called.
 */
package com.syrobex.rwl.impression;

import javax.swing.JComponent;

public class DefaultFocusableComponent implements FocusableComponent {
	private final JComponent mComponent;
	private JComponent mDefaultFoscusableComponent;

	public DefaultFocusableComponent(JComponent component) {
		mComponent = component;
	}

	@Override
	public JComponent getComponent() {
		return mComponent;
	}

	@Override
	public JComponent getDefaultFocusableComponent() {
		return mDefaultFoscusableComponent;
	}

	@Override
	public void setDefaultFocusableComponent(JComponent component) {
		mDefaultFoscusableComponent = component;
	}
}
