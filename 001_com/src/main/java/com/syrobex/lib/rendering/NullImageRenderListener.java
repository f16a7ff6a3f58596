/*
 * A render listener whose three callbacks do nothing, for callers that need a listener but ignore
 * render events.
 */
package com.syrobex.lib.rendering;

public class NullImageRenderListener implements ImageRenderListener {
	@Override
	public void beginRenderPass()
	{

	}

	@Override
	public void endRenderPass()
	{

	}

	@Override
	public void needRenderPass()
	{

	}
}
