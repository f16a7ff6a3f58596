/*
 * ImageRenderer brackets each render with beginRenderPass and endRenderPass, even when rendering
 * throws.
 */
package com.syrobex.lib.rendering;

public interface ImageRenderListener {
	public void beginRenderPass();
	public void endRenderPass();
	public void needRenderPass();
}
