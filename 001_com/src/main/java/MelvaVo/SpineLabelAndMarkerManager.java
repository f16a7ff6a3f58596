/*
 * Manages spine labels for one frame of reference: each label's center and two distance-derived
 * coordinates go into a LabelingModel, and one SpineLabelingLayer per series view is kept in a
 * weak synchronized map. A LabelingEventHandler registered on the session syncs layer visibility
 * through the shared editor. reloadLabels passes each matching view's AreaLabelingProcessor that
 * editor, the view's layer and a live LayerCandidateSource, which is backed by findCandidates.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Annotation.SpineLabeling.LabelStore;
import Viewer.Imaging.Annotation.SpineLabeling.LabelingCallback;
import Viewer.Imaging.Annotation.SpineLabeling.LabelingEvent;
import Viewer.Imaging.Annotation.SpineLabeling.LabelingOrder;
import Viewer.Imaging.Annotation.SpineLabeling.SpineAnnotationBase;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabel;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelGeometry;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelListener;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingManager2;
import Viewer.Imaging.Annotation.SpineLabeling.SpineLabelingScheme;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.transform.BoundedPlane;
import com.syrobex.lib.imaging.transform.Coordinate4D;
import com.syrobex.lib.rendering.ImageParameters;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Spine labeling manager that stores each label with two extra coordinates in a LabelingModel and
 * keeps one SpineLabelingLayer per series view.
 */
public class SpineLabelAndMarkerManager extends SpineLabelingManager2
{
    private final LabelingModel model;
    /**
     * Used only by setLabelPosition to derive each label's two extra coordinates.
     */
    private final double distance;

    private final LabelingEditor editor;

    /**
     * Weak keys drop a view's layer entry once the view is no longer strongly referenced
     * elsewhere; DefaultLabelingEditor iterates this map directly.
     */
    final Map areaLabelings; // map<series view, area labeling>
    private final EventListener changeListener;

    public SpineLabelAndMarkerManager(BaseViewerFrame frame, FrameOfReference frameOfReference, LabelingCallback labelingCallback,
                               LabelingModel model, LabelingOrder labelingOrder, SpineLabelingScheme labelingScheme, double distance)
    {
        super(frame, frameOfReference, labelingCallback, labelingOrder, labelingScheme);
        this.model = model;
        this.distance = distance;
        editor = new DefaultLabelingEditor(this);
        areaLabelings = Collections.synchronizedMap(new WeakHashMap());
        changeListener = createChangeListener();

        // Called only after every field, including the map and listener that the overrides here
        // use, is assigned.
        initialize();
    }

    public LabelingEditor chooseLabel()
    {
        return editor;
    }

    public LabelingModel getModel()
    {
        return model;
    }

    @Override
    protected void setLabelPosition(SpineLabel spineLabel, Coordinate4D coordinate4D)
    {
        // The first coordinate comes from the label and distance, the second from distance alone;
        // all three go into the model, not the base class.
        Coordinate4D firstCoordintate = SpineLabelGeometry.labelPosition(spineLabel, distance);
        Coordinate4D secondCoordinate = SpineLabelGeometry.originOffset(distance);
        getModel().addLabelWithCoordinates(spineLabel, coordinate4D, firstCoordintate, secondCoordinate);
    }


    /**
     * Returns labels whose position is within distance of the image, using each label's typical
     * radius as tolerance. Non-vertebra schemes get at most one label, the first match. Vertebra
     * schemes get every match; with none, the nearest label on each side of the image plane is
     * used, and any result of exactly two is converted by the scheme against the full label list.
     */
    static ImmutableList findCandidates(ImageParameters imageParameters, double distance, LabelStore labelStore, SpineLabelingScheme labelScheme) {
        List res = Lists.newArrayList();
        ImmutableList labels = labelStore.getLabels();
        for (Iterator iterator = labels.iterator(); iterator.hasNext(); ) {

            SpineLabel spineLabel = (SpineLabel) iterator.next();
            if (SpineLabelGeometry.isWithinDistance(labelStore.getPosition(spineLabel), imageParameters, distance, radiusFor(labelScheme, spineLabel))) {
                res.add(spineLabel);
                if (!labelScheme.isVertebraScheme()) {
                    return ImmutableList.copyOf(res);
                }
            }
        }

        if (labelScheme.isVertebraScheme()) {
            // nothing near the image: fall back to the labels on either side of the image plane
            if (res.isEmpty()) {
                // Example: labels at signed distances -5, -2, 3 and 8 from the plane give the pair
                // (-2, 3); if one side has no labels, the pair is empty and so is the result.
                res = findBoundingPair(imageParameters.getImagePlane(), labelStore);
            }
            if (res.size() == 2) {
                return labelScheme.convertPair(ImmutableList.copyOf(res), labels);
            }
        }
        return ImmutableList.copyOf(res);
    }

    /**
     * Null when no layer was made for this view or its weak entry has been dropped.
     */
    private SpineLabelingLayer refreshAnnotations(SeriesView seriesView)
    {
        return (SpineLabelingLayer)areaLabelings.get(seriesView);
    }

    public CandidateSource getLabelingHandler()
    {
        return new LayerCandidateSource(this);
    }

    CandidateSource createSchemeCandidates(LabelStore labelStore, SpineLabelingScheme labelingScheme)
    {
        return new SchemeCandidateSource(this, labelStore, labelingScheme);
    }

    private static double radiusFor(SpineLabelingScheme spineLabelingScheme, SpineLabel spineLabel)
    {
        return spineLabel.getTypicalRadius();
    }

    // nearest label behind and nearest label in front of the plane, or none if either side is empty
    private static ImmutableList findBoundingPair(BoundedPlane boundedPlane, LabelStore labelStore)
    {
        ImmutableList.Builder builder = ImmutableList.builder();
        // Start at minus and plus Double.MAX_VALUE so any negative distance beats below and any
        // positive one beats above.
        double below = -1.7976931348623157E308D;
        double above = 1.7976931348623157E308D;

        SpineLabel spineLabel2 = null;
        SpineLabel spineLabel3 = null;


        SpineLabel spineLabel4;
        for (Iterator iterator = labelStore.getLabels().iterator(); iterator.hasNext(); )
        {
            spineLabel4 = (SpineLabel)iterator.next();
            double signed = signedDistanceToPlane(labelStore.getPosition(spineLabel4), boundedPlane);
            // Strict comparisons exclude labels lying on the plane and keep the first of equally
            // near labels.
            if(signed > below && signed < 0.0D) {
                below = signed;
                spineLabel2 = spineLabel4;
            }
            if(signed < above && signed > 0.0D) {
                above = signed;
                spineLabel3 = spineLabel4;
            }
        }

        if(spineLabel2 != null && spineLabel3 != null)
        {
            builder.add(spineLabel2);
            builder.add(spineLabel3);
        }

        return builder.build();
    }

    private static double signedDistanceToPlane(Coordinate4D coordinate4D, BoundedPlane bp)
    {
        // Positive on the side the normal points to, negative on the other; callers use the sign
        // and the ordering of values.
        return coordinate4D.minus(bp.getOrigin()).spatialDotProduct(bp.getNormal());
    }

    protected SpineLabelingLayer createAreaLabeling(SeriesView seriesView)
    {
        SpineLabelingLayer areaLabeling = new SpineLabelingLayer(seriesView, this);
        // Replaces any earlier layer for the view; refreshAnnotations, getAnnotationControllers
        // and setLabelsVisible all see it through this map.
        areaLabelings.put(seriesView, areaLabeling);
        return areaLabeling;
    }

    @Override
    public void reloadLabels()
    {
        for (Iterator iterator = getMainFrame().getViewingArea().getSeriesViews().iterator(); iterator.hasNext(); )
        {
            SeriesView seriesView = (SeriesView)iterator.next();
            // Reference comparison: a view whose frame of reference is a different object is
            // skipped.
            if(getFrameOfReference() != SpineLabelGeometry.getFrameOfReference(seriesView)) {
                continue;
            }

            for(Iterator iterator1 = SpineLabelGeometry.filterByClass(seriesView, AreaLabelingProcessor.class).iterator(); iterator1.hasNext();)
            {
                AreaLabelingProcessor areaLabelingProcessor = (AreaLabelingProcessor)iterator1.next();
                // The layer may be null; each processor gets a fresh live candidate source.
                areaLabelingProcessor.processArea(getSchemeHandler(), editor, refreshAnnotations(seriesView), getLabelingHandler());
            }
        }

    }

    @Override
    protected Map getAnnotationControllers()
    {
        // The live map, not a copy, so layers created later appear to the caller.
        return areaLabelings;
    }

    @Override
    protected void registerListeners()
    {
        // Registered on the session; dispose removes it from the session.
        getMainFrame().getSession().addEventListener(LabelingEvent.class, changeListener);
        super.registerListeners();
    }

    @Override
    public void dispose()
    {
        // Removes the listener added in registerListeners before the superclass disposes.
        getMainFrame().getSession().removeEventListener(LabelingEvent.class, changeListener);
        super.dispose();
    }

    private EventListener createChangeListener()
    {
        return new LabelingEventHandler(this);
    }

    @Override
    protected SpineAnnotationBase createAnnotationController(SeriesView seriesView)
    {
        return createAreaLabeling(seriesView);
    }

    @Override
    public SpineLabelListener getController()
    {
        // The label listener is the same editor that chooseLabel returns.
        return chooseLabel();
    }

    @Override
    public LabelStore getLabelModel()
    {
        return getModel();
    }
}
