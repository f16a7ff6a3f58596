/*
 * Turns the inner viewport's render requests into a repaint of the view hosting the glass.
 */
package MelvaVo;

import Viewer.Imaging.SliceDisplay.RenderRequestHandler;

class MagGlassRepaintListener implements RenderRequestHandler
{
	final MagGlass glass;

	MagGlassRepaintListener(MagGlass glass)
	{
		this.glass = glass;
	}

	@Override
	public void requestRender()
	{
		glass.view.repaint();
	}
}
