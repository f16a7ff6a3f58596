/*
 * Holds the spine-labeling session for one frame of reference in a viewer frame. Construction
 * first picks a position mode, from the first saved target or else from preferences. It then
 * builds the matching state object, either a marker-and-label manager or a label-only manager, and
 * chooses the scheme from the last stored label or from preferences. Switching the mode later
 * converts the stored labels into the other model, disposes the old state and swaps in the new
 * one. A callback given to each state writes order changes back here and refreshes the overlay,
 * which exists only while a sagittal view of the same frame of reference asks for it.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import MelvaVo.LabelOnlySpineAnnotation;
import MelvaVo.SpineLabelAnnotation;
import MelvaVo.SpineLabelManager;
import MelvaVo.SpineLabelState;
import MelvaVo.SpineLabelAndMarkerManager;
import MelvaVo.LabelingModel;
import MelvaVo.ViewerCursors;

import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.SliceDisplay.SliceViewport;
import Viewer.Preferences.RoamingPreferenceManager;

import com.google.common.collect.ImmutableList;
import com.syrobex.lib.imaging.FrameOfReference;

import java.awt.Cursor;
import java.util.Iterator;
import java.util.List;

public class FrameLabeling
{
    private final FrameOfReference frameOfReference;
    private final BaseViewerFrame frame;
    /**
     * Handed to the marker-and-label state and to the converter when switching into that mode.
     */
    private final double typicalRadius;
    private final LabelingCallback callback;
    /**
     * Replaced by convertState on a mode change, so a reference fetched earlier through
     * getLabelingState may point to a disposed state.
     */
    private SpineLabelingManager2 labelingState;
    /**
     * Package-visible so FrameLabelingCallback can refresh it; null whenever the last getOverlay
     * call found no need for an overlay.
     */
    LabelingOverlay overlay;
    /**
     * The default is used only while createState runs; initLabels then overwrites it with the
     * scheme it determines.
     */
    private SpineLabelingScheme scheme = SpineLabelingScheme.vertebraeScheme;
    /**
     * Package-visible because FrameLabelingCallback writes order changes coming from the state
     * straight into this field.
     */
    LabelingOrder order = LabelingOrder.AUTO;
    private LabelingPositionMode positionMode;

    public FrameLabeling(BaseViewerFrame frame, FrameOfReference reference, double typicalRadius)
    {
        this(frame, reference, ImmutableList.of(), typicalRadius);
    }
    
    public FrameLabeling(BaseViewerFrame frame, FrameOfReference reference, ImmutableList targets, double typicalRadius)
    {
        this.frame = frame;
        this.frameOfReference = reference;
        this.typicalRadius = typicalRadius;
        // The callback must exist before initLabels, because createState passes it into the state
        // constructor.
        this.callback = createCallback();
        initLabels(targets);
    }

    private LabelingCallback createCallback()
    {
        return new FrameLabelingCallback(this);
    }

    private void initLabels(ImmutableList targets)
    {
        // Order matters: the mode selects the state type, and the scheme is derived from labels
        // already inside the state. The state was therefore built with the default scheme, and the
        // chosen one is pushed into it afterwards.
        positionMode = determinePositionMode(targets);
        labelingState = createState(targets, positionMode);
        scheme = determineScheme(labelingState);
        labelingState.setLabelingScheme(scheme);
    }

    /**
     * With no targets, the mode comes from the preference name, and an unrecognised name throws
     * IllegalStateException. Otherwise only the first target's mode is consulted.
     */
    private LabelingPositionMode determinePositionMode(ImmutableList targets)
    {
        if (targets.isEmpty()) {
            String name = getPreferences().getSpineLabelingPositionMode();
            return LabelingPositionMode.getLabelingPositionMode(name);
        }
        return ((SpineLabelTarget)targets.get(0)).getPositionMode();
    }

    /**
     * Both constants return a state; any other path ends in IllegalStateException. A null mode
     * fails in the switch itself with a NullPointerException.
     */
    private SpineLabelingManager2 createState(ImmutableList targets, LabelingPositionMode mode)
    {
        switch (mode)
        {
        case LABEL_AND_MARKER:
            LabelingModel markerLabeling = collectMarkerLabels(targets);
            return createMarkerState(markerLabeling);
        case LABEL_ONLY:
            SpineLabelState labelingOnlyState = collectLabelOnly(targets);
            return createLabelOnlyState(labelingOnlyState);
        }
        throw new IllegalStateException();
    }
    
    /**
     * Example: if the last stored label belongs to vertebraeScheme, that scheme is used. Any other
     * last label selects interVertebraeScheme. With no labels, the preference name decides.
     */
    private SpineLabelingScheme determineScheme(SpineLabelingManager2 state) 
    {
        LabelStore model = state.getLabelModel();
        if (model.getLabelCount() > 0) 
        {
            SpineLabel label = model.getLastLabel();
            if (SpineLabelingScheme.vertebraeScheme.contains(label))
            {
                return SpineLabelingScheme.vertebraeScheme;
            }
            return SpineLabelingScheme.interVertebraeScheme;
        }
        return SpineLabelingScheme.schemeFromName(getPreferences().getSpineLabelingScheme());
    }
    
    private RoamingPreferenceManager getPreferences() 
    {
        return frame.getPreferences();
    }

    final void notifyOverlay() 
    {
        if (overlay != null) 
        {
            overlay.refresh();
        }
    }

    public SpineLabelingManager2 getLabelingState() 
    {
        return labelingState;
    }
    public FrameOfReference getFrameOfReference()
    {
        return frameOfReference;
    }
    
    public void disposeState() 
    {
        labelingState.dispose();
    }
    
    public void addSlice(SeriesView view) 
    {
        labelingState.updateView(view);
    }
    
    public void activateState() 
    {
        labelingState.reloadLabels();
    }
    
    /**
     * Looks up whatever session the frame's stacking session holds for the same frame of
     * reference, which need not be this instance.
     */
    public FrameLabeling getSiblingLabeling() 
    {
        return frame.getStackingSession().getSpineLabels(frameOfReference);
    }
    
    public LabelingOrder getOrder() 
    {
        return order;
    }
    
    /**
     * Keeps the local copy and the state in step; the callback path updates only the local copy.
     */
    public void setOrder(LabelingOrder order) 
    {
        this.order = order;
        labelingState.setLabelingOrder(this.order);
    }
    
    public SpineLabelingScheme getScheme() 
    {
        return scheme;
    }
    
    public void setScheme(SpineLabelingScheme scheme) 
    {
        this.scheme = scheme;
        labelingState.setLabelingScheme(this.scheme);
    }
    
    public LabelingPositionMode getPositionMode() 
    {
        return positionMode;
    }
    
    /**
     * Setting the current mode again is a no-op. Otherwise the preference is stored before the
     * labels are converted into the new state.
     */
    public void setPositionMode(LabelingPositionMode mode) 
    {
        if (mode == positionMode)
        {
            return;
        }
        positionMode = mode;
        RoamingPreferenceManager manager = getPreferences();
        manager.setSpineLabelingPositionMode(mode.getName());
        convertState(positionMode);
    }
    
    public boolean isDisplayed() 
    {
        return labelingState.isEnabled();
    }
    
    public void setDisplayed(boolean displayed) 
    {
        labelingState.setEnabled(displayed);
    }
    
    /**
     * The current model is cast to the other mode's model type and converted before the old state
     * is disposed. The new state receives the current order and scheme through the create methods.
     */
    private void convertState(LabelingPositionMode mode)
    {
        SpineLabelingManager2 newState;
        switch (mode)
        {
        case LABEL_AND_MARKER:
            LabelingModel markerState = LabelingConverter.convertToPositions(
                    (SpineLabelState)labelingState.getLabelModel(), typicalRadius);
            labelingState.dispose();
            newState = createMarkerState(markerState);
            break;
        case LABEL_ONLY:
            SpineLabelState labelingOnlyState = LabelingConverter.convertToLabels(
                    (LabelingModel)labelingState.getLabelModel());
            labelingState.dispose();
            newState = createLabelOnlyState(labelingOnlyState);
            break;
        default:
            newState = labelingState;
        }
        labelingState = newState;
    }

    private SpineLabelingManager2 createLabelOnlyState(SpineLabelState labelingOnlyState)
    {
        return new SpineLabelManager(frame, frameOfReference, callback, labelingOnlyState, order, scheme);
    }

    /**
     * With no targets, the result is an empty state. Otherwise each label-only annotation is
     * stored under its label at its anchor point.
     */
    private SpineLabelState collectLabelOnly(ImmutableList targets)
    {
        SpineLabelState userLabeling = new SpineLabelState();
        if (targets.isEmpty())
        {
            return userLabeling;
        }
        List labels = SpineLabelGeometry.castAll(targets, LabelOnlySpineAnnotation.class);
        Iterator iter = labels.iterator();
        while (iter.hasNext())
        {
            LabelOnlySpineAnnotation label = (LabelOnlySpineAnnotation)iter.next();
            userLabeling.storePosition(label.getLabel(), label.getAnchorPoint());
        }
        return userLabeling;
    }
    
    private SpineLabelingManager2 createMarkerState(LabelingModel markerState)
    {
        return new SpineLabelAndMarkerManager(frame, frameOfReference, callback, 
                markerState, order, scheme, typicalRadius);
    }

    /**
     * Each marker annotation contributes its label, anchor point, sagittal offset and default
     * offset.
     */
    private LabelingModel collectMarkerLabels(ImmutableList targets)
    {
        LabelingModel markerLabeling = new LabelingModel();
        if (targets.isEmpty())
        {
            return markerLabeling;
        }
        List labels = SpineLabelGeometry.castAll(targets, SpineLabelAnnotation.class);
        Iterator iter = labels.iterator();
        while (iter.hasNext())
        {
            SpineLabelAnnotation label = (SpineLabelAnnotation)iter.next();
            markerLabeling.addLabelWithCoordinates(label.getLabel(), label.getAnchorPoint(), 
                    label.getSagittalOffset(), label.getDefaultOffset());
        }
        return markerLabeling;
    }

    /**
     * A view that does not need an overlay discards the cached one, so a later matching view gets
     * a freshly created overlay rather than the previous one.
     */
    public LabelingOverlay getOverlay(ImageView view) 
    {
        if (!isOverlayNeeded(view)) 
        {
            overlay = null;
        } else if (overlay == null) {
            overlay = new LabelingOverlay(this);
        }
        return overlay;
    }
    
    /**
     * The frame of reference is compared by identity, so a distinct but equal object does not
     * match. The view must also be sagittal according to its normal vector.
     */
    private boolean isOverlayNeeded(ImageView view) 
    {
        SliceViewport display = view.getSliceDisplay();
        boolean isSagittal = SpineLabelMeasurer.isSagittal(display.getImageParameters().getNormalVector());
        FrameOfReference reference = display.getImageParameters().getFrameOfReference();
        return (reference == getFrameOfReference()) && isSagittal;
    }
    
    /**
     * Label-only mode gets its own cursor; the marker-and-label mode uses the general spine
     * cursor.
     */
    public Cursor getCursor()
    {
        boolean enabled = (positionMode == LabelingPositionMode.LABEL_ONLY);
        return enabled ? ViewerCursors.SPINE_LABEL_ONLY_CURSOR : ViewerCursors.SPINE_CURSOR;
    }
}
