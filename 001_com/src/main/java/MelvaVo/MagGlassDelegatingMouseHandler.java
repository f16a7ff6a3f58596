/*
 * Wraps another mouse handler so that a press on a view whose glass is armed but not shown reveals
 * the glass instead of reaching the wrapped handler. When that press is consumed, the matching
 * drag and release are withheld; otherwise events, cursor and icon pass straight through.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.MouseHandler.MouseHandler;

import java.awt.Cursor;
import java.awt.geom.Point2D;

import javax.swing.ImageIcon;

class MagGlassDelegatingMouseHandler extends MouseHandler
{
	private final MouseHandler wrapped;
	/**
	 * Reset on every press and read by drag and release, so it covers a single gesture.
	 */
	private boolean consumed = false;

	MagGlassDelegatingMouseHandler(MouseHandler wrapped)
	{
		this.wrapped = wrapped;
	}

	@Override
	public void onPress(ImageView e, Point2D p)
	{
		consumed = false;
		if (MagGlassMouseHandler.isGlassActiveAndNotVisible(e))
		{
			consumed = MagGlassMouseHandler.tryRepaintGlass(e);
		}
		else
		{
			wrapped.onPress(e, p);
		}
	}

	@Override
	public void onRelease(ImageView e, Point2D p)
	{
		if (!consumed)
		{
			wrapped.onRelease(e, p);
		}
	}

	@Override
	public void onDrag(ImageView e, Point2D start, Point2D end)
	{
		// Drags are withheld after a consumed press, like its release.
		if (!consumed)
		{
			wrapped.onDrag(e, start, end);
		}
	}

	@Override
	public Cursor getCursor()
	{
		return wrapped.getCursor();
	}

	@Override
	public ImageIcon getIcon()
	{
		return wrapped.getIcon();
	}
}
