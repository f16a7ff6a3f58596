/*
 * Base class for measurement tools that pair a drawn outline with a movable text label: subclasses
 * supply geometry, hit testing, text measurement and control-point handling, while this class
 * routes each request to either the subclass or the owned MeasurementText. Drawing runs in a fixed
 * order: a scale check that may reset state, the text position update, the subclass outline, then
 * the text. The label is placed automatically by computeAnchor until the user drags it, after
 * which a stored offset from the tool's anchor keeps it in place relative to the tool.
 */
package Viewer.Imaging.MeasurementTools;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;

import com.google.common.annotations.VisibleForTesting;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public abstract class MeasurementGraphic extends AnnotatedMeasurementTool {

    /**
     * Identity token for the text label; methods below compare against it with == to send drags
     * and lookups to the text element instead of the subclass.
     */
    protected static final ControlPointId OUTLINE =
            new ControlPointId("measurement-text-outline", ControlPointId.TRANSLATE);

    public static final String DEGREES = "degrees";

    public static final String CM = "cm";
    public static final String SQ_CM = "sq. cm";
    public static final String CUBIC_CM = "cubic cm";

    public static final String PIXELS = "pixels";
    public static final String SQ_PIXELS = "sq. pixels";
    public static final String CUBIC_PIXELS = "cubic pixels";

    public static final String ANGLE = "Angle";
    public static final String LENGTH = "Length";
    public static final String VOLUME = "Volume";
    public static final String AREA = "Area";
    public static final String SD = "SD";
    public static final String MEAN = "Mean";

    public static final String ORTHO = "Ortho";
    public static final String REF = "Ref";
    public static final String REFERENCE = "Reference";

    public static final String ANGLE_WITH = "Angle with ";

    /**
     * The dataset and image id are fixed for the tool's life and are used to read calibration,
     * magnification and the value checkScaleChanged watches.
     */
    private final ImageDataset dataset; // Created with the tool, can not change
    private final ImageId imageId;
    // Offset of the text anchor from the tool's anchor, set once the text was moved
    private Coordinate4D controlPoint = null;

    private final MeasurementText textElement;
    /**
     * Cached from the last call that had a Graphics2D, so buildPainter, which passes none, can
     * still place the text.
     */
    private Rectangle2D textBounds;

    /**
     * Starting at 0 with dirty true makes the first checkScaleChanged always call resetState.
     */
    private double lastScale = 0;
    private boolean dirty = true;

    /**
     * The anchor is set before the text element exists, and the text starts at the same location
     * as the tool.
     */
    MeasurementGraphic(ImageDataset dataset, ImageId imageId, Coordinate4D location) {
        this.dataset = dataset;
        this.imageId = imageId;
        setAnchorPoint(location);
        textElement = new MeasurementText(this, location);
    }

    /**
     * The offset is copied so the two tools never share one mutable coordinate; textBounds,
     * lastScale and dirty start fresh, so the copy resets and re-measures on its first draw.
     */
    protected MeasurementGraphic(MeasurementGraphic toCopy) {
        super(toCopy);
        dataset = toCopy.dataset;
        imageId = toCopy.imageId;
        textElement = new MeasurementText(this, toCopy.getTextElement());
        controlPoint = (toCopy.controlPoint != null) ? new Coordinate4D(toCopy.controlPoint) : null;
    }

    public ImageDataset getDataset() {
        return dataset;
    }

    public ImageId getImageId() {
        return imageId;
    }

    protected ImageParameters getImageParameters() {
        return dataset.getImageParameters(imageId);
    }

    protected abstract Coordinate4D computeAnchor(
            Graphics2D g2,
            SliceDisplayContext sliceDisplayContext,
            double textWidth,
            double textHeight);

    protected abstract void drawOutline(
            Graphics2D g2,
            SliceDisplayContext sliceDisplayContext);

    @Override
    protected final void drawContent(Graphics2D g2, SliceDisplayContext sliceDisplayContext) {
        // Runs first so any resetState triggered by a changed scale happens before the text is
        // positioned and the outline drawn.
        checkScaleChanged();

        getTextElement().setEmphasized(isEmphasized());
        // Position must be updated before drawing the outline, since drawOutline may rely on where
        // the text now sits.
        updateTextPosition(g2, sliceDisplayContext);

        drawOutline(g2, sliceDisplayContext);

        getTextElement().drawContent(g2, sliceDisplayContext);
    }

    public abstract RenderableLayer buildRenderable(final Graphics2D g2,
            final SliceDisplayContext sliceDisplayContext);

    @Override
    public final RenderableLayer buildPainter(final Graphics2D g2,
            final SliceDisplayContext sliceDisplayContext) {
        final RenderableLayer parent = buildRenderable(g2, sliceDisplayContext);

        // No Graphics2D is passed, so the text is placed from the cached textBounds or the stored
        // offset instead of being re-measured.
        updateTextPosition(null, sliceDisplayContext);
        parent.addAll(getTextElement().buildPainter(g2, sliceDisplayContext).getChildren());

        return parent;
    }

    protected abstract boolean isHit(Coordinate4D location, double proximity);

    @Override
    protected final boolean isNearOutline(Coordinate4D location, double proximity) {
        // The text label counts as part of the tool, so clicking the label selects the
        // measurement.
        return isHit(location, proximity) ||
                getTextElement().isNearOutline(location, proximity);
    }

    protected abstract Coordinate4D getControlPointPosition(ControlPointId controlPoint);

    @Override
    protected final Coordinate4D getControlPointLocation(ControlPointId controlPoint) {
        // The text's position is reported through its own TOOL_OUTLINE point, while every other id
        // goes to the subclass.
        if (OUTLINE == controlPoint) {
            return getTextElement().getControlPointLocation(TOOL_OUTLINE);
        }
        return getControlPointPosition(controlPoint);
    }

    public abstract Rectangle measureText(Graphics2D g2, SliceDisplayContext sliceDisplayContext);

    @Override
    public final Rectangle getBounds(Graphics2D g2, SliceDisplayContext sliceDisplayContext) {
        // The subclass's measured rectangle is unioned with the label's bounds, so repaint areas
        // cover both the geometry and the text.
        return measureText(g2, sliceDisplayContext)
                .union(getTextElement().getBounds(g2, sliceDisplayContext));
    }

    public abstract void dragTo(Coordinate4D destination);

    @Override
    public final void drag(Coordinate4D destination) {
        final ControlPointId controlPoint = getActiveControlPoint();
        if (NO_CONTROL_POINT == controlPoint) {
            return;
        }

        if (OUTLINE == controlPoint) {
            moveTextTo(destination);
        } else {
            dragTo(destination);
        }
    }

    protected void onStateChanged(boolean isSelected, boolean isHighlighted) {
    }

    @Override
    protected final void updateSelected(boolean isSelected, boolean isHighlighted) {
        // The superclass state is updated first, then the subclass hook, then the label, so the
        // label's selection follows the tool's.
        super.updateSelected(isSelected, isHighlighted);
        onStateChanged(isSelected, isHighlighted);
        getTextElement().setSelected(isSelected);
    }

    @Override
    public final boolean isComplete() {
        return getTextElement().isComplete();
    }

    @Override
    protected final void onViewUpdated(ImageView imageView, boolean milestoneReached) {
        // The label only reacts to view updates while the tool is highlighted, and is always told
        // it is not a temporary annotation.
        if (isHighlighted()) {
            getTextElement().onViewUpdated(imageView, false);
        }
    }

    @Override
    protected final void onDeselect() {
        getTextElement().onDeselect();
    }

    public void onControlPointMoved(ControlPointId controlPoint, Coordinate4D destination) {
    }

    @Override
    public final void dragTo(ControlPointId controlPoint, Coordinate4D location) {
        // For the label point the text is moved by its own control point before the subclass hook
        // and the superclass handle the same move.
        if (OUTLINE == controlPoint) {
            getTextElement().dragTo(TOOL_OUTLINE, location);
        }

        onControlPointMoved(controlPoint, location);
        super.dragTo(controlPoint, location);
    }

    /**
     * Default finds no point of its own, so subclasses without extra handles fall through to the
     * superclass search.
     */
    public ControlPointId findOwnControlPoint(Coordinate4D location, double proximity) {
        return NO_CONTROL_POINT;
    }

    @Override
    public final ControlPointId findControlPoint(Coordinate4D location, double proximity) {
        // The label is checked first, so where the text overlaps a handle the label wins the hit.
        if (getTextElement().isNearOutline(location, proximity)) {
            return OUTLINE;
        } else {
            ControlPointId controlPoint = findOwnControlPoint(location, proximity);
            if (controlPoint != NO_CONTROL_POINT) {
                return controlPoint;
            } else {
                return super.findControlPoint(location, proximity);
            }
        }
    }

    public final void setText(String[] text) {
        getTextElement().setLines(text);
    }

    /**
     * getText returns the plain stored lines, while getLabelLines returns what is displayed, which
     * can include the result-number prefix.
     */
    public final String[] getText() {
        return getTextElement().getLinesCopy();
    }

    public final String[] getLabelLines() {
        return getTextElement().getLines();
    }

    protected MeasurementText getTextElement() {
        return textElement;
    }

    public final Coordinate4D getControlPoint() {
        // Returns a copy so callers cannot shift the label by mutating the result; null means the
        // label is still auto-placed.
        return (controlPoint != null) ? new Coordinate4D(controlPoint) : null;
    }

    public final void setControlPoint(Coordinate4D controlPoint) {
        // Stored as given; passing null returns the label to automatic placement on the next
        // position update.
        this.controlPoint = controlPoint;
    }

    /**
     * Records where the text now sits relative to the tool's anchor; for example, a text anchor at
     * (10, 5) and a tool anchor at (4, 2) store the offset (6, 3), so later moving the tool
     * carries the label along.
     */
    private void moveTextTo(Coordinate4D location) {
        getTextElement().moveBy(location);
        controlPoint = getTextElement().getAnchorPoint().minus(getAnchorPoint());
    }

    /**
     * A user-set offset takes priority over automatic placement; without one, computeAnchor needs
     * measured bounds, and if neither exists the text keeps its previous anchor.
     */
    private void updateTextPosition(Graphics2D g2, SliceDisplayContext sliceDisplayContext) {
        if (g2 != null) {
            textBounds = getTextElement().computeTextBounds(g2, sliceDisplayContext);
        }

        Coordinate4D position = null;
        if (controlPoint != null) {
            position = controlPoint.plus(getAnchorPoint());
        } else if (textBounds != null) {
            position = computeAnchor(
                    g2,
                    sliceDisplayContext,
                    textBounds.getWidth(),
                    textBounds.getHeight());
        }

        if (position != null)
            getTextElement().setAnchorPoint(position);
    }

    protected boolean isCalibrated() {
        return dataset.isCalibrated(imageId);
    }

    protected double getPixelSpacing() {
        return dataset.getMagnificationFactor(imageId);
    }

    /**
     * The handle size is derived from the scaled line width, so handles grow and shrink with the
     * stroke.
     */
    protected final void drawPoint(Graphics2D g2, Point2D location) {
        float lineWidth = getScaledLineWidth(g2);

        HandlePainter.paintHandle(g2, location.getX(), location.getY(), getHandleSize(lineWidth));
    }

    protected final void drawControlPoint(
            Graphics2D g,
            SliceDisplayContext sliceDisplayContext,
            ControlPointId controlPoint) {
        // The control point is converted from world to screen coordinates before painting.
        final Point2D p = sliceDisplayContext.worldToScreenPoint(
                getControlPointLocation(controlPoint));
        drawPoint(g, p);
    }

    @VisibleForTesting
    void checkScaleChanged() {
        // When the value read from the dataset differs from the last seen one, or invalidate was
        // called, resetState runs once and the flag is cleared.
        final double currentScale = dataset.getImageProgress(imageId);
        if (currentScale != lastScale || dirty) {
            resetState();
            lastScale = currentScale;
            dirty = false;
        }
    }

    /**
     * Forces a resetState at the next draw even if the watched value has not changed.
     */
    public void invalidate() {
        dirty = true;
    }
}
