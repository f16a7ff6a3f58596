/*
 * Invisible measurement that groups volume region tools under one result index and labels itself
 * "V" plus that index. Callers add and remove regions. getTotalValue sums computeResults over them
 * in list order, and getUniqueItems maps each region through a MeasurementValueTransformer and
 * drops equal results. The tool takes no points and cannot be dragged, drawn, hit or deleted:
 * applyPoint and drag throw UnsupportedOperationException, and the drawing, bounds and result
 * methods return empty values. The complete and highlighted flags are plain state kept for
 * callers.
 */
package MelvaVo;

import DataStructures.CollectionUtilities;

import Viewer.Imaging.MeasurementTools.ControlPointId;
import Viewer.Imaging.MeasurementTools.MeasurementText;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.RenderableLayer;
import Viewer.Imaging.MeasurementTools.VolumeRegionTool;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;

import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class VolumeOfInterestMeasurement
    extends MeasurementTool
{
    public VolumeOfInterestMeasurement(int resultIndex)
    {
        super();
        // Only addItem fills this list, so every entry is a VolumeRegionTool, as the casts in
        // getFirstRegion and getTotalValue require.
        this.items = new ArrayList();
        this.markedComplete = false;
        // The roi text belongs to this tool and is anchored at the zero coordinate.
        roi = new MeasurementText(this, Coordinate4D.ZERO_COORD);
        // The index is stored as the result value, which getResultText formats; for example, 3
        // gives "V3".
        setResultValue(resultIndex);
    }

    public void addItem(VolumeRegionTool volumeOfInterest)
    {
        // Duplicates are allowed, and getTotalValue counts each entry.
        items.add(volumeOfInterest);
    }

    public void removeItem(VolumeRegionTool volumeOfInterest)
    {
        // Following List.remove, only the first equal entry is removed.
        items.remove(volumeOfInterest);
    }

    public boolean hasItems()
    {
        return !items.isEmpty();
    }

    public VolumeRegionTool getFirstRegion()
    {
        // Returns null rather than throwing when there are no regions.
        return hasItems() ? (VolumeRegionTool)items.get(0) : null;
    }

    public double getTotalValue()
    {
        // An empty list sums to 0.0.
        double total = 0.0D;
        for (Iterator it = items.iterator(); it.hasNext();) {
            VolumeRegionTool item = (VolumeRegionTool)it.next();
            total += item.computeResults();
        }

        return total;
    }

    public boolean isMarkedComplete()
    {
        return markedComplete;
    }

    public void setMarkedComplete(boolean complete)
    {
        this.markedComplete = complete;
    }

    @Override
    public String getResultText()
    {
        return formatLabel(getResultValue());
    }

    public MeasurementText getRoi()
    {
        return roi;
    }

    public List getUniqueItems()
    {
        MeasurementValueTransformer transformer = new MeasurementValueTransformer(this);
        // Each region is mapped through the transformer, then the HashSet drops equal values, so
        // the order of the returned list is not defined.
        List list = CollectionUtilities.collect(items, transformer);
        return new ArrayList(new HashSet(list));
    }

    @Override
    public String toString()
    {
        return getResultText();
    }

    public static String formatLabel(int index)
    {
        return "V" + index;
    }

    @Override
    public boolean hasCursorOverride()
    {
        return true;
    }

    @Override
    public boolean isDeletable()
    {
        return false;
    }

    @Override
    public boolean isVisible()
    {
        return false;
    }

    @Override
    protected void applyPoint(Coordinate4D coordinate)
    {
        // The tool is never built point by point, so any attempt fails at once.
        throw new UnsupportedOperationException();
    }

    @Override
    public RenderableLayer buildPainter(Graphics2D graphics, SliceDisplayContext sliceContext)
    {
        return new RenderableLayer(getAnchorPoint());
    }

    @Override
    protected void drawContent(Graphics2D graphics, SliceDisplayContext sliceContext)
    {
    }

    @Override
    public Rectangle getBounds(Graphics2D graphics, SliceDisplayContext sliceContext)
    {
        // An empty rectangle at the origin, so the tool claims no screen area.
        return new Rectangle(0, 0, 0, 0);
    }

    @Override
    protected Coordinate4D getControlPointLocation(ControlPointId controlPointId)
    {
        return getAnchorPoint();
    }

    @Override
    protected ControlPointId getControlPointAt(int controlPointIndex)
    {
        // Together with the zero count below, every index maps to NO_CONTROL_POINT.
        return NO_CONTROL_POINT;
    }

    @Override
    protected int getControlPointCount()
    {
        return 0;
    }

    @Override
    public int getMeasurementCount()
    {
        // There are no individual results: the count is 0, labels and units are null, and amounts
        // are 0.
        return 0;
    }

    @Override
    public String getResultLabel(int resultIndex)
    {
        return null;
    }

    @Override
    public String getResultUnit(int resultIndex)
    {
        return null;
    }

    @Override
    public double getResultAmount(int resultIndex)
    {
        return 0.0D;
    }

    @Override
    protected Coordinate4D projectPoint(Coordinate4D coordinate)
    {
        return coordinate;
    }

    @Override
    public boolean isValid()
    {
        return false;
    }

    @Override
    protected boolean isNearOutline(Coordinate4D position, double tolerance)
    {
        return false;
    }

    @Override
    public MeasurementTool copy()
    {
        // A copy is a new empty tool with result index 0; this instance's regions, flags and index
        // are not carried over.
        return new VolumeOfInterestMeasurement(0);
    }

    @Override
    protected void resetState()
    {
    }

    @Override
    protected void updateGeometry()
    {
    }

    @Override
    public boolean isFinished()
    {
        return false;
    }

    @Override
    public void drag(Coordinate4D coordinate)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getToolName()
    {
        return "Volume of Interest Measurement Tool";
    }

    public void setMarkedHighlighted(boolean highlighted)
    {
        this.markedHighlighted = highlighted;
    }

    public boolean isMarkedHighlighted()
    {
        return markedHighlighted;
    }

    /**
     * Same text as getToolName returns.
     */
    public static final String TOOL_NAME = "Volume of Interest Measurement Tool";
    private final List items;
    private boolean markedComplete;
    private final MeasurementText roi;
    /**
     * Changed only by setMarkedHighlighted and kept separate from any base-class highlighting.
     */
    private boolean markedHighlighted;
}
