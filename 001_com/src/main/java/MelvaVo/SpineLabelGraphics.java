/*
 * Keeps the label-only spine annotations of one series view in step with the shared label store.
 * New annotations take their position from the store and are added to a viewport's measurement
 * tool. Moves and renames collect what findAnnotations returns before and after the change into
 * one list; removal collects it before, then the viewport's remaining slice annotations. The base
 * class's generic hooks reach these operations by casting the FixedLayoutAnnotation to
 * LabelOnlySpineAnnotation, which throws ClassCastException for any other kind, and every manager
 * call casts getManager() to SpineLabelManager.
 */
package MelvaVo;

import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Annotation.SpineLabeling.LabelStore;
import Viewer.Imaging.Annotation.SpineLabeling.SpineAnnotationBase;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabel;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelGeometry;
import Viewer.Imaging.SliceDisplay.SliceViewport;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.Iterator;

public class SpineLabelGraphics extends SpineAnnotationBase
{
    public SpineLabelGraphics(final SeriesView seriesView, final SpineLabelManager spineLabelManager) {
        super(seriesView, spineLabelManager);
    }
    
    /**
     * Removes nothing; each label-only annotation in the view is handed the manager's current
     * scheme handler and controller again.
     */
    @Override
    protected void clearAnnotations() {
        for (final Iterator iterator = this.getAnnotations().iterator(); iterator.hasNext();) {
            final LabelOnlySpineAnnotation labelOnlySpineAnnotation = (LabelOnlySpineAnnotation) iterator.next();
            labelOnlySpineAnnotation.setPositioning(((SpineLabelManager)this.getManager()).getSchemeHandler(), ((SpineLabelManager)this.getManager()).getController());
        }
    }
    
    @Override
    public ImmutableList getAnnotations() {
        return SpineLabelGeometry.filterByClass(this.getViewingArea(), LabelOnlySpineAnnotation.class);
    }
    
    /**
     * Position comes from the store for this label; the annotation is registered with the
     * viewport's measurement tool before it is returned.
     */
    protected LabelOnlySpineAnnotation createLabelAnnotation(final SpineLabel spineLabel, final SliceViewport sliceViewport) {
        final Coordinate4D position = this.getSpines().getPosition(spineLabel);
        final LabelOnlySpineAnnotation labelOnlySpineAnnotation = new LabelOnlySpineAnnotation(position, spineLabel, ((SpineLabelManager)this.getManager()).getSchemeHandler(), ((SpineLabelManager)this.getManager()).getController());
        sliceViewport.getMeasurementTool().add(labelOnlySpineAnnotation);
        return labelOnlySpineAnnotation;
    }
    
    @Override
    public LabelStore getSpines() {
        return ((SpineLabelManager)this.getManager()).chooseLabel();
    }
    
    /**
     * Moves the annotation to the stored position of spineLabel; the list holds what
     * findAnnotations returned at the old anchor, then at the new one.
     */
    protected ImmutableList refreshLabel(final LabelOnlySpineAnnotation labelOnlySpineAnnotation, final SpineLabel spineLabel) {
        final ImmutableList.Builder builder = ImmutableList.builder();
        builder.addAll(this.findAnnotations(labelOnlySpineAnnotation));
        labelOnlySpineAnnotation.setAnchorPoint(this.getSpines().getPosition(spineLabel));
        builder.addAll(this.findAnnotations(labelOnlySpineAnnotation));
        return builder.build();
    }
    
    @Override
    protected ImmutableList createSliceAnnotations(final SliceViewport sliceViewport) {
        return this.buildAnnotations(sliceViewport);
    }
    
    /**
     * The result lists the viewport's existing slice annotations first, then those found for the
     * newly created label annotation.
     */
    @Override
    protected ImmutableList createAnnotations(final SpineLabel spineLabel, final SliceViewport sliceViewport) {
        final ImmutableList.Builder builder = ImmutableList.builder();
        builder.addAll(this.findSliceAnnotations(sliceViewport));
        builder.addAll(this.findAnnotations(this.createLabelAnnotation(spineLabel, sliceViewport)));
        return builder.build();
    }
    
    /**
     * Renames in place: results for the old label come first, then those for the new one.
     */
    protected ImmutableList relabel(final SpineLabel spineLabel, final LabelOnlySpineAnnotation labelOnlySpineAnnotation) {
        final ImmutableList.Builder builder = ImmutableList.builder();
        builder.addAll(this.findAnnotations(labelOnlySpineAnnotation));
        labelOnlySpineAnnotation.setLabel(spineLabel);
        builder.addAll(this.findAnnotations(labelOnlySpineAnnotation));
        return builder.build();
    }
    
    /**
     * Results gathered before removal come first, then the slice annotations left in the viewport
     * afterwards.
     */
    protected ImmutableList removeAnnotation(final LabelOnlySpineAnnotation labelOnlySpineAnnotation, final SliceViewport sliceViewport) {
        final ImmutableList.Builder builder = ImmutableList.builder();
        builder.addAll(this.findAnnotations(labelOnlySpineAnnotation));
        sliceViewport.getMeasurementTool().remove(labelOnlySpineAnnotation);
        builder.addAll(this.findSliceAnnotations(sliceViewport));
        return builder.build();
    }
    
    /**
     * This hook removes the annotation from the viewport.
     */
    @Override
    protected ImmutableList createRelabels(final FixedLayoutAnnotation annotationMarker, final SliceViewport sliceViewport) {
        return this.removeAnnotation((LabelOnlySpineAnnotation)annotationMarker, sliceViewport);
    }
    
    /**
     * This hook moves the annotation to the label's stored position.
     */
    @Override
    protected ImmutableList createRemovals(final FixedLayoutAnnotation annotationMarker, final SpineLabel spineLabel) {
        return this.refreshLabel((LabelOnlySpineAnnotation)annotationMarker, spineLabel);
    }
    
    /**
     * This hook renames the annotation.
     */
    @Override
    protected ImmutableList createUpdates(final SpineLabel spineLabel, final FixedLayoutAnnotation annotationMarker) {
        return this.relabel(spineLabel, (LabelOnlySpineAnnotation)annotationMarker);
    }
    
    @Override
    protected FixedLayoutAnnotation createAnnotation(final SpineLabel spineLabel, final SliceViewport sliceViewport) {
        return this.createLabelAnnotation(spineLabel, sliceViewport);
    }
}
