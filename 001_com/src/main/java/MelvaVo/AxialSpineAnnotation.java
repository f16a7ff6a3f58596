/*
 * A text annotation that shows spine labels. On each paint of an axial slice it asks its
 * AnnotationSource for labels and draws them joined by '/' at its anchor. labelReady gates hit
 * testing: isNearOutline and findControlPoint only respond after a paint produced labels.
 * anchorFixed and anchorPoint2 keep the label at its first screen position across repaints until a
 * drag releases it. processArea swaps in a new label source for later paints.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Annotation.SpineLabeling.LabelPopupHandler;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabel;
import Viewer.Imaging.MeasurementTools.ControlPointId;
import Viewer.Imaging.MeasurementTools.MeasurementTool;
import Viewer.Imaging.MeasurementTools.RenderableLayer;
import Viewer.Imaging.SliceDisplay.SliceDisplayContext;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.lib.rendering.ImageParameters;
import com.syrobex.lib.rendering.renderableobject.RenderableText;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.util.Iterator;
import java.util.List;

public class AxialSpineAnnotation extends TextAnnotation implements AreaLabelingProcessor {

    /**
     * Set by fixAnchor when a paint drew labels, and cleared when a paint found none or the slice
     * was not axial.
     */
    private boolean labelReady = false;
    private boolean anchorFixed = false;
    /**
     * Screen-space position cached by fixAnchor; used by getViewPoint only while anchorFixed is
     * true.
     */
    private Point2D anchorPoint2 = null;

    private AnnotationSource labeler;

    public AxialSpineAnnotation(Coordinate4D p, AnnotationSource labeler) {
        // Starts with a "-" line, which setLines replaces once labels are found, and is
        // highlighted from creation.
        super(p, new String[] {"-"}, false);
        this.labeler = labeler;
        setHighlighted(true);
    }

    public AxialSpineAnnotation(AxialSpineAnnotation other) {
        super(other.getAnchorPoint(), other.getLinesCopy(), false);
        // The copy resolves the other annotation's source instead of sharing it; anchorFixed and
        // labelReady start out false on the copy.
        labeler = other.labeler.resolve();
    }

    public AxialSpineAnnotation(Coordinate4D viewCoordinate) {
        super(viewCoordinate, new String[] {""}, false);
        labeler = new EmptyAnnotationSource();
    }

    @Override
    public MeasurementTool copy() {
        return new AxialSpineAnnotation(this);
    }

    @Override
    public RenderableLayer buildPainter(Graphics2D g, SliceDisplayContext displayContext) {
        ImageParameters params = displayContext.getImageParameters();
        // While the anchor is fixed, the world anchor is recomputed from the cached screen point,
        // so the label keeps its screen spot when the view moves.
        Point2D anchorPoint2D = getViewPoint(displayContext);
        setAnchorPoint(displayContext.sliceToWorldCoordinate(anchorPoint2D));
        RenderableLayer painter = new RenderableLayer(getAnchorPoint());

        // Labels are only sought when the slice normal maps to the axial orientation.
        if (isAxialSlice(params.getNormalVector())) {
            List spineLabels = findSpineLabels(params, displayContext.getScale());

            List labels = toLabelItems(spineLabels);
            if (!labels.isEmpty()) {
                Point2D anchor = anchorPoint2D;
                // Joiner joins the items' string forms, so items "A" and "B" become "A/B".
                String anchorString = Joiner.on('/').join(labels);

                setLines(new String[] {anchorString});
                painter.add(new RenderableText(anchor, true, anchorString));
                painter.setSelected(isSelected());
                fixAnchor(anchorPoint2D);
                return painter;
            }
        }

        // Reached for non-axial slices or when no labels were found; hit testing is off until a
        // later paint finds labels.
        labelReady = false;
        return painter;
    }

    private List toLabelItems(List spineLabels) {
        ImmutableList.Builder builder = ImmutableList.builder();
        for (Iterator iterator = spineLabels.iterator(); iterator.hasNext();) {
            SpineLabel spineLabel = (SpineLabel) iterator.next();
            builder.add(new SpineLabelItem(spineLabel));
        }
        return builder.build();

    }

    // Keeps the first screen position while the label stays shown, until the label is dragged.
    private void fixAnchor(Point2D anchorPoint2D) {
        // Only the first screen position is kept; later calls leave anchorPoint2 alone until drag
        // clears anchorFixed.
        if (!anchorFixed) {
            anchorPoint2 = anchorPoint2D;
        }
        anchorFixed = true;
        labelReady = true;
    }

    private Point2D getViewPoint(SliceDisplayContext displayContext) {
        if (anchorFixed && anchorPoint2 != null) {
            return anchorPoint2;
        }
        // Without a fixed anchor, the screen point is projected from the stored world anchor.
        return displayContext.worldToSlicePoint(getAnchorPoint());
    }

    private List findSpineLabels(ImageParameters params, double scale) {
        return labeler.getAnnotations(params, scale);
    }

    @Override
    public boolean hasCursorOverride() {
        return true;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isNearOutline(Coordinate4D point, double similarityThreshold) {
        if (!labelReady) {
            return false;
        }
        return super.isNearOutline(point, similarityThreshold);
    }

    @Override
    public ControlPointId findControlPoint(Coordinate4D position, double tolerance) {
        if (!labelReady) {
            return NO_CONTROL_POINT;
        }
        return super.findControlPoint(position, tolerance);
    }

    @Override
    public void drag(Coordinate4D position) {
        super.drag(position);
        // Releasing the fixed anchor makes the next paint take the position from the dragged world
        // anchor and cache it again.
        anchorFixed = false;
    }

    @Override
    protected void onViewUpdated(ImageView imageView, boolean syncOrientation) {
    }

    @Override
    protected void onDeselect() {
    }

    private static boolean isAxialSlice(Coordinate4D sliceNormal) {
        ViewOrientation viewOrientation = ViewOrientation.getViewOrientationFromSliceNormal(sliceNormal);
        return viewOrientation == ViewOrientation.AXIAL;
    }

    @Override
    public String getToolName() {
        return "Axial Spine Annotation";
    }

    @Override
    public String toDebugString() {
        StringBuilder builder = new StringBuilder();
        builder.append(getToolName()).append(" ")
                .append("(").append(Integer.toHexString(System.identityHashCode(this))).append(")")
                .append(" ").append(getResultText()).append(" ");
        return builder.toString();
    }

    @Override
    public void processArea(LabelPopupHandler labelPopupHandler, LabelingEditor editor, SpineLabelingLayer spineLabelingLayer, CandidateSource annotationSource) {
        // Only the candidate source is kept; it is used from the next buildPainter call.
        labeler = annotationSource;
    }
}
