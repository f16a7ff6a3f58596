/*
 * Draws a reference line on this view where the plane of a linked slice display meets this view's
 * image plane, and keeps that line current from viewer frame events. A subclass supplies the
 * linked slice, and isSliceAllowed limits which displays can be linked. Hash events, and other
 * events from the linked display, go through refreshFor, which relinks before updateLines runs;
 * other events from this view only rerun updateLines. updateLines maps the linked plane through
 * any registration transform, intersects it with this view's plane, and hands line, dash style and
 * slice label to the LineOverlay, which also paints and bounds the tool.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewEvent;
import Viewer.Event.ImageViewHashEvent;
import Viewer.Event.ImageViewSourceEvent;
import Viewer.Gui.Mainframe.ViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.SliceDisplay.LineOverlay;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;
import Viewer.Imaging.SliceDisplay.SliceViewport;

import com.syrobex.lib.imaging.transform.BoundedLine;
import com.syrobex.lib.imaging.transform.BoundedPlane;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ImageGrid;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.EventObject;

public abstract class AbstractReferenceLineTool extends AbstractSliceSelector implements EventListener
{
   /**
    * Passed to isOrthogonal to decide whether planes with no intersection still get a dashed
    * projected line.
    */
   private static final double TOLERANCE = 1e-4;
   /**
    * Holds the current line, dash style and label; paint, bounds, getBounds and isVisible all
    * delegate to it.
    */
   protected LineOverlay       referenceLineRenderer;

   public AbstractReferenceLineTool(ImageView imageView)
   {
	  super(imageView);
	  referenceLineRenderer = new LineOverlay();
   }

   /**
    * Supplies the display that updateLines draws against; a null return clears the line and label.
    */
   protected abstract SliceViewport getLinkedSlice();

   @Override
   protected boolean isSliceAllowed(SliceViewport other)
   {
	  // A link needs a non-null display in the same frame of reference or one reachable by a
	  // registration transform, isSameDataset true, a displayed dataset instance other than this
	  // view's, and a slice plane on both sides.
	  return other != null && (isSameFrameOfReference(other) || hasRegistration(other)) && isSameDataset(other)
			 && getImageView().getSliceDisplay().getDisplayedDataset() != other.getDisplayedDataset()
			 && getImageView().getSliceDisplay().getSliceImagePlane() != null && other.getSliceImagePlane() != null;
   }

   @Override
   public void onWindowOpened(ViewerFrame frame)
   {
	  // These registrations must match the removals in onWindowClosed, so the tool gets no events
	  // from a closed frame.
	  frame.addEventListener(ImageViewHashEvent.class, this);
	  frame.addEventListener(ImageViewEvent.class, this);
	  frame.addEventListener(ImageViewSourceEvent.class, this);
   }

   @Override
   public void onWindowClosed(ViewerFrame frame)
   {
	  frame.removeEventListener(ImageViewHashEvent.class, this);
	  frame.removeEventListener(ImageViewEvent.class, this);
	  frame.removeEventListener(ImageViewSourceEvent.class, this);
   }

   @Override
   public void eventReceived(EventObject e)
   {
	  // Events that arrive while this view's context is detached are dropped before any cast or
	  // lookup.
	  if (!getImageView().getContext().isAttached())
	  {
		 return;
	  }
	  // The cast requires every source of the three registered event types to be an ImageView.
	  ImageView source = (ImageView)e.getSource();
	  if (!accepts(source))
	  {
		 return;
	  }
	  if (e instanceof ImageViewHashEvent)
	  {
		 // A hash event from an accepted view always relinks to that view's display.
		 refreshFor(source);
	  }
	  else if (e instanceof ImageViewEvent || e instanceof ImageViewSourceEvent)
	  {
		 // Events from the linked display (a scroll by wheel or key among them) relink and redraw.
		 // Events from this view only recompute the line against the current link.
		 if (source.getSliceDisplay() == getSelectedSlice())
		 {
			refreshFor(source);
		 }
		 else if (source == getImageView())
		 {
			refreshLines();
		 }
	  }
   }

   @Override
   public void paint(Graphics2D g, SliceDisplayContext context)
   {
	  referenceLineRenderer.paint(g, context);
   }

   @Override
   public Rectangle bounds(Graphics2D g, SliceDisplayContext context)
   {
	  return referenceLineRenderer.bounds(g, context);
   }

   @Override
   public Rectangle getBounds(SliceDisplayContext sliceDisplayContext)
   {
	  return referenceLineRenderer.getBounds(sliceDisplayContext);
   }

   @Override
   public boolean isVisible()
   {
	  return referenceLineRenderer.isVisible();
   }

   private void updateLines()
   {
	  SliceViewport slice = getLinkedSlice();
	  BoundedPlane imagePlane = getImageView().getSliceDisplay().getSliceImagePlane();
	  if (slice == null || !slice.isSliceValid() || imagePlane == null)
	  {
		 // With no valid link or no image plane, line and label are both cleared so nothing stale
		 // stays drawn.
		 referenceLineRenderer.setLine((BoundedLine)null);
		 referenceLineRenderer.setLabel((String)null);
		 return;
	  }
	  BoundedPlane transformedPlane = projectPlane(slice);
	  boolean dash = false;
	  // If there is no intersection and the planes are not nearly orthogonal, setLine receives
	  // null.
	  BoundedLine line = imagePlane.intersect(transformedPlane);
	  // Nearly orthogonal planes without an intersection get a dashed projected line.
	  if (line == null && isNearlyOrthogonal(imagePlane, transformedPlane))
	  {
		 line = imagePlane.projectedIntersection(transformedPlane);
		 dash = true;
	  }
	  referenceLineRenderer.setLine(line);
	  referenceLineRenderer.setDashed(dash);
	  // The label is the reference slice index plus one, so index 0 shows "1".
	  referenceLineRenderer.setLabel(Integer.toString(slice.getReferenceSliceLocation().getIndex() + 1));
   }

   /**
    * Events of this view and of views showing another display set count; the other views of this
    * display set show its own slices, whose lines would fall on the image itself.
    */
   private boolean accepts(ImageView source)
   {
	  return source == getImageView() || !isSameDisplaySet(source);
   }

   private boolean isNearlyOrthogonal(BoundedPlane p1, BoundedPlane p2)
   {
	  return p1.isOrthogonal(p2, TOLERANCE);
   }

   protected void refreshLines()
   {
	  updateLines();
	  getImageView().refresh();
   }

   protected void refreshFor(ImageView other)
   {
	  // A null view leaves the link and the line unchanged.
	  if (other != null)
	  {
		 // The link must be set before updateLines so that getLinkedSlice can see the new
		 // display.
		 setSelectedSlice(other.getSliceDisplay());
		 updateLines();
		 getImageView().refresh();
	  }
   }

   private BoundedPlane projectPlane(SliceViewport slice)
   {
	  BoundedPlane bp = slice.getSliceImagePlane();
	  // With no transform between the two frames, the slice plane is used as it is, which covers
	  // the same-frame case.
	  CoordinateTransform t = findTransform(slice);
	  if (t == null)
	  {
		 return bp;
	  }
	  ImageGrid grid = slice.getReferenceImageParameters().getImageGrid();
	  Coordinate4D origin = grid.getOrigin();
	  Coordinate4D x = grid.getImageRowVector();
	  Coordinate4D y = grid.getImageColumnVector();
	  // The grid origin goes through transformPoint and the row and column directions through
	  // transformVector, rebuilding the plane in this view's frame of reference.
	  return new BoundedPlane(t.transformPoint(origin), t.transformVector(x), t.transformVector(y));
   }

   private boolean hasRegistration(SliceViewport slice)
   {
	  return findTransform(slice) != null;
   }

   private CoordinateTransform findTransform(SliceViewport slice)
   {
	  // Looks up a transform from the linked slice's frame of reference to this view's; it returns
	  // null when either frame is missing or no usable transform is cached.
	  return RegistrationDataFeature.findTransform(getImageView().getMainframe(), slice.getReferenceImageParameters()
			 .getFrameOfReference(), getImageView().getSliceDisplay().getReferenceImageParameters().getFrameOfReference());
   }
}
