/*
 * Fills the whole panel black on every render and returns no render parameters; it is built with a
 * null Provider, so nothing on it may read mProvider.
 */
package Viewer.View3D.Fovia.rendering;

import com.syrobex.lib.rendering.ImageRenderParameters;
import com.syrobex.volumerendering.lib.client.VolumeRenderingException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

class NullRenderer extends AbstractRenderer {
	NullRenderer() {
		super(null);
	}

	@Override
	public ImageRenderParameters render(RenderEvent event)
			throws VolumeRenderingException {

		Graphics2D g2d = event.getGraphics2d();
		g2d.setColor(Color.BLACK);
		Dimension panelSize = event.getPanelSize();
		g2d.fillRect(0, 0, panelSize.width, panelSize.height);
		return null;
	}
}
