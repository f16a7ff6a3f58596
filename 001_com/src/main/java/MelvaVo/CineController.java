/*
 * Adapts one ImageView to the CineSliceNavigator interface that CinePlayer drives; queries and
 * commands are forwarded to the view, its slice display or its viewing area. The constructor hooks
 * a SliceChangeListener on the mainframe and a ViewImageListener on the view, and these feed slice
 * indices and frame times to the player given through setListener; clear unhooks both. play and
 * pause hold and release a realtime request. setSlices queues buffer preloads on a shared
 * BoundedExecutor and cancels the previous batch. createController builds the navigator and its
 * player and links them to each other.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;

import Viewer.Event.ImageViewEvent;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ImageViewListener;
import Viewer.Gui.ViewingArea.SeriesNavigator;
import Viewer.Gui.ViewingArea.ViewingArea;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Imaging.Dataset.VolumeImageBuffer;
import Viewer.Imaging.SliceDisplay.ActualFrameRateOverlay;
import Viewer.Imaging.SliceDisplay.ImageStack;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.Util.ConfigurableValue;
import Viewer.Util.DataSourceManager;
import Viewer.Util.RealtimeListenerRegistry;
import Viewer.Util.RealtimeRequest;

import com.google.common.collect.Lists;
import com.syrobex.lib.dicomtools.Modality;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.tools.lib.concurrent.BoundedExecutor;
import com.syrobex.tools.lib.concurrent.Cancellable;

import java.util.Iterator;
import java.util.List;

public class CineController implements CineSliceNavigator {
    // Shared pool that preloads image buffers for the slices about to be played
    private static final BoundedExecutor executor = new BoundedExecutor(2);
    final ImageView view;
    /**
     * Player that receives slice and frame-time changes. It is null until setListener is called,
     * and both listeners return early while it is null.
     */
    CinePlaybackModel listener;
    private final EventListener eventListener;
    private final ImageViewListener viewListener;
    /**
     * Realtime request held between play and pause; null while no request is held.
     */
    private RealtimeRequest area = null;
    /**
     * Tasks queued by the last setSlices, kept so the next call can cancel them; null before the
     * first call.
     */
    private List preloadTasks;
    
    public CineController(ImageView view) {
        super();
        this.view = view;
        this.listener = null;
        this.eventListener = this.createSliceListener();
        view.getMainframe().addEventListener(ImageViewEvent.class, this.eventListener);
        this.viewListener = this.createViewListener();
        view.addPaintListener(this.viewListener);
    }
    
    @Override
    public void setListener(final CinePlaybackModel listener2) {
        this.listener = listener2;
    }
    
    @Override
    public void clear() {
        // The slice listener is removed through the viewing area's frame. When there is no viewing
        // area this step is skipped, but the paint listener is still removed.
        final ViewingArea viewingArea = this.getViewingArea();
        if (viewingArea != null) {
            viewingArea.getFrame().getEventDispatcher().removeListener(ImageViewEvent.class, this.eventListener);
        }
        this.view.removePaintListener(this.viewListener);
        if (this.preloadTasks != null) {
            this.preloadTasks.clear();
        }
    }
    
    @Override
    public boolean isEmpty() {
        return this.view.getSliceDisplay().isEmpty();
    }
    
    @Override
    public boolean hasNext() {
        return this.view.isDisplayable();
    }
    
    @Override
    public boolean hasPrevious() {
        return this.view.isRepaintPending();
    }
    
    @Override
    public StackPosition getCurrentSlice() {
        return this.view.getSliceDisplayModel();
    }
    
    @Override
    public boolean containsSlice(final StackPosition position) {
        return this.view.getSliceLayout().getStack().isValidPosition(position);
    }
    
    @Override
    public int getSliceCount() {
        return this.view.getSliceLayout().getStack().getSize();
    }
    
    @Override
    public void setCurrentSlice(final StackPosition position) {
        SeriesNavigator.scrollToPosition(this.view, position);
    }
    
    @Override
    public void setDisplayOptions(final ConfigurableValue context) {
        this.view.getSliceDisplay().getSettings().set(ActualFrameRateOverlay.frameRateKey, context);
    }
    
    @Override
    public void setEnabled(final boolean enabled) {
        // Does nothing while the view's context has no viewing area.
        if (this.getViewingArea() != null) {
            this.getViewingArea().setEnabled(enabled);
        }
    }
    
    @Override
    public void nextSlice() {
        this.view.fitToWindow();
    }
    
    @Override
    public void previousSlice() {
        this.view.resetView();
    }
    
    @Override
    public void first() {
        this.view.getSliceDisplay().first();
    }
    
    @Override
    public void last() {
        if (this.getViewingArea() != null) {
            this.getViewingArea().flashHighlight();
        }
    }
    
    private ViewingArea getViewingArea() {
        return this.view.getContext().getViewingArea();
    }
    
    private EventListener createSliceListener() {
        return new SliceChangeListener(this);
    }
    
    private ImageViewListener createViewListener() {
        return new ViewImageListener(this);
    }
    
    /**
     * The previous request is released before a new one is created, so this controller holds at
     * most one request even if play is called twice.
     */
    @Override
    public void play() {
        final RealtimeListenerRegistry listenerRegistry = DataSourceManager.getInstance().getListenerRegistry();
        if (this.area != null) {
            listenerRegistry.releaseRequest(this.area);
        }
        this.area = listenerRegistry.createRequest();
    }
    
    @Override
    public void pause() {
        // When no request is held the registry is not touched. area is set to null either way, so
        // pause can be called again.
        if (this.area != null) {
            DataSourceManager.getInstance().getListenerRegistry().releaseRequest(this.area);
        }
        this.area = null;
    }
    
    /**
     * The navigator and the player reference each other. The CinePlayer is built on this navigator
     * with a CineTimer(250), then setListener points the navigator back at it. cineSeries is the
     * restrict-update flag from the modality preferences of the view's series.
     */
    public static CinePlaybackModel createController(final ImageView imageView, final boolean cineUpdateType, final RoamingPreferenceManager preferenceManager) {
        final boolean cineSeries = isCineSeries(imageView, preferenceManager);
        final CineSliceNavigator _slices = new CineController(imageView);
        final CinePlayer inlinePlayer = new CinePlayer(_slices, cineUpdateType, cineSeries, new CineTimer(250));
        _slices.setListener(inlinePlayer);
        return inlinePlayer;
    }
    
    private static boolean isCineSeries(final ImageView imageView, final RoamingPreferenceManager preferenceManager) {
        return preferenceManager.getModalityPreferencesFor(Modality.getInstance(imageView.getContext().getDataSource().getSeriesHeader().getSeriesModality())).isCineRestrictUpdateToSelected();
    }
    
    @Override
    public void setSlices(final List slices) {
        // Positions outside the current stack are skipped. For example, three positions with one
        // out of range yield two image ids and two preloads.
        final List imageIds = Lists.newArrayList();
        final ImageStack stack = this.view.getSliceLayout().getStack();
        for (final StackPosition position : (List<StackPosition>) slices) {
            if (!stack.isValidPosition(position)) {
                continue;
            }
            imageIds.add(stack.getImage(position));
        }
        // The old tasks are cancelled before the new batch is queued. Cancelling only skips tasks
        // that have not started yet.
        cancelTasks(this.preloadTasks);
        this.preloadTasks = createPreloadTasks(this.view.getDataset(), imageIds);
    }
    
    private static void cancelTasks(final List tasks) {
        // The list is null on the first setSlices, when nothing has been queued yet.
        if (tasks == null) {
            return;
        }
        final Iterator iterator = tasks.iterator();
        while (iterator.hasNext()) {
            ((Cancellable)iterator.next()).cancel();
        }
    }
    
    /**
     * Each task is submitted as soon as it is built, so preloading may start before the list is
     * returned. Buffers are fetched on the calling thread; only PreloadTask.run runs on the
     * executor.
     */
    private static List createPreloadTasks(final ImageDataset imageDataSet, final List imageIds) {
        final List list = Lists.newArrayList();
        for (final ImageId imageId : (List<ImageId>) imageIds) {
            final Runnable task = createPreloadRunnable(imageDataSet.getImageBuffer(imageId));
            final CancellableTask cancellableTask = new CancellableTask(task);
            list.add(cancellableTask);
            executor.execute(cancellableTask);
        }
        return list;
    }
    
    private static Runnable createPreloadRunnable(final VolumeImageBuffer imageBuffer) {
        return new PreloadTask(imageBuffer);
    }
}
