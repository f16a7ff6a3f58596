/*
 * Renders no volume, only draws a fixed long and short message through the volume-load message
 * utility on each render, with null messages replaced by "Unknown Error"; it returns no render
 * parameters.
 */
package Viewer.View3D.Fovia.rendering;

import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.volumerendering.lib.client.VolumeLoadProgressBarUtilities;

import java.awt.Graphics2D;

class MessageRenderer extends AbstractRenderer {
	private final String mLongMsg;
	private final String mShortMsg;

	MessageRenderer(Provider rendererDataProvider, String theLongMsg, String theShortMsg) {
		super(rendererDataProvider);
		mLongMsg = (theLongMsg == null) ? "Unknown Error" : theLongMsg;
		mShortMsg = (theShortMsg == null) ? "Unknown Error" : theShortMsg;
	}

	@Override
	public ImageRenderParameters render(RenderEvent event) {
		Graphics2D g2d = event.getGraphics2d();
		VolumeLoadProgressBarUtilities.drawVolumeLoadMessage(mLongMsg, mShortMsg, g2d, event.getPanelSize());
		return null;
	}
}
