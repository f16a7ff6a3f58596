/*
 * Arrow annotation with a text block held in a separate TextAnnotation. The text position is
 * stored as textOffset, relative to the arrow's start point. Dragging the text outline updates
 * only that offset; any other drag reshapes or moves the arrow and then puts the text back at
 * start plus offset. Hit tests check the text first and report it under a private outline handle.
 * Painting, bounds, selection and completeness combine with or delegate to the text part.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.MeasurementTools.ControlPointId;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.RenderableLayer;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;

import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.awt.Graphics2D;
import java.awt.Rectangle;

public class ArrowTextAnnotation extends ArrowAnnotation
{
    /**
     * Translate handle that stands for the text block. It is mapped to the text part's
     * TOOL_OUTLINE.
     */
    private static final ControlPointId outlineHandle = new ControlPointId("simple-annotation-outline", ControlPointId.TRANSLATE);

    @Override
    protected void drawContent(Graphics2D graphics2D, SliceDisplayContext sliceDisplayContext)
    {
        super.drawContent(graphics2D, sliceDisplayContext);
        this.textPart.drawContent(graphics2D, sliceDisplayContext);
    }

    @Override
    public boolean isComplete()
    {
        // Completion is decided by the text part, even though the arrow itself always reports
        // finished.
        return this.textPart.isComplete();
    }

    @Override
    protected void onViewUpdated(ImageView imageView, boolean z)
    {
        // View updates reach the text only once the arrow is highlighted, that is, after
        // applyPoint or when built from two points.
        if (this.isHighlighted())
        {
            this.textPart.onViewUpdated(imageView, false);
        }
    }

    @Override
    protected void onDeselect()
    {
        this.textPart.onDeselect();
    }

    @Override
    public RenderableLayer buildPainter(Graphics2D graphics2D, SliceDisplayContext sliceDisplayContext)
    {
        RenderableLayer layer = super.buildPainter(graphics2D, sliceDisplayContext);
        // The text renderables join the arrow's layer, so they draw with the arrow's selection and
        // emphasis flags.
        layer.addAll(this.textPart.buildPainter(graphics2D, sliceDisplayContext).getChildren());
        return layer;
    }

    @Override
    public void updateSelected(boolean isSelected, boolean isEmphasized)
    {
        super.updateSelected(isSelected, isEmphasized);
        // Only the selected flag reaches the text part; emphasis stays with the arrow.
        this.textPart.setSelected(isSelected);
    }

    public String[] getTextLines()
    {
        return this.textPart.getLinesCopy();
    }

    public Coordinate4D getTextOffset()
    {
        return new Coordinate4D(this.textOffset);
    }

    @Override
    public MeasurementTool copy()
    {
        return new ArrowTextAnnotation(this);
    }

    @Override
    protected void applyPoint(Coordinate4D point)
    {
        super.applyPoint(point);
        // After super.applyPoint the arrow is highlighted, so the text is refreshed against the
        // frame's currently selected view. Without a frame this step is skipped.
        if (this.isHighlighted() && this.mainframe != null)
        {
            onViewUpdated(this.mainframe.getViewingArea().getSelectedSeriesView().getSelectedView(), false);
        }
    }

    @Override
    public Rectangle getBounds(Graphics2D graphics2D, SliceDisplayContext sliceDisplayContext)
    {
        return super.getBounds(graphics2D, sliceDisplayContext).union(this.textPart.getBounds(graphics2D, sliceDisplayContext));
    }

    @Override
    protected Coordinate4D getControlPointLocation(ControlPointId controlPointId)
    {
        // The private outline handle resolves to the text's outline location; every other id goes
        // to the arrow.
        return outlineHandle != controlPointId ? super.getControlPointLocation(controlPointId)
            : this.textPart.getControlPointLocation(TOOL_OUTLINE);
    }

    @Override
    public ControlPointId findControlPoint(Coordinate4D location, double distance)
    {
        // Text has priority: a point near both the text and the arrow selects the text handle.
        return this.textPart.isNearOutline(location, distance) ? outlineHandle : super.findControlPoint(location, distance);
    }

    @Override
    protected boolean isNearOutline(Coordinate4D location, double distance)
    {
        return super.isNearOutline(location, distance) || this.textPart.isNearOutline(location, distance);
    }

    @Override
    public void dragTo(ControlPointId controlPointId, Coordinate4D location)
    {
        // For the text handle the text is dragged first, and the call still reaches the arrow's
        // dragTo afterwards.
        if (outlineHandle == controlPointId)
        {
            this.textPart.dragTo(TOOL_OUTLINE, location);
        }

        super.dragTo(controlPointId, location);
    }

    @Override
    public void drag(Coordinate4D location)
    {
        ControlPointId activeControlPoint = this.getActiveControlPoint();
        if (activeControlPoint == NO_CONTROL_POINT)
        {
            return;
        }

        if (outlineHandle == activeControlPoint)
        {
            this.dragTextOffset(location);
        }
        else
        {
            // After the arrow changes, the text follows the new start point, so the stored offset
            // is kept.
            super.drag(location);
            this.resetTextPosition();
        }
    }

    @Override
    public String getToolName()
    {
        return "Arrow Text Annotation";
    }

    @Override
    public String toDebugString()
    {
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < this.getTextLines().length; ++i)
        {
            stringBuilder.append("| ").append(this.getTextLines()[i]);
        }

        stringBuilder.append("| textOffset: ").append(formatPoint(this.getTextOffset()))
            .append("| position: ").append(formatPoint(this.getAnchorPoint()))
            .append("| halfVector: ").append(formatPoint(this.getHalfVector()));
        return super.toDebugString() + stringBuilder.toString();
    }

    /**
     * Moves the text, then stores its new outline location minus the start point. For example,
     * text at (15,7) with the start at (10,10) stores an offset of (5,-3).
     */
    private void dragTextOffset(Coordinate4D location)
    {
        this.textPart.drag(location);
        this.textOffset = new Coordinate4D(this.textPart.getControlPointLocation(TOOL_OUTLINE));
        this.textOffset.minusEquals(getStartPoint());
    }

    /**
     * The target is start plus offset, so start (10,10) and offset (5,-3) put the text at (15,7).
     * dragTo on TOOL_OUTLINE at the text's own anchor runs before the drag that moves it.
     */
    private void resetTextPosition()
    {
        Coordinate4D point = new Coordinate4D(getStartPoint());
        point.plusEquals(this.textOffset);
        this.textPart.dragTo(TOOL_OUTLINE, this.textPart.getAnchorPoint());
        this.textPart.drag(point);
    }

    /**
     * Starts an interactive arrow with its text at the same point and a zero offset.
     */
    public ArrowTextAnnotation(Coordinate4D start, final BaseViewerFrame mainframe)
    {
        super(start);
        this.textOffset = Coordinate4D.ZERO_COORD;
        this.mainframe = mainframe;
        this.textPart = new TextAnnotation(start);
        this.resetTextPosition();
    }

    public ArrowTextAnnotation(ArrowTextAnnotation other)
    {
        super(other);
        // This zero offset is replaced at the end of the constructor by the other annotation's
        // offset.
        this.textOffset = Coordinate4D.ZERO_COORD;
        this.textPart = new TextAnnotation(other.textPart);
        this.mainframe = other.mainframe;
        this.textOffset = other.textOffset;
    }

    /**
     * Restores an annotation: start and end go to ArrowAnnotation's finished constructor, lines
     * seed the text part, and the text is placed at start plus textOffset.
     */
    public ArrowTextAnnotation(Coordinate4D start, Coordinate4D end, String[] lines, Coordinate4D textOffset, final BaseViewerFrame mainframe)
    {
        super(start, end);
        this.textOffset = Coordinate4D.ZERO_COORD;
        this.mainframe = mainframe;
        this.textPart = new TextAnnotation(start, lines);
        this.textOffset = textOffset;
        this.resetTextPosition();
    }

    private TextAnnotation textPart;
    /**
     * Text outline location minus the arrow's start point.
     */
    private Coordinate4D textOffset;
    /**
     * May be null; applyPoint checks it before use.
     */
    private final BaseViewerFrame mainframe;

};
