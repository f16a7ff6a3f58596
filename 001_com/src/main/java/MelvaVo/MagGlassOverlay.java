/*
 * Adapts a MagGlass to the viewer's overlay interface, painting and reporting bounds only while
 * the glass is active and EMPTY_BOUNDS otherwise; closing the window releases the glass's inner
 * viewport.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class MagGlassOverlay implements ViewerWindowListener
{
	public static final Rectangle EMPTY_BOUNDS = new Rectangle(0, 0, 0, 0);

	private final MagGlass glass;

	public MagGlassOverlay(MagGlass glass)
	{
		this.glass = glass;
	}

	@Override
	public void onWindowOpened(final ViewerFrame window)
	{

	}

	@Override
	public void onWindowClosed(ViewerFrame frame)
	{
		glass.releaseDisplay();
	}

	@Override
	public boolean isVisible()
	{
		if (!glass.isActive())
		{
			return false;
		}
		// True when the current bounds differ from those recorded at the last paint, such as after
		// a move, a resize or before the first paint.
		return !glass.getBounds().equals(glass.getBoundsCopy());
	}

	@Override
	public void paint(Graphics2D g, SliceDisplayContext imageDispaly)
	{
		if (glass.isActive())
			glass.paint(g);
	}

	@Override
	public Rectangle bounds(Graphics2D g, SliceDisplayContext imageDisplay)
	{
		if (!glass.isActive())
			return EMPTY_BOUNDS;
		return glass.getBounds();
	}

	@Override
	public Rectangle getBounds(SliceDisplayContext imageDisplay)
	{
		if (!glass.isActive())
			return EMPTY_BOUNDS;
		return glass.getBoundsCopy();

	}

	public MagGlass getGlass()
	{
		return glass;
	}
}
