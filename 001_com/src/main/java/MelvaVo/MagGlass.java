/*
 * Draws a square magnified inset over an image view by driving a second slice viewport built from
 * the view's own viewport. Presses and drags arrive through onPress and onDrag. These either move
 * the square, whose centre is stored as fractions of the view size, or resize it, storing the side
 * as a fraction of the smaller view dimension in preferences. Each paint runs ensureDisplay,
 * syncDisplay and then panToCenter before rendering. The visible flag is set by requestRepaint and
 * cleared by close, and it gates the handles, hit tests and the reloading of the size.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;
import Viewer.Imaging.SliceDisplay.SliceViewport;

import com.syrobex.dcmtojpeg.lib.ScaleRuler.Axis;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.WindowLevel;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.lib.rendering.AnchorPoint;
import com.syrobex.lib.rendering.util.RenderingUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

public class MagGlass
{
	/**
	 * Zoom within this distance of 1.0 is snapped to exactly 1.0 in syncDisplay.
	 */
	private static final double SNAP_TOLERANCE = 0.01;
	/**
	 * A resize is kept only if both sides would exceed this many pixels.
	 */
	private static final int MIN_SIZE_PX = 50;
	/**
	 * Passed to the scale ruler as its margin.
	 */
	private static final int SCALE_PRECISION = 3;
	/**
	 * Floor for magnification, and the target zoom for MG datasets in ensureDisplay.
	 */
	private static final double MIN_SCALE = 1.0;
	private static final double DEFAULT_RELATIVE_SIZE = 0.5;
	/**
	 * Package-private so MagGlassRepaintListener can repaint the view.
	 */
	final ImageView view;
	private final PreferenceNodeInterface preferences;
	/**
	 * Inner viewport, null until the first paint creates it and again after releaseDisplay.
	 */
	private SliceViewport display;
	/**
	 * Square centre as fractions of the view width and height, so it keeps its relative place when
	 * the view is resized.
	 */
	private double offsetX;
	private double offsetY;
	private double relativeSize;
	/**
	 * Pointer offset from the square's centre at press time, so a drag keeps the grab point under
	 * the cursor instead of snapping the centre to it.
	 */
	private double dragOffsetX;
	private double dragOffsetY;
	private Rectangle lastBounds;
	private boolean visible = false;
	private boolean resizing = false;
	private boolean active = false;
	/**
	 * Target ratio of the inner viewport's zoom to the source viewport's zoom.
	 */
	private double magnification = 1;

	public MagGlass(ImageView view, PreferenceNodeInterface preferences)
	{
		this.view = view;
		this.preferences = preferences;
	}

	public boolean isActive()
	{
		return active;
	}

	public Rectangle getBounds()
	{
		return computeBounds();
	}

	/**
	 * Before any paint this returns the shared EMPTY_BOUNDS constant; otherwise it returns a new
	 * copy of the last painted bounds.
	 */
	public Rectangle getBoundsCopy()
	{
		if (lastBounds == null)
		{
			return MagGlassOverlay.EMPTY_BOUNDS;
		}
		else
		{
			return new Rectangle(lastBounds);
		}
	}

	/**
	 * Steps by 0.1 with a floor at MIN_SCALE and no ceiling; e.g. 1.05 decreased gives 0.95, which
	 * is clamped to 1.0.
	 */
	public void changeMagnification(boolean increase)
	{
		final double stepSize = 0.1;
		if (increase)
		{
			magnification += stepSize;
		}
		else
		{
			magnification -= stepSize;
		}
		if (magnification <= MIN_SCALE)
		{
			magnification = MIN_SCALE;
		}
	}

	public void setActive(boolean active)
	{
		// While the glass is shown, deactivation is ignored and only close can clear active;
		// activation always goes through.
		if (visible && !active)
		{
			return;
		}

		this.active = active;
	}

	/**
	 * Only the first call while hidden shows the glass and repaints; later calls return at once.
	 */
	public void requestRepaint()
	{
		if (visible)
			return;

		visible = true;
		view.repaint();
	}

	public SliceViewport getDisplay()
	{
		return display;
	}

	/**
	 * Repeated calls do nothing; the next paint recreates the viewport through ensureDisplay.
	 */
	public void releaseDisplay()
	{
		if (display == null)
			return;

		display.dispose();
		display = null;
	}

	boolean isOverResizeHandle(Point2D p)
	{

		Rectangle bounds = computeBounds();
		if (!visible || bounds == null)
			return false;

		// The hit area is the 32-pixel square in the bottom-right corner, where drawCorners places
		// the resize icon 16 pixels in.
		final int imageSize = 32;
		Rectangle horizontalHandle = new Rectangle((int) bounds.getMaxX() - imageSize, (int) bounds.getMaxY() - imageSize, imageSize,
				imageSize);
		return horizontalHandle.contains(p);
	}

	boolean isOverCloseHandle(Point2D p)
	{
		Rectangle bounds = computeBounds();
		if (!visible || bounds == null)
			return false;

		// The hit area is the 32-pixel square in the top-right corner, where the close icon is
		// drawn.
		final int imageSize = 32;
		Rectangle closeHandle = new Rectangle((int) bounds.getMaxX() - imageSize, (int) bounds.getMinY(), imageSize, imageSize);
		return closeHandle.contains(p);
	}

	boolean containsPoint(Point2D p)
	{
		Rectangle bounds = computeBounds();
		if (!visible || bounds == null)
			return false;
		return bounds.contains(p);
	}

	/**
	 * The resize handle is checked before the close handle, and both before a move; a press on
	 * resize only arms resizing, and a press on close hides the glass.
	 */
	public void onPress(final Point2D p)
	{
		if (visible)
		{
			if (isOverResizeHandle(p))
			{
				resizing = true;
				return;
			}
			else
			{
				resizing = false;
				if (isOverCloseHandle(p))
				{
					close();
					return;
				}
			}
		}

		// This also resets resizing on the hidden-glass path, which skipped the block above.
		resizing = false;
		Rectangle bounds = computeBounds();
		if (visible && bounds != null && bounds.contains(p))
		{
			// E.g. centre (200,150) and press (210,140) give offsets (10,-10), so the centre stays
			// 10 px left of and 10 px below the pointer.
			dragOffsetX = p.getX() - bounds.getCenterX();
			dragOffsetY = p.getY() - bounds.getCenterY();
		}
		else
		{
			// A press outside, or on a hidden glass, uses zero offsets, so the centre jumps to the
			// pointer.
			dragOffsetX = 0;
			dragOffsetY = 0;
		}
		onDrag(p);
	}

	public void onDrag(Point2D p)
	{
		if (resizing)
		{
			resize(p);
		}
		else
		{
			Dimension viewSize = view.getViewDimension();
			// E.g. pointer (310,200) with offset (10,0) in a 600x400 view stores offsets
			// (0.5,0.5).
			offsetX = (p.getX() - dragOffsetX) / viewSize.getWidth();
			offsetY = (p.getY() - dragOffsetY) / viewSize.getHeight();
			view.repaint();
		}
	}

	void paint(Graphics2D g)
	{
		// ensureDisplay must run first, because syncDisplay and panToCenter dereference display.
		ensureDisplay();
		syncDisplay();
		panToCenter();
		Color color = g.getColor();
		g.setColor(Color.BLACK);
		this.drawMagnifiedContent(g);
		if (visible)
		{
			drawCorners(g);
		}
		g.setColor(color);
		// Recorded after drawing so isVisible can compare against what is on screen.
		lastBounds = computeBounds();
	}

	// Square sized relative to the smaller view dimension, centred at the stored relative offset
	private Rectangle computeBounds()
	{
		Dimension viewSize = view.getViewDimension();
		Dimension newSize = new Dimension();
		int smallDim = Math.min(viewSize.width, viewSize.height);
		// While the glass is hidden, the size is re-read from preferences on each call; once it is
		// shown, the in-memory value is used. E.g. an 800x600 view, size 0.5 and offsets (0.5,0.5)
		// give a 300-pixel square at (250,150).
		if (!visible)
			relativeSize = loadRelativeSize();
		double size = smallDim * relativeSize;
		newSize.setSize(size, size);
		double centerX = (offsetX * viewSize.getWidth());
		double centerY = (offsetY * viewSize.getHeight());
		return new Rectangle((int) (centerX - newSize.getWidth() / 2), (int) (centerY - newSize.getHeight() / 2), (int) Math.abs(size),
				(int) Math.abs(size));
	}

	private void drawCorners(Graphics2D g)
	{
		Rectangle bounds = computeBounds();
		Image resizeCorner = ViewerIconLoader.loadIcon("resizeCorner.png").getImage();
		Image closeCorner = ViewerIconLoader.loadIcon("closeCorner.png").getImage();

		g.drawImage(resizeCorner, (int) bounds.getMaxX() - 16, (int) bounds.getMaxY() - 16,
				null);

		g.drawImage(closeCorner, (int) bounds.getMaxX() - 32, (int) bounds.getMinY() + 4, null);
	}

	private void drawMagnifiedContent(Graphics2D g)
	{
		// Renders the inner viewport offscreen at the glass size, overlays the ruler, then draws
		// the image at the glass position with a caption and a black border.
		Dimension size = computeBounds().getSize();
		BufferedImage magGlassImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D offscreen = (Graphics2D) magGlassImage.getGraphics();
		display.renderSlice(offscreen, size);
		Graphics2D vectorDisplay = RenderingUtils.createVectorRenderingGraphics(offscreen);
		Rectangle ImageBounds = computeBounds();
		try
		{
			// The ruler reads only the width and height of these clip bounds and anchors itself at
			// the image origin.
			display.setClipBounds(ImageBounds);
			drawScaleRuler(vectorDisplay);
		}
		finally
		{
			vectorDisplay.dispose();
		}

		g.setColor(getBorderColor());
		g.drawImage(magGlassImage, null, ImageBounds.x, ImageBounds.y);
		offscreen.dispose();
		// E.g. an inner zoom of 1.0 over a source zoom of 0.5 gives the caption "2.0x   100%".
		String sourceZoomStr = String.format("%.0f", (display.getAbsoluteZoom() * 100));
		String magStr = String.format("%.1f", (display.getAbsoluteZoom() / this.getViewDisplay().getAbsoluteZoom()));
		String info = (magStr + "x" + "   " + sourceZoomStr + "%");
		g.drawString(info, ImageBounds.x + 20, (int) (ImageBounds.y + (ImageBounds.getHeight())) - 20);
		g.setColor(Color.BLACK);
		g.drawRect(ImageBounds.x, ImageBounds.y, ImageBounds.width, ImageBounds.height);
	}

	private void panToCenter()
	{
		Rectangle bounds = computeBounds();
		// Maps the glass centre through the source viewport to a world point, locates that point
		// in the inner viewport's slice coordinates, and pans so it sits at half the source image
		// size.
		Point2D.Double screenCenter = new Point2D.Double(bounds.getCenterX(), bounds.getCenterY());
		SliceDisplayContext sourceDisplayContext = this.getViewDisplay().createSliceContext();
		Coordinate4D focalPointCoordinate = sourceDisplayContext.screenToWorldCoordinate(screenCenter);
		Point2D centerPoint = display.createSliceContext().worldToSlicePoint(focalPointCoordinate);
		// E.g. a 512-wide image with the point at x 300 gives panX 256 - 300 = -44.
		double panX = getViewDisplay().getImageParameters().getWidth() / 2 - centerPoint.getX();
		double panY = getViewDisplay().getImageParameters().getHeight() / 2 - centerPoint.getY();
		display.setPan(panX, panY);
	}

	// Mirrors the source viewport's image, window/level, size, orientation and zoom
	private void syncDisplay()
	{
		SliceViewport source = this.getViewDisplay();

		// Stays null when the inner viewport has no valid image, so the equals test below is false
		// and navigation runs.
		ImageId imageIdx = null;
		if (display.hasValidImage())
		{
			imageIdx = display.getCurrentImageId();
		}

		if (!source.getCurrentImageId().equals(imageIdx))
		{
			display.getDisplayedDataset().getNavigator().navigateTo(source.getReferenceSliceLocation());
			display.getMutableDisplayParameters().setAnchorPoint(AnchorPoint.Center);
		}

		if (Math.abs(source.getSavedLocation() - display.getSavedLocation()) > 0.001)
		{
			display.markSourceImageModified();
		}

		WindowLevel newWindowLevel = source.getDisplayParameters().getWindowLevel();
		if (!newWindowLevel.equals(display.getDisplayParameters().getWindowLevel()))
		{
			display.getMutableDisplayParameters().setWindowLevel(newWindowLevel);
		}

		Dimension newPanelDimension = computeBounds().getSize();
		if (!display.getPanelSize().getSize().equals(newPanelDimension))
		{
			display.setPanelSize(newPanelDimension);
		}

		// Inversion is toggled rather than set, so it runs only when the two flags differ.
		if (display.getDisplayParameters().getColourmapParameters().isInverted() != source.getDisplayParameters().getColourmapParameters()
				.isInverted())
		{
			display.getMutableDisplayParameters().getColourmapParameters().invert();
		}

		// Flips and rotation are copied together whenever any one of them differs.
		if (display.getDisplayParameters().getFlipX() != source.getDisplayParameters().getFlipX()
				|| display.getDisplayParameters().getFlipY() != source.getDisplayParameters().getFlipY()
				|| display.getDisplayParameters().getRotationAngle() != source.getDisplayParameters().getRotationAngle())
		{
			display.setFlipX(source.getDisplayParameters().getFlipX());
			display.setFlipY(source.getDisplayParameters().getFlipY());
			display.setRotationAngle(source.getDisplayParameters().getRotationAngle());
		}

		// E.g. a source zoom of 0.4 and magnification 2.52 give 1.008, which snaps to 1.0.
		if ((Math.abs(display.getAbsoluteZoom() / source.getAbsoluteZoom() - this.magnification) > 0.001))
		{

			double adjustedZoom = source.getAbsoluteZoom() * magnification;
			if (Math.abs(adjustedZoom - 1) < SNAP_TOLERANCE)
			{
				adjustedZoom = 1;
			}
			display.setAbsoluteZoom(adjustedZoom);
		}
	}

	/**
	 * Starting magnification is 2, except for MG datasets shown below 100%, where it puts the
	 * glass at 100%; e.g. a source zoom of 0.25 gives 4.
	 */
	private void ensureDisplay()
	{
		if (display != null)
		{
			return;
		}

		relativeSize = loadRelativeSize();
		SliceViewport viewport = getViewDisplay();
		display = new SliceViewport(viewport);
		display.setRenderRequestHandler(new MagGlassRepaintListener(this));
		display.getMutableDisplayParameters().setAnchorPoint(AnchorPoint.Center);
		double currentZoom = getViewDisplay().getAbsoluteZoom();
		Modality mod = view.getContext().getDataset().getModality();
		if (mod == Modality.MG && currentZoom < MIN_SCALE)
			magnification = MIN_SCALE / currentZoom;
		else
			magnification = 2;
	}

	private void drawScaleRuler(Graphics2D g)
	{
		Color color = getBorderColor();
		RulerOverlay scaleRuler = new RulerOverlay(Axis.BOTH, color, 1);
		SliceDisplayContext sliceContext = display.createSliceContext();
		Rectangle clipBounds = new Rectangle(0, 0, display.getClipBounds().width, display.getClipBounds().height);
		scaleRuler.setMargin(SCALE_PRECISION);
		scaleRuler.setColor(color);
		scaleRuler.setBounds(clipBounds);
		scaleRuler.paint(g, sliceContext);

	}

	private Color getBorderColor()
	{
		return view.getContext().getMainFrame().getPreferences().getTextOverlayColour();
	}

	/**
	 * grow adds the pointer's overshoot to both sides, so the square stays centred and only its
	 * width feeds relativeSize. E.g. a 300-px glass with the pointer 20 px past the edge gives
	 * 340, and 340/600 = 0.567 is saved. Sizes of 50 px or less are dropped, but the view still
	 * repaints.
	 */
	private void resize(Point2D p)
	{
		Rectangle bounds = new Rectangle(computeBounds());
		bounds.grow((int) (p.getX() - bounds.getMaxX()), (int) (p.getY() - bounds.getMaxY()));
		if (bounds.getWidth() > MIN_SIZE_PX && bounds.getHeight() > MIN_SIZE_PX)
		{
			Dimension dim = view.getViewDimension();
			int limitingDimension = Math.min(dim.width, dim.height);
			this.relativeSize = bounds.getSize().getWidth() / limitingDimension;
			saveRelativeSize();
		}
		view.repaint();
	}

	private double loadRelativeSize()
	{
		String key = "Mag Glass Relative Size";
		double v = preferences.getDouble(key, DEFAULT_RELATIVE_SIZE);
		return v;

	}

	private void saveRelativeSize()
	{
		String key = "Mag Glass Relative Size";
		preferences.putDouble(key, relativeSize, loadRelativeSize());
	}

	public void close()
	{
		// Both flags are cleared directly, bypassing the setActive guard that ignores deactivation
		// while the glass is shown.
		this.visible = false;
		this.active = false;
		view.repaint();
	}

	/**
	 * True after activation until the first requestRepaint shows the glass.
	 */
	public boolean isActiveAndNotVisible()
	{
		return (this.isActive() && !visible);
	}

	private SliceViewport getViewDisplay()
	{
		return view.getSliceDisplay();
	}

	public boolean isOutside(Point2D p)
	{
		// A hidden glass never reports a point as outside, so the mouse handler treats such a
		// press as a press on the glass.
		if (!visible)
			return false;
		return !containsPoint(p);
	}
}
