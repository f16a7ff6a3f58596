/*
 * Keeps one CineViewPresenter per displayed ImageView of a viewer frame, shows it as the view's
 * footer and stores it in viewPresenters. It also tracks three role slots and the last displayed
 * series area, so playback state can pass between views of the same role. The constructor
 * registers listeners on the frame, and on the session registry for viewer and extension-window
 * frames; dispose removes each one. syncViews matches presenters to each series' selected view and
 * binds the active view to a role. refreshViews, queued by scheduleRefresh, starts playback on
 * views chosen from modality preferences.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewHashEvent;
import Viewer.Event.MainframeLayoutEvent;
import Viewer.Event.StackingSessionEvent;
import Viewer.Event.ViewingAreaEvent;
import Viewer.Event.ViewingAreaPanelEvent;
import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewerFrameUtils;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Gui.ViewingArea.ViewingAreaLayouts;
import Viewer.Gui.ViewingArea.ViewingAreaStateEvent;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.SliceDisplay.ViewerStack;
import Viewer.Layout.DataOrderEventListener;
import Viewer.Preferences.RoamingPreferenceManager;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Sets;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.series.SeriesHeaderUtils;
import com.syrobex.tools.lib.CompositePredicate;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.collections.PredicateUtils;
import org.apache.commons.collections.Transformer;

public class CineSyncController {

    /**
     * Shared instance used with CollectionUtils.collect to gather one view per series, namely the
     * series' selected view.
     */
    private static final Transformer activeViewTransformer = new ActiveViewTransformer();
    /**
     * Shared predicate that splits views in two groups in filterCine and filterNonCine.
     */
    private static final Predicate cineViewPredicate = new CineViewPredicate();
    /**
     * Applied right after collecting selected views, in syncViews and applyCineState, to drop
     * views it rejects before any presenter work.
     */
    private static final Predicate imageDisplayPredicate = new ViewCinePredicate();
    final BaseViewerFrame frame;
    private final EventListener sliceChangeListener;
    private final EventListener mainEventListener;
    private final EventListener cineEventListener;
    /**
     * Keyed by ImageView. Only views present here have a CineViewPresenter, so lookups elsewhere
     * assume the key exists.
     */
    final Map<ImageView, CineViewPresenter> viewPresenters = new HashMap(); // ImageView -> CineViewPresenter
    /**
     * Read by syncViews to choose which new views pass the cine filter; changed only through
     * setCineEnabled, which also applies it at once.
     */
    private boolean cineEnabled = false;
    /**
     * Role slots: bindView hands a slot's presenter state to the next presenter bound into the
     * same role. All three start null and are filled by assignView, bindView or updateCineSlots.
     */
    private CineViewPresenter standardPrimary = null;
    private CineViewPresenter cinePrimary = null;
    private CineViewPresenter cineSecondary = null;
    /**
     * Series area of the view last passed to bindView; transferState compares it with the new
     * view's series area to decide what state is copied.
     */
    private SeriesView lastDisplayedArea = null;
    UniversalWorkflowItemId workflowItemId = null;
    /**
     * Latest queued refresh; a DeferredRefreshTask runs refreshViews only while it is still this
     * value, so a newer scheduleRefresh call supersedes any pending one.
     */
    Runnable refreshTask;
    /**
     * Set only for VIEWER and EXTENSION_WINDOW frames; dispose checks it for null before
     * unregistering it.
     */
    private DataOrderEventListener layoutListener;

    /**
     * Each listener is kept in a final field because dispose must remove the very same instance
     * from the same event types registered here.
     */
    public CineSyncController(BaseViewerFrame frame) {
        this.frame = frame;
        mainEventListener = createMainListener();
        frame.addEventListener(ViewingAreaEvent.class, mainEventListener);
        frame.addEventListener(ImageViewHashEvent.class, mainEventListener);
        cineEventListener = createCineListener();
        this.frame.addEventListener(ViewingAreaPanelEvent.class, cineEventListener);
        this.frame.addEventListener(MainframeLayoutEvent.class, cineEventListener);
        this.frame.addEventListener(ViewingAreaStateEvent.class, cineEventListener);
        sliceChangeListener = createSliceListener();
        this.frame.addEventListener(StackingSessionEvent.class, sliceChangeListener);
        FrameType type = this.frame.getFrameType();
        if (type == FrameType.VIEWER || type == FrameType.EXTENSION_WINDOW) {
            // The cast assumes VIEWER and EXTENSION_WINDOW frames are ViewingFrame instances.
            this.layoutListener = createLayoutListener((ViewingFrame)this.frame);
            this.frame.getSession().getListenerRegistry().addListener(this.layoutListener);
        }
    }

    private EventListener createMainListener() {
        return new ReloadListener(this);
    }

    private EventListener createCineListener() {
        return new RefreshListener(this);
    }

    private EventListener createSliceListener() {
        return new CineStackingSessionListener(this);
    }

    private DataOrderEventListener createLayoutListener(ViewingFrame mainframe) {
        return new WorkflowItemListener(this, mainframe);
    }

    /**
     * Returns false whenever the frame's current workflow item is not active, even if it equals
     * the given item; otherwise the result is plain equality.
     */
    static boolean isWorkflowItemShown(UniversalWorkflowItemId item, ViewingFrame frame) {
        UniversalWorkflowItemId activeItem = frame.getFrameContext().getWorkflowItemId();
        if (!ViewerFrameUtils.isActiveWorkflowItem(activeItem)) {
            return false;
        }
        return activeItem.equals(item);
    }

    /**
     * Creates the presenter, installs its component as the view's footer, lets assignView claim a
     * role slot if one fits, and only then records the view in viewPresenters.
     */
    void addView(ImageView imageView) {
        final CineViewPresenter presenter = CineControllers.create(imageView);
        imageView.setFooter(presenter.getComponent());
        assignView(imageView, presenter);
        viewPresenters.put(imageView, presenter);
    }

    /**
     * Fills at most one empty slot, and only for the selected view of the selected series whose
     * slice layout is cine-capable. It returns early once standardPrimary and cinePrimary are both
     * set, even while cineSecondary is empty. Example: a cine dataset in a view isCineView rejects
     * takes cinePrimary if free; one isCineView accepts takes cineSecondary if free; a non-cine
     * dataset takes standardPrimary if free.
     */
    private void assignView(ImageView imageView, CineViewPresenter presenter) {
        if (standardPrimary != null && cinePrimary != null) {
            return;
        }
        if (!isActiveView(imageView)) {
            return;
        }
        if (!isCineCapable(imageView.getSliceLayout())) {
            return;
        }
        ImageDataset dataset = imageView.getDataset();
        // Here the cine test uses the series header from the view's data source, while bindView
        // uses the dataset's own header.
        final boolean isCine = SeriesHeaderUtils.isCine(imageView.getContext().getDataSource().getSeriesHeader(), dataset.getImageId3());
        if (isCine) {
            if (!isCineView(imageView)) {
                if (cinePrimary == null) {
                    cinePrimary = presenter;
                }
                return;
            } else if (cineSecondary == null) {
                cineSecondary = presenter;
                return;
            }
            return;
        }
        if (standardPrimary == null) {
            standardPrimary = presenter;
        }
    }

    /**
     * Both checks are needed: the view's series must be the area's selected series (reference
     * equality), and the view must be that series' selected view.
     */
    private static boolean isActiveView(ImageView view) {
        SeriesView activeArea = view.getContext().getViewingArea().getSelectedSeriesView();
        if (activeArea != view.getContext()) {
            return false;
        }
        return activeArea.getSelectedView() == view;
    }

    /**
     * The footer is cleared even for a view with no presenter, and only a mapped presenter is
     * disposed. Role slots are left as they are; clearViews and dispose reset them.
     */
    final void removeView(ImageView view) {
        view.setFooter((JComponent)null);
        CineViewPresenter presenter = viewPresenters.remove(view);
        if (presenter != null) {
            presenter.dispose();
        }
    }

    public void clearViews() {
        // Iterates a copy of the keys because removeView removes map entries during the loop,
        // which would make the live key set's iterator throw ConcurrentModificationException.
        Iterator iterator = new HashSet(viewPresenters.keySet()).iterator();
        while (iterator.hasNext()) {
            ImageView view = (ImageView)iterator.next();
            removeView(view);
        }
        // All role slots are reset here.
        standardPrimary = null;
        cinePrimary = null;
        cineSecondary = null;
        lastDisplayedArea = null;
    }

    /**
     * Example: mapped views {A, B}, selected views {B, C}: only C is a candidate for the add step,
     * only A is passed to the closure with false, and B is left alone.
     */
    final void syncViews() {
        Collection activeViews = CollectionUtils.collect(frame.getViewingArea().getSeriesViews(), activeViewTransformer);
        CollectionUtils.filter(activeViews, imageDisplayPredicate);
        // oldViews is the map's live key set, so the copy taken for delViews reflects any map
        // changes the add-step closure made.
        Set oldViews = viewPresenters.keySet();
        Set cineViews = new HashSet(activeViews);
        cineViews.removeAll(oldViews);
        // The predicate is rebuilt from the current cineEnabled flag on every call.
        CollectionUtils.filter(cineViews, filterCineCollection(cineEnabled));
        CollectionUtils.forAllDo(cineViews, new ViewSelectionClosure(this, true));
        // Runs after the add step so that a presenter just created for the active view can be
        // found by bindView.
        bindView(frame.getActiveImageView());
        Set delViews = new HashSet(oldViews);
        delViews.removeAll(activeViews);
        CollectionUtils.forAllDo(delViews, new ViewSelectionClosure(this, false));
    }

    /**
     * Each call replaces refreshTask before queuing, so when several calls arrive before the event
     * queue drains, only the last task runs refreshViews, and it runs on the AWT event thread.
     */
    final void scheduleRefresh() {
        refreshTask = new DeferredRefreshTask(this);
        EventQueue.invokeLater(refreshTask);
    }

    /**
     * Only runs for VIEWER and EXTENSION_WINDOW frames whose active series has a data source and
     * has at least one mapped view accepted by cineTrue. The series' modality preferences give a
     * SelectionState, from which three sets are built: delViews (passed to deactivateViews),
     * cineHandledViews, and up to two primary views.
     */
    final void refreshViews() {
        FrameType type = frame.getFrameType();
        if (type != FrameType.VIEWER && type != FrameType.EXTENSION_WINDOW) {
            return;
        }
        SeriesView area = frame.getActiveImageSet();
        if (area == null) {
            return;
        }
        DataSet dataset = area.getDataSource();
        if (dataset == null) {
            return;
        }
        Collection activeViews = collectViews();
        if (activeViews.isEmpty()) {
            return;
        }
        SelectionState selectionState = createSyncPolicy(dataset, frame.getPreferences());
        Set delViews = selectNonDisplayedViews(activeViews, selectionState);
        Set cineHandledViews = selectCineViews(activeViews, selectionState);
        Set primaryViews = selectPrimaryViews(activeViews, selectionState);
        Set newViews = Sets.union(cineHandledViews, primaryViews);
        // Removing newViews from delViews keeps any view from being passed to both deactivateViews
        // and activateViews in the same refresh.
        delViews = Sets.difference(delViews, newViews);
        updateCineSlots(primaryViews);
        if (!primaryViews.isEmpty()) {
            // With two primaries, which one decides the selected series depends on HashSet
            // iteration order.
            ImageView primaryView = (ImageView)primaryViews.iterator().next();
            selectDisplayArea(primaryView);
        }
        // cineHandledViews get setReversed(false) before activateViews starts playback and
        // setReversed(true) after it.
        deactivateViews(delViews);
        applyVisibility(cineHandledViews, false);
        activateViews(newViews);
        applyVisibility(cineHandledViews, true);
    }

    /**
     * With no primaries the slots are left unchanged; otherwise both cine slots are cleared and
     * refilled, a view isCineView accepts going to cineSecondary and any other to cinePrimary.
     * standardPrimary is not touched here.
     */
    private void updateCineSlots(Set primaryViews) {
        if (primaryViews.isEmpty()) {
            return;
        }
        cineSecondary = null;
        cinePrimary = null;
        Iterator iterator = primaryViews.iterator();
        while (iterator.hasNext()) {
            ImageView primaryView = (ImageView)iterator.next();
            if (isCineView(primaryView)) {
                cineSecondary = viewPresenters.get(primaryView);
            } else {
                cinePrimary = viewPresenters.get(primaryView);
            }
        }
    }

    /**
     * Selects, in the view's viewing area, the position of the view's series within that area;
     * nothing is selected when the series has no viewing area.
     */
    private static void selectDisplayArea(ImageView primaryView) {
        int index = Viewer.Gui.ViewingArea.SeriesListHelper.indexInArea(primaryView.getContext());
        ViewingArea area = primaryView.getContext().getViewingArea();
        if (area != null) {
            area.selectView(index);
        }
    }

    /**
     * Passes the flag to setReversed on each presenter; every view must be in viewPresenters, or
     * get returns null and the call throws NullPointerException.
     */
    private void applyVisibility(Set displayedViews, boolean visible) {
        Iterator iterator = displayedViews.iterator();
        while (iterator.hasNext()) {
            ImageView displayedView = (ImageView)iterator.next();
            CineViewPresenter presenter = viewPresenters.get(displayedView);
            presenter.setReversed(visible);
        }
    }

    /**
     * Filters a copy, because CollectionUtils.filter removes in place and removing from the key
     * set itself would delete map entries.
     */
    private Collection collectViews() {
        Set activeViews = Sets.newHashSet(viewPresenters.keySet());
        CollectionUtils.filter(activeViews, CineSeriesPredicate.cineTrue);
        return activeViews;
    }

    /**
     * Only presenters that are not already playing are started; each view must be mapped, as get
     * is not null-checked.
     */
    private void activateViews(Set newViews) {
        Iterator iterator = newViews.iterator();
        while (iterator.hasNext()) {
            ImageView newView = (ImageView)iterator.next();
            CineViewPresenter presenter = viewPresenters.get(newView);
            if (!presenter.isPlaying()) {
                presenter.setPlaying(true);
            }
        }
    }

    /**
     * Calls play() on each view's presenter; every view must be in viewPresenters.
     */
    private void deactivateViews(Set delViews) {
        Iterator iterator = delViews.iterator();
        while (iterator.hasNext()) {
            ImageView delView = (ImageView)iterator.next();
            CineViewPresenter presenter = viewPresenters.get(delView);
            presenter.play();
        }
    }

    /**
     * Yields at most two views. When firstViewSelected, it takes the earliest view
     * cineViewPredicate rejects; when firstItemSelected, it takes the earliest one it accepts.
     * Example: two rejected views at positions 3 and 1 with only firstViewSelected give just the
     * view at 1.
     */
    private Set selectPrimaryViews(Collection activeViews, SelectionState selectionState) {
        Set primaryViews = Sets.newHashSet();
        if (selectionState.firstViewSelected()) {
            ImageView noncineView = earliestView(filterNonCine(activeViews));
            if (noncineView != null) {
                primaryViews.add(noncineView);
            }
        }
        if (selectionState.firstItemSelected()) {
            ImageView cineView = earliestView(filterCine(activeViews));
            if (cineView != null) {
                primaryViews.add(cineView);
            }
        }
        return primaryViews;
    }

    /**
     * Filters a copy so the caller's collection is left unchanged; filterCine does the same.
     */
    private static Set filterNonCine(Collection activeViews) {
        Set newViews = Sets.newHashSet(activeViews);
        CollectionUtils.filter(newViews, PredicateUtils.notPredicate(cineViewPredicate));
        return newViews;
    }

    private static Set filterCine(Collection activeViews) {
        Set newViews = Sets.newHashSet(activeViews);
        CollectionUtils.filter(newViews, cineViewPredicate);
        return newViews;
    }

    /**
     * The lowest series position wins and a tie keeps the view seen first; an empty collection
     * gives null, which selectPrimaryViews skips.
     */
    private static ImageView earliestView(Collection views) {
        ImageView earliestView = null;
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            ImageView view = (ImageView)iterator.next();
            if (earliestView == null) {
                earliestView = view;
            } else if (view.getContext().getPosition() < earliestView.getContext().getPosition()) {
                earliestView = view;
            }
        }
        return earliestView;
    }

    /**
     * A view is added when allViewsSelected and isCineView rejects it, or when allItemsSelected
     * and isCineView accepts it; with both flags set every view is added.
     */
    private Set selectCineViews(Collection activeViews, SelectionState selectionState) {
        Set cineViews = Sets.newHashSet();
        Iterator iterator = activeViews.iterator();
        while (iterator.hasNext()) {
            ImageView view = (ImageView)iterator.next();
            if (selectionState.allViewsSelected() && !isCineView(view)) {
                cineViews.add(view);
            }
            if (selectionState.allItemsSelected() && isCineView(view)) {
                cineViews.add(view);
            }
        }
        return cineViews;
    }

    /**
     * Asks the frame's viewer layout whether the study of the view's data source is prior-matched;
     * the cast assumes the view's mainframe is a ViewingFrame.
     */
    static boolean isCineView(ImageView view) {
        return ((ViewingFrame)view.getMainframe()).getViewerLayout().isPriorMatched(view.getContext().getDataSource().getStudy());
    }

    /**
     * Calls play() on the presenter of each view in any collection; every view must be mapped.
     */
    final void releaseViews(Collection views) {
        Iterator iterator = views.iterator();
        while (iterator.hasNext()) {
            ImageView view = (ImageView)iterator.next();
            CineViewPresenter presenter = viewPresenters.get(view);
            presenter.play();
        }
    }

    /**
     * Mirrors selectCineViews with negated flags: a view isCineView rejects is added unless
     * noViewsSelected, and one it accepts is added unless noItemsSelected.
     */
    private static Set selectNonDisplayedViews(Collection activeViews, SelectionState selectionState) {
        Set delViews = Sets.newHashSet();
        Iterator iterator = activeViews.iterator();
        while (iterator.hasNext()) {
            ImageView view = (ImageView)iterator.next();
            if (!selectionState.noViewsSelected() && !isCineView(view)) {
                delViews.add(view);
            }
            if (!selectionState.noItemsSelected() && isCineView(view)) {
                delViews.add(view);
            }
        }
        return delViews;
    }

    /**
     * Combines CineSeriesPredicate.cineTrue with a constant, TRUE when cine is enabled and FALSE
     * otherwise, through CompositePredicate.any.
     */
    private static Predicate filterCineCollection(boolean cineEnabled) {
        List conditions = new ArrayList();
        conditions.add(CineSeriesPredicate.cineTrue);
        conditions.add(cineEnabled ? com.syrobex.tools.lib.PredicateUtils.TRUE : com.syrobex.tools.lib.PredicateUtils.FALSE);
        return CompositePredicate.any(conditions);
    }

    public void setCineEnabled(boolean cineEnabled) {
        this.cineEnabled = cineEnabled;
        applyCineState(this.cineEnabled);
    }

    /**
     * Does nothing without a viewing area. Each series' selected view accepted by both
     * imageDisplayPredicate and cineFalse is passed to ViewSelectionClosure with the flag;
     * disabling also clears standardPrimary while the cine slots keep their presenters.
     */
    private void applyCineState(boolean cineEnabled) {
        if (frame.getViewingArea() == null) {
            return;
        }
        Collection activeViews = CollectionUtils.collect(frame.getViewingArea().getSeriesViews(), activeViewTransformer);
        CollectionUtils.filter(activeViews, CompositePredicate.all(Arrays.asList(new Predicate[] { imageDisplayPredicate, CineSeriesPredicate.cineFalse })));
        CollectionUtils.forAllDo(activeViews, new ViewSelectionClosure(this, cineEnabled));
        if (!cineEnabled) {
            standardPrimary = null;
        }
    }

    /**
     * Requires a dataset that is not empty and not computed, more than one image, and an active
     * stack; a dataset with an image count of 1 fails.
     */
    static boolean isCineCapable(ViewerStack stack) {
        ImageDataset imageDataset = stack.getDataset();
        return !imageDataset.isEmpty2() && !imageDataset.isComputed() && imageDataset.getImageCount() > 1 && stack.isActive();
    }

    /**
     * Clears presenters and slots first, then removes each listener the constructor added; the
     * layout listener exists only for viewer and extension-window frames.
     */
    public void dispose() {
        clearViews();
        frame.removeEventListener(ViewingAreaEvent.class, mainEventListener);
        frame.removeEventListener(ImageViewHashEvent.class, mainEventListener);
        frame.removeEventListener(ViewingAreaPanelEvent.class, cineEventListener);
        frame.removeEventListener(MainframeLayoutEvent.class, cineEventListener);
        frame.removeEventListener(ViewingAreaStateEvent.class, cineEventListener);
        frame.removeEventListener(StackingSessionEvent.class, sliceChangeListener);
        if (this.layoutListener != null) {
            frame.getSession().getListenerRegistry().removeListener(layoutListener);
        }
        standardPrimary = null;
        cinePrimary = null;
        cineSecondary = null;
        lastDisplayedArea = null;
    }

    /**
     * Ignores null views and views without a presenter. Picks the slot from the dataset's cine
     * flag and isCineView, passes the slot's old presenter to transferState, then stores the new
     * presenter and records the view's series as lastDisplayedArea.
     */
    private void bindView(ImageView view) {
        if (view == null) {
            return;
        }
        CineViewPresenter newController = viewPresenters.get(view);
        if (newController == null) {
            return;
        }
        ImageDataset dataset = view.getDataset();
        if (SeriesHeaderUtils.isCine(dataset.getSeriesHeader(), dataset.getImageId3())) {
            if (!isCineView(view)) {
                transferState(this.cinePrimary, newController, this.lastDisplayedArea, view);
                this.cinePrimary = newController;
            } else {
                transferState(this.cineSecondary, newController, this.lastDisplayedArea, view);
                this.cineSecondary = newController;
            }
        } else {
            transferState(this.standardPrimary, newController, this.lastDisplayedArea, view);
            this.standardPrimary = newController;
        }
        this.lastDisplayedArea = view.getContext();
    }

    /**
     * Nothing is copied when the slot was empty, or when the series area changed and the old
     * presenter is not playing. Otherwise loop mode and frame index are copied, and within the
     * same area the reversed flag comes from hasMultipleFrames. If the old presenter was playing,
     * play() is called on it and the new one's playing flag is taken from isAtEnd, read after that
     * call. Example: old presenter playing, different area: loop mode and frame index copied,
     * reversed flag untouched.
     */
    private void transferState(CineViewPresenter oldController, CineViewPresenter newController, SeriesView lastDisplayedArea, ImageView view) {
        if (oldController == null) {
            return;
        }
        boolean samePairModel = lastDisplayedArea == view.getContext();
        if (!samePairModel && !oldController.isPlaying()) {
            return;
        }
        newController.setLoopMode(oldController.getLoopMode());
        newController.setFrameIndex(oldController.getFrameIndex());
        if (samePairModel) {
            newController.setReversed(oldController.hasMultipleFrames());
        }
        if (oldController.isPlaying()) {
            oldController.play();
            newController.setPlaying(oldController.isAtEnd());
        }
    }

    @VisibleForTesting
    CineViewPresenter getViewPresenter(ImageView view) {
        return viewPresenters.get(view);
    }

    /**
     * Resolves the modality from the series header's modality value, fetches that modality's
     * layout preferences, and wraps them in the ItemSelectionChecker whose answers drive
     * refreshViews.
     */
    private static SelectionState createSyncPolicy(DataSet dataset, RoamingPreferenceManager pm) {
        Modality modality = Modality.getInstance(dataset.getSeriesHeader().getSeriesModality());
        ModalityLayoutStore2 interlingua = pm.getModalityPreferencesFor(modality);
        return new ItemSelectionChecker(interlingua);
    }
}
