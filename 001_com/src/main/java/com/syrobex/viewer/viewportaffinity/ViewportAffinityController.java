/*
 * Holds one frame's viewport affinity state: an enabled flag that counts only while the frame's
 * locking preference is on, and a bypass flag set by the Ctrl key and by affinity checks. The
 * constructor wires helper listeners that forward overlay, preference, key, study and session
 * events back into the controller, and a close listener removes them again. Affinity checks
 * compare the study uid of a source with that of a target dataset. Listeners are told of changes
 * to the enabled and bypass flags.
 */
package com.syrobex.viewer.viewportaffinity;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Event.EventQueueUtilities;

import StringUtilities.StringCheck;

import Viewer.Event.ImageViewStateEvent;
import Viewer.Event.PreferencesEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.MessageDataset;
import Viewer.Imaging.SliceDisplay.OverlayDescriptor;
import Viewer.Imaging.SliceDisplay.ViewportAffinityState;
import Viewer.Layout.DataOrderEventListener;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.desktoputilities.session.SessionIdListener;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.logging.DebugUtilities;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class ViewportAffinityController implements ViewportAffinityService {

    final ViewingFrame frame;
    final ViewportAffinityState overlayManager;
    final ViewingEventListener viewingEventListener;
    final EventListener refreshListener;
    private boolean enabled = false;
    private boolean bypassed = false;
    final AWTEventListener keyListener;
    /**
     * The map uses weak keys with null values, so duplicate listeners collapse to one entry and a
     * listener held nowhere else can disappear without being removed.
     */
    private final Map listeners = new WeakHashMap(); // <ViewportAffinityListener> => null
    final DataOrderEventListener studyTracker;
    /**
     * Written by the study tracker; null while no study is tracked.
     */
    UniversalWorkflowItemId activeStudyId;
    final SessionIdListener sessionListener;

    /**
     * Every registration made here is undone by the close listener, so any new registration needs
     * a matching removal there.
     */
    public ViewportAffinityController(ViewingFrame frame) {
        this.frame = frame;

        overlayManager = new ViewportAffinityState(new EnabledStateProvider(this), new LockingStateProvider(this));
        viewingEventListener = new ViewingEventListener(this);
        refreshListener = new OverlayRefreshListener(this);
        frame.addEventListener(ImageViewStateEvent.class, viewingEventListener);
        frame.addEventListener(PreferencesEvent.class, refreshListener);

        keyListener = new ControlKeyListener(this);
        Toolkit.getDefaultToolkit()
                .addAWTEventListener(keyListener, AWTEvent.KEY_EVENT_MASK);

        studyTracker = createStudyTracker();
        frame.getSession().getListenerRegistry().addListener(studyTracker);

        sessionListener = new SessionChangeListener(this);
        frame.getSession().getSessionIdTracker().addWeakSessionIdListener(sessionListener);

        frame.addCloseListener(new FrameCloseListener(this));
    }

    @Override
    public ViewportAffinityState getOverlayManager() {
        return overlayManager;
    }

    @Override
    public boolean isViewportAffinityEnabled() {
        // With locking off this is false even when the flag is set; with locking on it returns the
        // flag.
        return isViewportLockingEnabled() ? enabled : false;
    }

    @Override
    public boolean isViewportAffinityBypassed() {
        return bypassed;
    }

    @Override
    public void addViewportAffinityListener(ViewportAffinityListener listener) {
        listeners.put(listener, null);
    }

    Modality getModality(ImageView view) {
        return view.getDataset().getModality();
    }

    private DataOrderEventListener createStudyTracker() {
        return new StudyTracker(this);
    }

    final void onOverlayChanged(Modality modality, OverlayDescriptor overlay) {
        if (overlayManager.isAffinityViewer(modality, overlay)) {
            toggleViewportAffinity();
        }
    }

    @Override
    public void toggleViewportAffinity() {
        EventQueueUtilities.ensureEventDispatcherThread();

        // With locking off the call changes nothing and notifies nobody.
        if (!isViewportLockingEnabled()) {
            return;
        }

        enabled = !enabled; // toggle before listeners run
        // The refresh also runs after the flip, so repainted views read the new value.
        frame.getViewingArea().refreshAll();
        for (ViewportAffinityListener listener : (Set<ViewportAffinityListener>) listeners.keySet()) {
            listener.onEnabledChanged(enabled);
        }

        DebugUtilities.printTrace("Viewport affinity is " + (isViewportAffinityEnabled() ? "ON" : "OFF"));
    }

    /**
     * Repeated values return early, so the Ctrl listener, which fires on every key event, notifies
     * only on real changes; notices go out only while the raw flag is set.
     */
    void setBypassed(boolean bypass) {
        if (bypassed == bypass) {
            return;
        }

        bypassed = bypass;
        if (enabled) {
            for (ViewportAffinityListener listener : (Set<ViewportAffinityListener>) listeners.keySet()) {
                listener.onBypassChanged(bypass);
            }
        }
    }

    @Override
    public boolean verifyViewportAffinity(ImageDataset source, ImageDataset target, boolean ignoreAffinity) {
        return verifyViewportAffinity(getStudyUid(source), target, ignoreAffinity);
    }

    @Override
    public boolean verifyViewportAffinity(String sourceStudyUid, ImageDataset target, boolean ignoreAffinity) {
        // After this call the bypass flag equals ignoreAffinity, so the next test reduces to
        // ignoreAffinity being set or affinity being off.
        setBypassed(ignoreAffinity);

        if (ignoreAffinity || isAffinityInactive()) {
            return true;
        }

        String targetStudyUid = getStudyUid(target);
        // A target without a study uid passes; otherwise, for example, source "A" against target
        // "B" fails and "A" against "A" passes.
        if (StringCheck.isStringBlank(targetStudyUid)) {
            return true; // no check
        }
        return targetStudyUid.equals(sourceStudyUid);
    }

    /**
     * Message datasets report their instigator study; other datasets take the uid from their
     * series header.
     */
    private static String getStudyUid(ImageDataset dataset) {
        if (dataset instanceof MessageDataset) {
            return ((MessageDataset) dataset).getInstigatorStudy();
        } else {
            return dataset.getSeriesHeader().getStudyInstanceUid();
        }
    }

    private boolean isAffinityInactive() {
        return !isViewportAffinityEnabled() || isViewportAffinityBypassed();
    }

    @Override
    public boolean isViewportLockingEnabled() {
        // Read from the frame preferences on every call, so a preference change applies at once.
        return frame.getPreferences().isViewportLockingEnabled();
    }
}
