/*
 * Ignores the states it is given and only pauses the held step view state.
 */
package com.syrobex.viewer.layout.protocol.mammography;

final class LayoutRefreshUpdate implements ViewUpdate
{
	final com.syrobex.viewer.layout.protocol.StepViewState layout;

	LayoutRefreshUpdate(com.syrobex.viewer.layout.protocol.StepViewState layout)
	{
		this.layout = layout;
	}

	@Override
	public void update(Iterable<MammographyViewState> states)
	{
		layout.pause();
	}
}
