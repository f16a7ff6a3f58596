package Viewer.MouseHandler;

import GuiUtilities.Event.EventQueueUtilities;
import GuiUtilities.Util.GuiUtilities.BaseRobot;
import GuiUtilities.Util.GuiUtilities.SwingRobot;
import GuiUtilities.Util.GuiUtilities;

import MelvaVo.Point2DUtil;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;

import com.google.common.base.Preconditions;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.AWTException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;

/**
 * Abstract class that wraps the mouse cursor when dragging 
 */
public abstract class CursorWrappingMouseHandler extends MouseHandler 
{
    private final BaseViewerFrame frame;
    private final GuiUtilities.BaseRobot robot;
    private Point2D lastPoint;
    private boolean cursorWrapped;
    private boolean dragging;

    /**
     * Create a new abstract cursor wrapping mouse handler with the specified frame
     * @param frame the owner viewer frame
     */
    public CursorWrappingMouseHandler(BaseViewerFrame frame)
    {
        // Falls back to a robot that never moves the mouse when a real one cannot be created, so
        // wrapping still runs but the cursor stays put.
        this(frame, createRobot());
    }
    
    /**
     * Create a new abstract cursor wrapping mouse handler with the specified frame and robot
     * @param frame the owner viewer frame
     * @param robot the mouse controller robot
     */
    protected CursorWrappingMouseHandler(BaseViewerFrame frame, GuiUtilities.BaseRobot robot)
    {
        this.robot = Preconditions.checkNotNull(robot);
        this.frame = Preconditions.checkNotNull(frame);
        // Starts at the origin so centerCursor has a point even if release comes before any press.
        this.lastPoint = Point2DUtil.point(0.0, 0.0);
        this.dragging = false;
    }
    
    /**
	* {@inheritDoc}
	**/
    @Override
	public void onPress(ImageView imageView, Point2D overlayPoint)
	{
    	EventQueueUtilities.ensureEventDispatcherThread();
    	
    	// Each drag starts unwrapped so the first delta is applied as given.
    	cursorWrapped = false;
    	dragging = true;
    	    	
		// Copied so the stored point stays fixed even if the caller later changes the point it
		// passed in.
		lastPoint = Point2DUtil.copy(overlayPoint);
		hideCursor(imageView, overlayPoint);
    }

	/**
	* {@inheritDoc}
	**/
    @Override
	public void onRelease(ImageView imageView, Point2D overlayPoint)
	{
		EventQueueUtilities.ensureEventDispatcherThread();
		
		// The cursor goes back to where the drag began, so the user sees it where they pressed
		// rather than where wrapping left it.
		centerCursor(imageView);
		// The default cursor is restored on a later event-queue turn, after the release handling
		// has finished.
		restoreCursorLater(imageView);
		dragging = false;
    }

    /**
	* {@inheritDoc}
	**/
    @Override
	public final void onDrag(ImageView imageView, Point2D overlayPoint, Point2D deltaInOverlaySpace)
	{
		EventQueueUtilities.ensureEventDispatcherThread();
		
		// A drag with no press seen first starts one here, so the drag state and the hidden cursor
		// are always set up.
		if (!dragging)
			onPress(imageView, overlayPoint);

		// The delta is kept before it may be zeroed, so wrap detection still sees the real
		// movement.
		Point2D originalDrag = Point2DUtil.copy(deltaInOverlaySpace);
		
		// The drag right after a wrap carries the jump the robot made, not user movement, so it is
		// applied as zero.
		if (cursorWrapped)
		{
			deltaInOverlaySpace = Point2DUtil.point(0.0, 0.0);
			cursorWrapped = false;
		}
		
		// A wrap only sets the flag; this drag's own delta is still applied, and the next drag is
		// the one suppressed.
		if (wrapCursor(imageView, overlayPoint, originalDrag))
			cursorWrapped = true;

		applyDrag(imageView, deltaInOverlaySpace);
    }

    /**
     * Receives the delta to apply, which is zero on the drag right after a cursor wrap.
     */
    protected abstract void applyDrag(ImageView imageView, Point2D deltaInOverlaySpace);

	protected BaseViewerFrame getFrame()
	{
		return frame;
	}

	/**
	 * Package visible so the null-robot fallback can be used directly.
	 */
	static GuiUtilities.BaseRobot createRobot()
    {
		try
		{
			return new GuiUtilities.SwingRobot();
		}
		catch (AWTException e)
		{
			DebugUtilities.printWarning("Failed to create robot for wrapping cursor - Some viewing tools may not function properly ");
			return new NullRobot();
		}
    }

	// wraps along the x-axis. Returns the value of x that causes the mouse to wrap
	// around if there is overflow along the x-axis. Returns -1 otherwise.	
    private double overflowX(Rectangle bounds, Point2D currentLocation, Point2D delta)
    {
    	double rightEdge = rightEdge(bounds);
    	
		// The cursor past one edge is sent to the opposite edge. Returning -1 works as "no wrap"
		// only because the bounds here start at a non-negative inset.
		if (currentLocation.getX() > rightEdge)
			return bounds.getX();
		else if (currentLocation.getX() < bounds.getX())
			return rightEdge;
		else
			return -1.0;
    }
    
	// wraps along the y-axis. Returns the value of y that causes the mouse to wrap
	// around if there is overflow along the y-axis. Returns -1 otherwise.
    private double overflowY(Rectangle bounds, Point2D currentLocation, Point2D delta)
    {
    	double bottomEdge = bottomEdge(bounds);
    	
		if (currentLocation.getY() > bottomEdge)
			return bounds.getY();
		else if (currentLocation.getY() < bounds.getY())
			return bottomEdge;
		else
			return -1.0;
    }

	private static double rightEdge(Rectangle bounds)
	{
		return bounds.getX() + bounds.getWidth();
	}

	private static double bottomEdge(Rectangle bounds)
	{
		return bounds.getY() + bounds.getHeight();
	}

	private static Rectangle getWrapBounds(ImageView imageView) 
	{
		//returns the bounds inside which the drag should be done: the view inset by a quarter of its size on each side
		int dx = (int)(imageView.getBounds().getWidth() * 0.25);
		int dy = (int)(imageView.getBounds().getHeight() * 0.25);
		
		// Built in the view's own coordinates with its origin at 0,0, to match the points that
		// moveCursor converts to screen coordinates.
		Rectangle bounds = new Rectangle(imageView.getWidth(), imageView.getHeight());
		// For a 400x200 view, dx=100 and dy=50, which gives bounds x=100, y=50, 200x100.
		bounds.grow(-dx, -dy);
		
		return bounds;
	}
	
	private void moveCursor(ImageView imageView, double x, double y)
	{
		if (robot == null)
			return;
		
		Point screenLocation = new Point((int)x, (int)y);
		SwingUtilities.convertPointToScreen(screenLocation, imageView);
		robot.mouseMove(screenLocation.x, screenLocation.y);
	}
	
	//returns true if the cursor had to be wrapped around as a result of the drag
	private boolean wrapCursor(ImageView imageView, Point2D currentLocation, Point2D delta)
	{
    	Rectangle bounds = getWrapBounds(imageView);
    	
    	// A jump of at least half the bounds is taken as the robot's own wrap move, or as a large
    	// drag, so no second wrap happens.
    	if (isOutsideBounds(delta, bounds))
    		return false;

    	double wrapAroundX = overflowX(bounds, currentLocation, delta);
    	double wrapAroundY = overflowY(bounds, currentLocation, delta);
    	
    	boolean isWrapAroundX = wrapAroundX >= 0;
    	boolean isWrapAroundY = wrapAroundY >= 0;
    	boolean isWrapAround = (isWrapAroundX || isWrapAroundY);
    	
    	if (isWrapAround)
    		moveCursor(imageView, isWrapAroundX ? wrapAroundX : currentLocation.getX(), isWrapAroundY ? wrapAroundY : currentLocation.getY());
    	
    	return isWrapAround;
	}

	private boolean isOutsideBounds(Point2D delta, Rectangle bounds)
	{
		// For bounds 200 wide, any x delta with a size of 100 or more counts here.
		return Math.abs(delta.getX()) >= bounds.getWidth() / 2 || Math.abs(delta.getY()) >= bounds.getHeight() / 2;
	}
	
	private void hideCursor(ImageView imageView, Point2D location)
	{
		getFrame().getViewingArea().setCursor(GuiUtilities.getBlankCursor());
	}

	private void restoreCursorLater(ImageView imageView)
	{
		RestoreCursorTask task = new RestoreCursorTask(this);
		SwingUtilities.invokeLater(task);
	}

	private void centerCursor(ImageView imageView)
	{
		// Subclasses can override toViewPoint to map the stored point into view coordinates; by
		// default it truncates to whole pixels.
		Point viewPoint = toViewPoint(imageView, lastPoint);
		moveCursor(imageView, viewPoint.getX(), viewPoint.getY());
	}

	protected Point toViewPoint(ImageView imageView, Point2D lastPoint)
	{
		return new Point((int)lastPoint.getX(), (int)lastPoint.getY());
	}
}
