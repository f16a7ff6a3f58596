/*
 * Keeps one SeriesThumbnailPanel per study for a viewing frame and keeps their items' highlight
 * and selection in step with the frame's viewing area. loadThumbnails starts a cancellable load of
 * the non-internal series, and its results reach a ThumbnailsCallback. That callback replaces the
 * thumbnails map through buildThumbnails and then calls notifyChanged. notifyChanged refreshes
 * every item, hands the titled panel list to the ListChangeListener and runs onDone. Frame events
 * and reloads reach the manager through the listener and RefreshCallback made in the constructor.
 * dispose sets the disposed flag that the callbacks check, cancels loads, releases panels and
 * unregisters from the frame.
 */
package com.syrobex.viewer.thumbnails;

import GuiUtilities.Event.EventListener;

import MelvaVo.AreaSeriesSource;
import MelvaVo.InternalDataSource;
import MelvaVo.SeriesLocationLoader;
import MelvaVo.Series2;
import MelvaVo.Study2;

import Viewer.Event.GridIndexEvent;
import Viewer.Event.ImageViewHashEvent;
import Viewer.Event.ViewingAreaPanelEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Imaging.Dataset.PersistentImageIds;
import Viewer.Layout.StudyOrderId;
import Viewer.Session.ViewerSession;
import Viewer.Util.Log;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.guiutilities.TitledScrollPane;
import com.syrobex.lib.imaging.series.PersistentImageId;
import com.syrobex.tools.lib.concurrent.Cancellable;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.thumbnails.provider.LoadStarter;
import com.syrobex.viewer.thumbnails.provider.SeriesFinder;
import com.syrobex.viewer.thumbnails.provider.WaveletParametersSource;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JComponent;

public class ThumbnailManager {

    private final ViewingFrame mainframe;

    private final ViewerFactory factory;

    private final Runnable onDone;

    private final EventListener eventListener;

    private final PopupPositioner popup;

    private ListChangeListener listener;

    private final ReloadListener refreshCallback;

    private final AvailabilityListener thumbnailCallback;

    /**
     * Used as a weak set of load handles: keys are Cancellable objects, values are always null,
     * and an entry can drop out once nothing else references its handle.
     */
    private final WeakHashMap pendingLoads;

    /**
     * Written by ThumbnailsCallback as a whole new map; it starts empty, so queries made before
     * the first load find nothing.
     */
    ImmutableMap<Study2, SeriesThumbnailPanel> thumbnails = ImmutableMap.of();

    /**
     * Set only by dispose; the callbacks read it to ignore results that arrive afterwards.
     */
    boolean disposed = false;

    public ThumbnailManager(
      ViewingFrame inMainframe,
      ViewerFactory inFactory,
      Runnable inOnDone) {

        this.mainframe = Preconditions.checkNotNull(inMainframe);
        this.factory = Preconditions.checkNotNull(inFactory);
        this.onDone = Preconditions.checkNotNull(inOnDone);

        // One listener serves all three event types; dispose removes the same three, so both lists
        // must change together.
        this.eventListener = createEventListener();

        mainframe.addEventListener(ImageViewHashEvent.class, eventListener);
        mainframe.addEventListener(ViewingAreaPanelEvent.class, eventListener);
        mainframe.addEventListener(GridIndexEvent.class, eventListener);

        this.popup = new PopupPositioner(mainframe);
        this.pendingLoads = new WeakHashMap();
        this.refreshCallback = createRefreshCallback();
        this.thumbnailCallback = createThumbnailCallback();
    }

    public void setListener(ListChangeListener inListener) {
        this.listener = inListener;
    }

    private AvailabilityListener createThumbnailCallback() {
        return new ThumbnailsCallback(this);
    }

    private ReloadListener createRefreshCallback() {
        return new RefreshCallback(this);
    }

    /**
     * refreshAll runs inside the loop, once per panel, so N panels refresh every item N times;
     * with no panels the listener still gets an empty list and onDone still runs.
     */
    final void notifyChanged() {
        List<TitledScrollPane.TitledScrollPaneElement> entries = Lists.newArrayList();
        for (SeriesThumbnailPanel thumbnail : thumbnails.values()) {
            refreshAll();
            entries.add(createTitledElement(thumbnail.getHeader(), thumbnail.getComponent()));
        }

        if (listener != null) {
            listener.onListChanged(entries);
        }

        onDone.run();
    }

    /**
     * The header is passed first and so becomes the element's title.
     */
    private static TitledScrollPane.TitledScrollPaneElement createTitledElement(
      JComponent title, JComponent component) {

        return new TitledElement(title, component);
    }

    public void loadThumbnails(ImmutableList<Series2> inAllSeries) {
        Preconditions.checkNotNull(inAllSeries);

        // The loader receives the full list, internal series included, while startForItems only
        // gets the filtered one. Earlier loads are not cancelled here; each call adds another
        // pending handle.
        SeriesThumbnailLoader loader = new SeriesThumbnailLoader(mainframe.getSession(), mainframe,
          mainframe.getViewerLayout(), inAllSeries, thumbnailCallback);
        trackLoad(LoaderUtilities.startForItems(filterInternal(inAllSeries), loader));
    }

    /**
     * Drops series whose data source equals INTERNAL_VISIBLE and keeps the rest in order; an empty
     * list yields an empty list.
     */
    private static ImmutableList filterInternal(ImmutableList<Series2> inAllSeries) {
        ImmutableList.Builder<Series2> builder = ImmutableList.builder();
        for (Series2 series : inAllSeries) {
            if (InternalDataSource.INTERNAL_VISIBLE.equals(series.getDataSource())) {
                continue;
            }

            builder.add(series);
        }

        return builder.build();
    }

    private void trackLoad(Cancellable cancellable) {
        pendingLoads.put(cancellable, null);
    }

    /**
     * Cancels every tracked handle, then forgets them all.
     */
    private void cancelLoads() {
        for (Cancellable load : (Set<Cancellable>) pendingLoads.keySet()) {
            load.cancel();
        }
        pendingLoads.clear();
    }

    /**
     * Releases the panels but leaves the map in place; ThumbnailsCallback replaces the map right
     * after, while dispose leaves it as is.
     */
    final void disposeThumbnails() {
        for (SeriesThumbnailPanel thumbnail : thumbnails.values()) {
            thumbnail.release();
        }
    }

    /**
     * Example: entries A1 and A2 of study A and B1 of study B give two panels, A with [A1, A2] and
     * B with [B1], in first-seen study order; a panel starts enabled only when its study uid
     * equals chooseStudyId's result.
     */
    final ImmutableMap<Study2, SeriesThumbnailPanel> buildThumbnails(ImmutableList<SeriesAvailabilityEntry> allSeries) {
        ImmutableMap.Builder<Study2, SeriesThumbnailPanel> builder = ImmutableMap.builder();

        ImmutableMultimap<Study2, SeriesAvailabilityEntry> groups = groupBySeries(allSeries);

        String initialStudyId = chooseStudyId(groups.keySet());

        for (Study2 series : groups.keySet()) {
            boolean isEnabled = series.getStudyUid().equals(initialStudyId);

            builder.put(series, createThumbnail(series, ImmutableList.copyOf(groups.get(series)), isEnabled));
        }

        return builder.build();
    }

    /**
     * Prefers the workflow item's own study instance uid. If that is empty, it looks for the first
     * study, in set order, whose patient id and accession number match the item's; otherwise it
     * logs a warning and returns the item's uid unchanged.
     */
    private String chooseStudyId(ImmutableSet<Study2> studies) {
        String studyId = mainframe.getFrameContext().getWorkflowItemId().getStudyInstanceUid();
        if (!studyId.isEmpty()) {
            return studyId;
        }

        UniversalWorkflowItemId workflowItemId = mainframe.getFrameContext().getWorkflowItemId();
        StudyOrderId initialOrderId = new StudyOrderId(workflowItemId.getPatientId(), workflowItemId.getAccessionNumber());
        for (Study2 series : studies) {
            if (new StudyOrderId(series).equals(initialOrderId)) {
                return series.getStudyUid();
            }
        }

        Log.warning("Initial study id is not set.");
        return studyId;
    }

    /**
     * Keys each entry by the study of its image; the built multimap keeps studies in first-seen
     * order and entries in list order within each study.
     */
    private ImmutableMultimap groupBySeries(ImmutableList<SeriesAvailabilityEntry> allSeries) {
        ImmutableMultimap.Builder<Study2, SeriesAvailabilityEntry> builder = ImmutableMultimap.builder();

        for (SeriesAvailabilityEntry entry : allSeries) {
            Series2 series = entry.getImage();
            builder.put(series.getStudy(), entry);
        }

        return builder.build();
    }

    /**
     * Each panel gets its own load starter, series finder and wavelet source, plus a privilege
     * checker built from the user's privilege list; accessibility is sampled once here, so a later
     * change shows only after the panels are rebuilt.
     */
    private SeriesThumbnailPanel createThumbnail(
      Study2 study,
      ImmutableList<SeriesAvailabilityEntry> seriesGroup,
      boolean inActive) {

        ViewerSession session = mainframe.getSession();

        LoadStarter loadStarter = createLoadStarter(session);
        SeriesFinder seriesFinder = createSeriesFinder(mainframe.getStackingSession().getItemList());
        WaveletParametersSource waveletParametersSource = createPrivilegeProvider(session);

        return new SeriesThumbnailPanel(study, seriesGroup, new PrivilegeChecker(session.getUser().getPrivileges().getPrivilegeList()),
          session.getSplittingPolicy(), loadStarter, seriesFinder, session.getPreferences(),
          waveletParametersSource, factory, session.getEventDispatcher(), mainframe.getEventDispatcher(),
          popup, isAccessible(), refreshCallback, inActive);
    }

    private static LoadStarter createLoadStarter(ViewerSession inSession) {
        return new SeriesLocationLoader(inSession);
    }

    private static SeriesFinder createSeriesFinder(AreaSeriesSource inSeriesSet) {
        return new ImageSourceProviderAdapter(inSeriesSet);
    }

    private static WaveletParametersSource createPrivilegeProvider(ViewerSession inSession) {
        return new WaveletParametersProviderAdapter(inSession);
    }

    private boolean isAccessible() {
        return mainframe.getStackingSession().isAvailable();
    }

    /**
     * Unknown studies are ignored; otherwise that study's panel clears its selection.
     */
    public void refresh(Study2 series) {
        if (thumbnails.get(series) == null) {
            return;
        }
        thumbnails.get(series).clearSelection();
    }

    /**
     * Each study maps to its panel's getPanelX value, in map order.
     */
    public ImmutableMap<Study2, Integer> thumbnailCounts() {
        ImmutableMap.Builder<Study2, Integer> builder = ImmutableMap.builder();
        for (Map.Entry<Study2, SeriesThumbnailPanel> entry : ((Map<Study2, SeriesThumbnailPanel>)thumbnails).entrySet()) {
            SeriesThumbnailPanel panel = entry.getValue();
            builder.put(entry.getKey(), Integer.valueOf(panel.getPanelX()));
        }

        return builder.build();
    }

    public Supplier createSupplier() {
        return new ThumbnailValuesSupplier(this);
    }

    /**
     * Only sets the expanded state of an existing panel; it never adds a panel, and unknown
     * studies are ignored.
     */
    public void create(Study2 series, boolean isActive) {
        if (thumbnails.get(series) == null) {
            return;
        }
        thumbnails.get(series).setExpanded(isActive);
    }

    /**
     * Flattens every panel's thumbnails, panel by panel, into one list.
     */
    private ImmutableList<ThumbnailHolder> allThumbnailItems() {
        ImmutableList.Builder<ThumbnailHolder> builder = ImmutableList.builder();
        for (SeriesThumbnailPanel thumbnail : thumbnails.values()) {
            builder.addAll(thumbnail.getAllThumbnails());
        }
        return builder.build();
    }

    /**
     * Linear scan over all items, rebuilt on each call; returns the first item with an equal image
     * id, or null when none matches.
     */
    public ThumbnailHolder findItem(PersistentImageId imageId) {
        ImmutableList<ThumbnailHolder> items = allThumbnailItems();
        for (ThumbnailHolder item : items) {
            PersistentImageId itemId = item.getImageId();
            if (itemId.equals(imageId)) {
                return item;
            }
        }

        return null;
    }

    private EventListener createEventListener() {
        return new FrameEventRefreshListener(this);
    }

    final void refreshAll() {
        ImmutableList<ThumbnailHolder> thumbnailList = allThumbnailItems();
        for (ThumbnailHolder thumbnail : thumbnailList) {
            updateItem(thumbnail);
        }
    }

    /**
     * Highlighted means the item belongs to the selected series view; selected means it belongs to
     * any series view in the grid. With no viewing area the item keeps its previous state.
     */
    private void updateItem(ThumbnailHolder inThumbnail) {
        ViewingArea grid = mainframe.getViewingArea();
        if (grid == null) {
            return;
        }

        inThumbnail.setHighlighted(matchesSeries(inThumbnail, grid.getSelectedSeriesView()));
        inThumbnail.setSelected(matchesArea(inThumbnail, grid));
    }

    private static boolean matchesSeries(ThumbnailHolder inThumbnail, SeriesView inSeries) {
        if (inSeries == null) {
            return false;
        }

        return PersistentImageIds.isDatasetFor(inSeries.getDataset(), inThumbnail.getImageId());
    }

    private static boolean matchesArea(ThumbnailHolder inThumbnail, ViewingArea inGrid) {
        for (SeriesView series : (List<SeriesView>) inGrid.getSeriesViews()) {
            if (matchesSeries(inThumbnail, series)) {
                return true;
            }
        }

        return false;
    }

    public void dispose() {
        // Set before anything is torn down, so ThumbnailsCallback ignores results arriving from
        // here on.
        disposed = true;
        cancelLoads();
        disposeThumbnails();

        mainframe.removeEventListener(ImageViewHashEvent.class, eventListener);
        mainframe.removeEventListener(ViewingAreaPanelEvent.class, eventListener);
        mainframe.removeEventListener(GridIndexEvent.class, eventListener);
    }
}
