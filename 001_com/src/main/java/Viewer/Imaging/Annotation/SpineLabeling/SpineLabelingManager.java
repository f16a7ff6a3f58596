/*
 * Tracks the FrameLabeling sessions of one viewer frame and reacts to view areas being added or
 * removed there. An added area joins a matching session, after stale marker measurements are
 * removed, or else triggers session creation per frame of reference in a study. Removed areas drop
 * the sessions of their study's frames of reference. Newly created sessions go to the frame's
 * stacking session, while the local registry holds only sessions passed to addSession, which keeps
 * at most one per frame of reference.
 */
package Viewer.Imaging.Annotation.SpineLabeling;

import GuiUtilities.Event.EventListener;

import Viewer.Event.NamedViewAreaAddedEvent;
import Viewer.Event.NamedViewAreaRemovedEvent;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.MeasurementTools.MeasurementStore;
import Viewer.Imaging.MeasurementTools.MeasurementTool;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;
import com.syrobex.lib.imaging.FrameOfReference;
import com.syrobex.lib.imaging.ImageId;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class SpineLabelingManager
{
    /**
     * Used as a weak set: values are always null, and a session drops out once nothing else
     * references it strongly.
     */
    private final Map sessions = Collections.synchronizedMap(new WeakHashMap());
    private final EventListener frameEventListener;
    private final EventListener referenceEventListener;

    public SpineLabelingManager(BaseViewerFrame container)
    {
        frameEventListener = createFrameListener();
        referenceEventListener = createReferenceListener();
        container.addEventListener(NamedViewAreaAddedEvent.class, frameEventListener);
        container.addEventListener(NamedViewAreaRemovedEvent.class, referenceEventListener);
    }

    /**
     * Any existing session for the same frame of reference is disposed and removed first.
     */
    public void addSession(FrameLabeling state) 
    {
        removeSession(state.getFrameOfReference());
        sessions.put(state, null);
    }
    
    /**
     * Frames of reference are compared by identity; a null reference returns null without
     * searching.
     */
    public FrameLabeling findSession(FrameOfReference reference) 
    {
        if (reference == null)
        {
            return null;
        }
        Iterator iter = sessions.keySet().iterator();
        while (iter.hasNext()) 
        {
            FrameLabeling state = (FrameLabeling)iter.next();
            if (reference == state.getFrameOfReference())
            {
                return state;
            }
        }
        return null;
    }

    /**
     * Every registered session is disposed before the registry is emptied.
     */
    public void disposeAll() 
    {
        Iterator iter = sessions.keySet().iterator();
        while (iter.hasNext()) 
        {
            FrameLabeling state = (FrameLabeling)iter.next();
            if (state != null) 
            {
                state.disposeState();
            }
        }
        sessions.clear();
    }

    public void removeSession(FrameOfReference reference) 
    {
        FrameLabeling state = findSession(reference);
        if (state != null) 
        {
            state.disposeState();
            sessions.remove(state);
        }
    }

    public void removeSessions(Set references) 
    {
        Iterator it = references.iterator();
        while (it.hasNext()) 
        {
            removeSession((FrameOfReference)it.next());
        }
    }
    
    private EventListener createFrameListener() 
    {
        return new FrameEventListener(this);
    }
    /**
     * Returns false when no registered session matches the view's frame of reference, which makes
     * the caller build new sessions instead.
     */
    boolean handleFrameEvent(NamedViewAreaAddedEvent event) 
    {
        SeriesView view = event.getViewArea();
        FrameLabeling session = findSession(SpineLabelGeometry.getFrameOfReference(view));
        if (session != null) 
        {
            restoreMeasurements(view);
            session.addSlice(view);
            return true;
        }
        return false;
    }

    private EventListener createReferenceListener() 
    {
        return new ReferenceEventListener(this);
    }

    /**
     * Removes every annotation marker attached to the view from the displayed dataset's
     * measurement store under the dataset's image id. Image views are released only when at least
     * one marker was found.
     */
    private static void restoreMeasurements(SeriesView view) 
    {
        List markers = SpineLabelGeometry.filterByClass(view, AnnotationMarker.class);
        if (!markers.isEmpty()) 
        {
            MeasurementStore targetStore = view.getDisplayedDataset().getMeasurements();
            ImageId id = view.getDataset().getImageId3();
            Iterator iter = markers.iterator();
            while (iter.hasNext()) 
            {
                AnnotationMarker m = (AnnotationMarker)iter.next();
                targetStore.remove(id, MeasurementTool.class.cast(m));
            }
            view.releaseImageViews();
        }
    }

    /**
     * Collects distinct, non-null frames of reference from series views whose study instance UID
     * equals the given one. A null UID throws as soon as one series view exists.
     */
    static Set findReferencesByStudy(ViewingFrame frame, String studyUID) 
    {
        Set result = Sets.newHashSet();
        Iterator iter = frame.getViewingArea().getSeriesViews().iterator();
        while (iter.hasNext()) 
        {
            SeriesView view = (SeriesView)iter.next();
            String series = studyUID;
            String dataset = view.getDataset().getSeriesHeader().getStudyInstanceUid();
            if (series.equals(dataset)) 
            {
                FrameOfReference reference = SpineLabelGeometry.getFrameOfReference(view);
                if (reference != null)
                {
                    result.add(reference);
                }
            }
        }
        return result;
    }

    /**
     * Uses only the first series view that has both this frame of reference, by identity, and
     * enabled targets. If no view has targets, nothing is created. The new session is registered
     * on the stacking session before its labels are reloaded.
     */
    private static void createSession(ViewingFrame frame, FrameOfReference reference) 
    {
        Iterator iter = frame.getViewingArea().getSeriesViews().iterator();
        while (iter.hasNext()) 
        {
            SeriesView view = (SeriesView)iter.next();
            if (reference != SpineLabelGeometry.getFrameOfReference(view)) 
            {
            } else {
                ImmutableList labels = SpineLabelGeometry.getEnabledTargets(view);
                if (!labels.isEmpty()) 
                {
                    frame.getStackingSession().refreshSpineLabels(reference);
                    double spacing = getSliceSpacing(view.getDataset());
                    FrameLabeling state = new FrameLabeling(frame, reference, labels, spacing);
                    frame.getStackingSession().setSpineLabels(state);
                    state.activateState();
                    return;
                }
            }
        }
    }

    /**
     * Each reference is handled on its own; a reference with no suitable view is skipped.
     */
    static void createSessions(ViewingFrame frame, Set references) 
    {
        Iterator iter = references.iterator();
        while (iter.hasNext()) {
            FrameOfReference reference = (FrameOfReference)iter.next();
            createSession(frame, reference);
        }
    }

    /**
     * The returned factor becomes the new session's typical radius.
     */
    private static double getSliceSpacing(ImageDataset dataset) 
    {
        ImageId id = dataset.getImageId3();
        return dataset.getDatasetFor(id).getMagnificationFactor2(id);
    }
}
