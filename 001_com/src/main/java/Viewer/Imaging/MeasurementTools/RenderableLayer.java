/*
 * A measurement tool that only draws. It holds a list of renderable objects and paints them
 * through RenderableObjectRenderer with the slice's coordinate converter; it has no control
 * points, results or point input. Drawing records the slice context, which later outline hit tests
 * need, and refreshes per-child screen bounding boxes. A layer can be deleted or hit only when it
 * was built as selectable and every child allows selection. A selected layer reports no control
 * point. FreehandMeasurementTool builds one on each paint to show its region.
 */
package Viewer.Imaging.MeasurementTools;

import DataStructures.CollectionUtilities;

import Viewer.Imaging.SliceDisplay.SliceDisplayContext;

import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.RenderableObjectRenderer;
import com.syrobex.lib.rendering.renderableobject.RenderableObject;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Measurement tool wrapper around imaging renderable objects.
 * Keeps track of and delegates to the underlying <code>RenderableObject</code>s.
 */
public class RenderableLayer extends MeasurementTool
{
    /**
     * The list of drawn objects that this layer owns; getChildren returns
     * CollectionUtilities.finalList of it.
     */
    private final List children = Lists.newArrayList();
    private final boolean selectable;
    /**
     * Screen boxes from the last draw; the list is left empty when any child has no box.
     */
    private final List boundingBoxes = Lists.newArrayList();

    /**
     * Context of the most recent draw. It is null until drawContent runs, and while it is null
     * isNearOutline returns false.
     */
    private SliceDisplayContext currentSlice;

    public RenderableLayer(Coordinate4D anchorPoint)
    {
        // Not selectable by default, so isDeletable and isNearOutline return false.
        this(anchorPoint, false);
    }

    public RenderableLayer(Coordinate4D anchorPoint, boolean selectable)
    {
        setAnchorPoint(anchorPoint);
        setHighlighted(true);
        this.selectable = selectable;
    }

    public RenderableLayer(RenderableLayer original)
    {
        super(original);
        // The children list is new and filled with the original's objects, which are shared, not
        // duplicated.
        this.addAll(original.children);
        // The copy is selectable exactly when the original is deletable at this moment, which also
        // requires every child to allow selection.
        this.selectable = original.isDeletable();
    }

    public void add(final RenderableObject object)
    {
        children.add(object);
    }

    public void addAll(final Collection objects)
    {
        children.addAll(objects);
    }

    /** Same as {@link #getChildren()}. */
    public List getAnnotations()
    {
        return getChildren();
    }

    /** Same as {@link #drawContent(Graphics2D, SliceDisplayContext)}. */
    public void render(Graphics2D graphics2D, SliceDisplayContext context)
    {
        drawContent(graphics2D, context);
    }

    public List getChildren()
    {
        return CollectionUtilities.finalList(children);
    }

    @Override
    public boolean isDeletable()
    {
        // Deletable needs the selectable flag and every child to allow selection; an empty
        // selectable layer is deletable.
        if (!this.selectable)
        {
            return false;
        }
        for (Iterator iter = children.iterator(); iter.hasNext();)
        {
            RenderableObject obj = (RenderableObject)iter.next();
            if (!obj.mayBeSelected())
                return false;
        }
        return true;
    }

    @Override
    protected void applyPoint(Coordinate4D currentPoint)
    {
        throw new IllegalStateException("Cannot add new points to a RenderableLayer");
    }

    @Override
    public RenderableLayer buildPainter(Graphics2D graphics2D, SliceDisplayContext p2)
    {
        // Returns a new copy on every call; drawing that copy updates its own bounding boxes and
        // slice, not this layer's.
        return new RenderableLayer(this);
    }

    @Override
    public void drawContent(Graphics2D graphics2D, SliceDisplayContext p2)
    {
        // Bounding boxes are refreshed and the slice stored before painting, so hit tests after
        // this draw use this slice.
        updateBoundingBoxes(graphics2D, p2);
        currentSlice = p2;
        // The tool's own painting runs first, then the children are drawn over it.
        paint(graphics2D);
        RenderableObjectRenderer.drawRenderableObjects(graphics2D, children, p2.getConverter());
    }

    private void updateBoundingBoxes(Graphics2D graphics2D, SliceDisplayContext p2)
    {
        // Cleared first and filled only after every child returns a box, so a partial set is never
        // kept. With three children where the second returns null, the list stays empty.
        boundingBoxes.clear();
        List newBoxes = Lists.newArrayList();
        for (RenderableObject child : (List<RenderableObject>) children)
        {
            final Rectangle box = child.getBoundingBox(graphics2D, p2.getConverter());
            if (box == null)
            {
                // if any are null, punt.
                return;
            }
            newBoxes.add(box);
        }
        boundingBoxes.addAll(newBoxes);
    }

    @Override
    public Rectangle getBounds(final Graphics2D graphics2D, final SliceDisplayContext p2)
    {
        // Claims the whole panel regardless of where the children lie; an 800×600 panel gives (0,
        // 0, 800, 600).
        final Dimension sz = p2.getPanelSize();
        return new Rectangle(0, 0, (int)sz.getWidth(), (int)sz.getHeight());
    }

    @Override
    protected Coordinate4D getControlPointLocation(ControlPointId cpid)
    {
        return getAnchorPoint();
    }

    @Override
    protected ControlPointId getControlPointAt(int index)
    {
        throw new ArrayIndexOutOfBoundsException("No control points for RenderableLayer: index " + index + " is not valid");
    }

    @Override
    protected int getControlPointCount()
    {
        return 0;
    }

    @Override
    public int getMeasurementCount()
    {
        return 0;
    }

    @Override
    public String getResultLabel(int index)
    {
        throw new ArrayIndexOutOfBoundsException("No results for RenderableLayer: index " + index + " is not valid");
    }

    @Override
    public String getResultUnit(int index)
    {
        throw new ArrayIndexOutOfBoundsException("No results for RenderableLayer: index " + index + " is not valid");
    }

    @Override
    public double getResultAmount(int index)
    {
        throw new ArrayIndexOutOfBoundsException("No results for RenderableLayer: index " + index + " is not valid");
    }

    @Override
    protected Coordinate4D projectPoint(Coordinate4D point)
    {
        return getAnchorPoint();
    }

    @Override
    public boolean isValid()
    {
        return false;
    }

    @Override
    public ControlPointId findControlPoint(final Coordinate4D worldPoint, final double tolerance)
    {
        // A selected layer offers no control point; otherwise the base class search applies.
        if (isSelected())
        {
            return NO_CONTROL_POINT;
        }
        else
        {
            return super.findControlPoint(worldPoint, tolerance);
        }
    }

    @Override
    protected boolean isNearOutline(final Coordinate4D point, final double tolerance)
    {
        // Layers that are not deletable, and layers never drawn, cannot be hit near their outline.
        if (!isDeletable() || currentSlice == null)
        {
            return false;
        }

        // The point is converted once to screen space, then each child is tested against it with a
        // 10-pixel tolerance.
        final Point2D screenPoint = currentSlice.worldToScreenPoint(point);
        for (RenderableObject obj : (List<RenderableObject>) children)
        {
            if (obj.isOverOutline(currentSlice.getConverter(), screenPoint, 10))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public MeasurementTool copy()
    {
        return new RenderableLayer(this);
    }

    @Override
    public void drag(Coordinate4D currentPoint)
    {
        // nothing
    }

    @Override
    protected void resetState()
    {
        // nothing
    }

    @Override
    protected void updateGeometry()
    {
        // nothing
    }

    @Override
    public boolean isFinished()
    {
        // Both isFinished and isValid return false for this layer.
        return false;
    }

    @Override
    public String getToolName()
    {
        return "Renderable Layer";
    }
}
