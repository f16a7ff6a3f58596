/*
 * Spine labeling manager that owns one SpineLabelState for positions, one SpineLabelingController
 * and a SpineLabelGraphics for each series view. Positions are written to the state through
 * setLabelPosition, and the graphics objects read them back through chooseLabel. reloadLabels
 * walks every series view sharing this manager's frame of reference and reapplies the scheme
 * handler and controller to each label-only annotation in it.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Annotation.SpineLabeling.LabelStore;
import Viewer.Imaging.Annotation.SpineLabeling.LabelingCallback;
import Viewer.Imaging.Annotation.SpineLabeling.LabelingOrder;
import Viewer.Imaging.Annotation.SpineLabeling.SpineAnnotationBase;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabel;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelGeometry;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelListener;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingController;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingManagerBase;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingScheme;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.Coordinate4D;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class SpineLabelManager extends SpineLabelingManagerBase
{
    private final SpineLabelListener layout;
    /**
     * Series views are held as weak keys, so an entry can vanish once its view is no longer
     * strongly referenced elsewhere; the synchronized wrapper serialises single calls, but
     * iterating it still needs the map's lock.
     */
    private final Map annotationSets;
    private final SpineLabelState state;
    
    public SpineLabelManager(final BaseViewerFrame baseViewerFrame, final FrameOfReference frameOfReference, final LabelingCallback labelingCallback, final SpineLabelState state, final LabelingOrder labelingOrder, final SpineLabelingScheme spineLabelingScheme) {
        super(baseViewerFrame, frameOfReference, labelingCallback, labelingOrder, spineLabelingScheme);
        this.state = state;
        this.layout = new SpineLabelingController(this);
        this.annotationSets = Collections.synchronizedMap(new WeakHashMap<Object, Object>());
        // Called last, once state, controller and map are all assigned.
        this.initialize();
    }
    
    @Override
    public SpineLabelListener getController() {
        return this.layout;
    }
    
    @Override
    protected Map getAnnotationControllers() {
        return this.annotationSets;
    }
    
    /**
     * Returns the single state object shared by every graphics set; getLabelModel returns the same
     * one.
     */
    public SpineLabelState chooseLabel() {
        return this.state;
    }
    
    @Override
    protected void setLabelPosition(final SpineLabel spineLabel, final Coordinate4D coordinate4D) {
        this.chooseLabel().storePosition(spineLabel, coordinate4D);
    }
    
    /**
     * A new graphics set replaces any earlier one stored for the same view.
     */
    protected SpineLabelGraphics createAnnotationSet(final SeriesView seriesView) {
        final SpineLabelGraphics spineLabelGraphics = new SpineLabelGraphics(seriesView, this);
        this.annotationSets.put(seriesView, spineLabelGraphics);
        return spineLabelGraphics;
    }
    
    @Override
    public void reloadLabels() {
        final Iterator<SeriesView> iterator = this.getMainFrame().getViewingArea().getSeriesViews().iterator();
    nextView:
        while (iterator.hasNext()) {
            final SeriesView seriesView = iterator.next();
            if (this.getFrameOfReference() != SpineLabelGeometry.frameOfReferenceOf(seriesView)) {
                continue;
            }
            final Iterator iterator2 = SpineLabelGeometry.filterByClass(seriesView, LabelOnlySpineAnnotation.class).iterator();
            while (true) {
                if (!iterator2.hasNext()) {
                    // Ends the inner loop and moves on to the next series view.
                    continue nextView;
                }
                final MeasurementTool measurementTool = (MeasurementTool)iterator2.next();
                ((LabelOnlySpineAnnotation)measurementTool).setPositioning(this.getSchemeHandler(), this.layout);
            }
        }
    }
    
    @Override
    protected SpineAnnotationBase createAnnotationController(final SeriesView seriesView) {
        return this.createAnnotationSet(seriesView);
    }
    
    @Override
    public LabelStore getLabelModel() {
        return this.chooseLabel();
    }
}
