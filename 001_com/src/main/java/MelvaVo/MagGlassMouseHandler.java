/*
 * Mouse handler for the magnifier tool that routes each gesture to the view's glass or to a
 * stack-scroll handler. A press outside a shown glass sets delegating, so the drag goes to stack
 * scroll and the release does too if it also lands outside; other presses activate the glass and
 * forward to MagGlass.onPress. The wheel changes magnification over an active glass and scrolls
 * elsewhere. Static helpers locate the glass through the view's first MagGlassOverlay and are
 * shared with the fallback wrapper.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.MouseHandler.MouseHandler;
import Viewer.MouseHandler.StackScrollMouseHandler;

import java.awt.Cursor;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.ImageIcon;

public class MagGlassMouseHandler extends MouseHandler
{
	/**
	 * Resize-arrow cursor shown over the glass's resize handle.
	 */
	private static final Cursor MAG_GLASS_CURSOR = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
	private StackScrollMouseHandler defaultHandler;
	/**
	 * Set for a gesture that began outside a shown glass.
	 */
	private boolean delegating = false;

	public MagGlassMouseHandler(BaseViewerFrame f)
	{
		defaultHandler = new StackScrollMouseHandler(f);
	}

	@Override
	public void onPress(ImageView imageView, Point2D p)
	{
		if (!isUsable(imageView))
			return;
		if (isOutsideGlass(imageView, p))
		{
			delegating = true;
			defaultHandler.onPress(imageView, p);
			return;
		}
		delegating = false;
		// The cursor is hidden over the glass body while it is held, and shows the resize arrow
		// over the handle.
		Cursor curr = this.getGlass(imageView).isOverResizeHandle(p) ? MAG_GLASS_CURSOR : ViewerCursors.BLANK_CURSOR;
		imageView.getContext().getMainFrame().setCursor(curr);
		this.getGlass(imageView).setActive(true);
		this.getGlass(imageView).onPress(p);
	}

	private boolean isOutsideGlass(ImageView imageView, Point2D p)
	{
		return this.getGlass(imageView).isOutside(p);
	}

	@Override
	public void onRelease(ImageView imageView, Point2D p)
	{
		if (!isUsable(imageView))
			return;
		// Otherwise the glass is asked to deactivate, which MagGlass ignores while it is shown,
		// and the tool cursor is restored.
		if (delegating && isOutsideGlass(imageView, p))
		{
			delegating = false;
			defaultHandler.onRelease(imageView, p);
			return;
		}
		this.getGlass(imageView).setActive(false);
		imageView.getContext().getMainFrame().setCursor(getCursor());
		imageView.repaint();
	}

	@Override
	public void onWheel(ImageView imageView, MouseWheelEvent e)
	{
		if (!isUsable(imageView))
			return;
		if (this.getGlass(imageView).isActive() && this.getGlass(imageView).getBounds().contains(e.getPoint()))
		{
			// Negative rotation (wheel up) zooms in; e.g. rotation -1 adds 0.1 to magnification.
			this.getGlass(imageView).changeMagnification(e.getWheelRotation() < 0 ? true : false);
			imageView.repaint();
		}
		else
			defaultHandler.onWheel(imageView, e);
	}

	@Override
	public void onDrag(ImageView imageView, Point2D start, Point2D end)
	{
		if (!isUsable(imageView))
			return;
		if (delegating)
		{
			defaultHandler.onDrag(imageView, start, end);
			return;
		}
		// A drag whose start point lies outside the view deactivates the glass instead of moving
		// it.
		if (!imageView.contains((int) start.getX(), (int) start.getY()))
		{
			this.getGlass(imageView).setActive(false);
			imageView.repaint();
		}
		else
			this.getGlass(imageView).onDrag(start);
	}

	private static boolean isUsable(ImageView imageView)
	{
		// Requires a view whose dataset is loaded and available and which holds a glass overlay.
		return (imageView != null && !imageView.getDataset().isLoading() && !imageView.getDataset().isUnavailable() && getGlass(imageView) != null);
	}

	static boolean isGlassActiveAndNotVisible(ImageView imageView)
	{
		if (!isUsable(imageView))
			return false;
		return getGlass(imageView).isActiveAndNotVisible();
	}

	@Override
	public boolean isDragPermitted()
	{
		return true;
	}

	@Override
	public Cursor getCursor()
	{
		return ViewerCursors.MAG_GLASS_CURSOR;
	}

	@Override
	public ImageIcon getIcon()
	{
		return ViewerIconLoader.loadScaledIcon("magGlass.png", 18, 18);
	}

	@Override
	public Cursor getCursorAt(ImageView imageView, Point2D startPoint)
	{
		// Checked in order: resize handle, close handle, outside the glass, and finally the tool
		// cursor.
		if (!isUsable(imageView))
			return getCursor();
		if (this.getGlass(imageView).isOverResizeHandle(startPoint))
		{
			return MAG_GLASS_CURSOR;
		}
		if (this.getGlass(imageView).isOverCloseHandle(startPoint))
		{
			return Cursor.getDefaultCursor();
		}
		if (isOutsideGlass(imageView, startPoint))
		{
			return (this.defaultHandler.getCursor());
		}
		return getCursor();
	}

	public static MouseHandler wrapWithFallback(final MouseHandler wrapped)
	{
		return new MagGlassDelegatingMouseHandler(wrapped);
	}

	private static MagGlass getGlass(ImageView view)
	{
		MagGlassOverlay overlay = getOverlay(view);
		return overlay == null ? null : overlay.getGlass();
	}

	static MagGlassOverlay getOverlay(ImageView view)
	{
		if (view == null)
		{
			return null;
		}
		List<?> overlays = view.getItemsOfType(MagGlassOverlay.class);
		MagGlassOverlay overlay = overlays.isEmpty() ? null : (MagGlassOverlay) overlays.get(0);
		return overlay;
	}

	public static void closeGlass(ImageView imageView)
	{
		MagGlass magGlass = getGlass(imageView);
		if (magGlass != null)
		{
			magGlass.close();
		}
	}

	/**
	 * Shows an armed glass and returns true so the caller can treat the press as consumed.
	 */
	public static boolean tryRepaintGlass(ImageView imageView)
	{
		if (!isUsable(imageView))
			return false;
		if (getGlass(imageView).isActive())
		{
			getGlass(imageView).requestRepaint();
			return true;
		}
		return false;
	}
}
