/*
 * Extends a viewing frame with 3D volume and reformat (MPR) views. The constructor hooks listeners
 * into the frame's viewing area, event dispatch and close notifications. It also stores a weak
 * handle on the frame's preferences in a static field that all instances share. onImageViewAdded
 * registers volume and reformat tabs according to what the session's VolumeRenderingFeature
 * allows. showMprLayout either builds a new MPR state over four consecutive viewing slots or
 * reactivates an existing one, and a per-series cache remembers whether a dataset can be
 * reformatted.
 */
package MelvaVo;

import GuiUtilities.Event.EventListener;
import GuiUtilities.Util.MenuType;
import GuiUtilities.Util.MinimalMenuInterface;

import Viewer.Event.MainframeEvent;
import Viewer.Feature.FrameExtender;
import Viewer.Feature.FrameExtender.ToolBarCategory;
import Viewer.Gui.Mainframe.BaseViewerFrame;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;
import Viewer.Gui.ViewingArea.SeriesListHelper;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ItemFilter;
import Viewer.Gui.ViewingArea.MonitorLayoutSnapshot;
import Viewer.Gui.ViewingArea.ViewingAreaItem;
import Viewer.Imaging.Dataset.ImageDataset;
import Viewer.Layout.Grid;
import Viewer.Preferences.RoamingPreferenceManager;
import Viewer.View3D.Fovia.FoviaDataset;
import Viewer.View3D.Fovia.FoviaReconstruction;

import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.viewer.advancedvisualization.mpr.MprSessionManager;
import com.syrobex.viewer.advancedvisualization.ui.AdvancedVisualizationComponent;
import com.syrobex.viewer.advancedvisualization.ui.MprLayoutHandler;
import com.syrobex.viewer.advancedvisualization.ui.MprModeLayoutPanel.MprModeLayoutType;
import com.syrobex.viewer.advancedvisualization.ui.ThreeDViewController;
import com.syrobex.viewer.advancedvisualization.ui.VolumeViewUtils;
import com.syrobex.viewer.superseries.SuperSeriesController;
import com.syrobex.volumerendering.lib.client.fovia.FoviaVolumeDataContext;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JToolBar;

public class AdvancedVisualizationFrameExtender extends FrameExtender
{

    public AdvancedVisualizationFrameExtender(ViewingFrame mainframe)
    {
        super(mainframe.getSession());
        // Raw map from series key to Boolean renderability, filled lazily by isMprSupported and
        // emptied by reset.
        renderableCache = new HashMap();
        this.mainframe = mainframe;
        mprLayout = new MprSessionManager(mainframe);
        panel = new AdvancedVisualizationComponent(mainframe);
        // Reformat provider for this frame; reset() forwards to it.
        controller = FoviaReconstruction.createProvider(mainframe);
        // Registers the refresh listener at DEFAULT_PRIORITY (25).
        mainframe.getViewingAreaContainer().addViewItem(createRefreshListener(), DEFAULT_PRIORITY);
        mainframeListener = createEventListener();
        this.mainframe.addEventListener(MainframeEvent.class, mainframeListener);
        mainframeLister = createFrameListener(mainframe);
        mainframe.addCloseListener(mainframeLister);
        // Static and overwritten by every new extender, so the most recently built frame's
        // preferences are the ones read; the weak reference lets them be collected, and
        // getMaxSliceThickness then falls back to 10.
        prefHandle = new WeakReference(mainframe.getPreferences());
    }

    /**
     * Contributes no menu items; addToolBarItems likewise adds nothing and returns false.
     */
    @Override
    public boolean addMenuItems(MenuType type, MinimalMenuInterface mmi)
    {
        return false;
    }

    @Override
    public boolean addToolBarItems(ToolBarCategory category, JToolBar bar)
    {
        return false;
    }

    @Override
    public void configureKeyHandler(KeyHandler context)
    {
    }

    /**
     * Views are skipped when the feature lacks volume access or the view's current dataset is
     * empty. Otherwise both tabs are built, but the volume tab is registered only with advanced 3D
     * and the reformat tab only with basic 3D, both under the same filter.
     */
    @Override
    public void onImageViewAdded(ImageView view)
    {
        if(!getFeatureState().hasVolumeAccess())
            return;
        if(view.getSliceLayout().getCurrentDataset().isEmptyDataset())
            return;
        ThreeDViewController controller = new ThreeDViewController(view, getFeatureState(), createOverlayCallbacks(), panel);
        ViewingAreaItem volume = controller.createVolumeTab();
        ViewingAreaItem reformat = controller.createReformatTab();
        ItemFilter filter = createLayoutCallbacks(view);
        if(getFeatureState().hasAdvanced3D())
            view.registerComponent(volume, filter);
        if(getFeatureState().hasBasic3D())
            view.registerComponent(reformat, filter);
    }

    /**
     * Resets the reformat provider and forgets every cached renderability answer, so
     * isMprSupported recomputes on its next call.
     */
    public void reset()
    {
        controller.reset();
        renderableCache.clear();
    }

    /**
     * Returns null without volume access; AdvancedVisualizationFeature.applyState treats null as
     * nothing to apply.
     */
    public ReformattedViewRenderer createState()
    {
        if(!getFeatureState().hasVolumeAccess())
            return null;
        else
            return new ResliceCallbackAdapter(this);
    }

    public static void refreshView(ViewingFrame frame)
    {
        AdvancedVisualizationFrameExtender extender = findExtender(frame);
        if(extender == null)
        {
            return;
        } else
        {
            extender.refreshPanel();
            return;
        }
    }

    /**
     * A null view, or a frame with no extender, gives false.
     */
    public static boolean isMprView(ImageView view)
    {
        if(view == null)
            return false;
        AdvancedVisualizationFrameExtender extender = findExtender(view.getMainframe());
        if(extender == null)
            return false;
        else
            return extender.canShowMpr(view);
    }

    boolean canShowMpr(ImageView view)
    {
        return mprLayout.hasMprFor(view);
    }

    private void refreshPanel()
    {
        panel.refresh();
    }

    private ImageViewLister createRefreshListener()
    {
        return new SeriesImageListAdapter(this);
    }

    private VolumeRenderingFeature getFeatureState()
    {
        return (VolumeRenderingFeature)getSession().findFeatureHandler(VolumeRenderingFeature.class);
    }

    private MprLayoutHandler createOverlayCallbacks()
    {
        return new MprLayoutCallbackAdapter(this);
    }

    private ItemFilter createLayoutCallbacks(ImageView parent)
    {
        return new ViewCallbackAdapter(this, parent);
    }

    boolean isMprSupported(ImageDataset dataset)
    {
        // Empty datasets are answered false without touching the cache.
        if(dataset.isEmptyDataset())
            return false;
        // Whether a reformat can be built is computed once per series key
        if(!renderableCache.containsKey(dataset.createSeriesKey()))
        {
            // A dataset counts as renderable when getReformatError reports no error, that is,
            // returns null.
            boolean result = ReformatSourceDataset.getReformatError(dataset, null) == null;
            renderableCache.put(dataset.createSeriesKey(), Boolean.valueOf(result));
        }
        return ((Boolean)renderableCache.get(dataset.createSeriesKey())).booleanValue();
    }

    /**
     * The order of checks matters. An empty dataset gives false. A view that already has an MPR
     * state but is not that state's own view also gives false. A FoviaDataset gives true without
     * the cache, and anything else falls through to the cached reformat check.
     */
    boolean shouldUseMprFor(ImageView view)
    {
        ImageDataset dataset = view.getDataset();
        if(dataset.isEmptyDataset())
            return false;
        if(canShowMpr(view) && mprLayout.getMprView(view) != view)
            return false;
        if(view.getDataset() instanceof FoviaDataset)
            return true;
        else
            return isMprSupported(dataset);
    }

    /**
     * On the first call for a view, this applies the grid, snapshots the monitor layout and takes
     * the first slot index from VolumeViewUtils. It then registers a new MPR state and moves those
     * slots to the view's current absolute location. On later calls it only reactivates the
     * existing state. The view's dataset must be a FoviaDataset or the cast throws.
     */
    void showMprLayout(ImageView view, com.syrobex.viewer.advancedvisualization.ui.MprModeLayoutPanel.MprModeLayoutType mode, Grid layout)
    {
        if(!mprLayout.hasMprFor(view))
        {
            SeriesListHelper.effectiveGrid(view.getContext().getViewingArea());
            MonitorLayoutSnapshot environment = new MonitorLayoutSnapshot(view);
            int suggestedStart = VolumeViewUtils.applyLayout(view, layout);
            mprLayout.addState(mainframe, (FoviaDataset)view.getDataset(), createLayoutSlots(mode, suggestedStart), environment);
            AbsoluteLocation location = view.getSliceDisplay().getAbsoluteLocation();
            VolumeViewUtils.moveToLocation(mainframe, suggestedStart, location);
        } else
        {
            mprLayout.activate(mainframe, view);
        }
        // Runs in both branches, so the super-series view is updated after creation and after
        // reactivation alike.
        SuperSeriesController.updateFrame(mainframe);
    }

    /**
     * Both branches permute the same block of four slots starting at i. For example, with i=4 the
     * three-plus-one modes pass 4,6,5,7, and every other mode passes 7,5,6,4.
     */
    private MprStateProvider createLayoutSlots(com.syrobex.viewer.advancedvisualization.ui.MprModeLayoutPanel.MprModeLayoutType mode, int i)
    {
        switch(mode)
        {
        case THREE_PLUS_ONE_LANDSCAPE:
        case THREE_PLUS_ONE_PORTRAIT:
            return new MprStateProvider(this, i, i + 2, i + 1, i + 3);
        }
        return new MprStateProvider(this, i + 3, i + 1, i + 2, i);
    }

    private EventListener createEventListener()
    {
        return new MainframeEventListener(this);
    }

    private WorkflowContextConsumer createFrameListener(ViewingFrame mainframe2)
    {
        return new WindowFrameListener(this, mainframe2);
    }

    static AdvancedVisualizationFrameExtender findExtender(BaseViewerFrame f)
    {
        return (AdvancedVisualizationFrameExtender)f.getExtenderManager().findExtender(AdvancedVisualizationFrameExtender.class);
    }

    /**
     * True only for reslice datasets whose Fovia data context exists and has an octree; the
     * FoviaDataset cast runs only after isReslice has passed.
     */
    private static boolean isVolumeRenderable(ImageDataset dataset)
    {
        if(!FoviaReconstruction.isReslice(dataset))
            return false;
        FoviaVolumeDataContext context = ((FoviaDataset)dataset).getSource().getFoviaDataContext();
        return context != null && context.hasOctree();
    }

    /**
     * Logs a warning and returns 10 when no extender has stored a preferences handle yet, or when
     * the referenced preferences were collected; otherwise returns the roaming preference value.
     */
    public static float getMaxSliceThickness()
    {
        String warning = "Ignoring user preferences for maximum slice thickness for refromat";
        if(prefHandle == null)
        {
            DebugManager.getDefault().printWarning(warning);
            return 10F;
        }
        RoamingPreferenceManager settings = (RoamingPreferenceManager)prefHandle.get();
        if(settings == null)
        {
            DebugManager.getDefault().printWarning(warning);
            return 10F;
        } else
        {
            return settings.getMaximumSliceThicknessForReformat();
        }
    }

    final ViewingFrame mainframe;
    /**
     * Holds MPR state per view; canShowMpr, shouldUseMprFor and showMprLayout all consult it.
     */
    final MprSessionManager mprLayout;
    final EventListener mainframeListener;
    private final AdvancedVisualizationComponent panel;
    private final WorkflowContextConsumer mainframeLister;
    private final Map renderableCache;
    private ResliceDatasetBuilder controller;
    private static final int DEFAULT_PRIORITY = 25;
    private static WeakReference prefHandle;
}
