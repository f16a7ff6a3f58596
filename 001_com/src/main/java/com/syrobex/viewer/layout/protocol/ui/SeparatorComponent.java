/*
 * Separator whose updateUI always installs a SeparatorUI built for this component, and which keeps
 * the item that owns it.
 */
package com.syrobex.viewer.layout.protocol.ui;

import javax.swing.JSeparator;

class SeparatorComponent extends JSeparator {
	final SeparatorItem item;

	SeparatorComponent(final SeparatorItem item) {
		super();
		this.item = item;
	}

	@Override
	public void updateUI() {
		setUI(new SeparatorUI(this));
	}
}
