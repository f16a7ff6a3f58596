/*
 * Builds the two viewing-area tabs for one image view, labelled 3D and reformat, and serves as the
 * provider and render control behind their controls. Each tab gets a different listener depending
 * on whether the view already holds a reformat dataset. Most interface methods delegate straight
 * to static FoviaReconstruction helpers acting on the same view, and layout and activity questions
 * go to the MPR layout handler. The static createObliqueReformat builds a reslice from the view's
 * current image and opens it in the view's grid slot with matching display state.
 */
package com.syrobex.viewer.advancedvisualization.ui;

import MelvaVo.ViewerIconLoader;
import MelvaVo.InternalDataSource;
import MelvaVo.DatasetStore;
import MelvaVo.VolumeRenderingFeature;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.IconSource;
import Viewer.Gui.ViewingArea.ImageView;
import Viewer.Gui.ViewingArea.ViewingAreaItem;
import Viewer.Gui.ViewingArea.ViewingAreaListener;
import Viewer.Imaging.SliceDisplay.StackPosition;
import Viewer.Layout.Grid;
import Viewer.Session.ViewerSession;
import Viewer.View3D.Fovia.FoviaDataset;
import Viewer.View3D.Fovia.FoviaSourceDataset;

import com.syrobex.lib.dicomtools.Uid;
import com.syrobex.lib.imaging.ImageId;
import com.syrobex.lib.imaging.transform.AbsoluteLocation;
import com.syrobex.lib.imaging.transform.ViewOrientation;
import com.syrobex.viewer.advancedvisualization.ui.MprModeLayoutPanel.MprModeLayoutType;
import com.syrobex.viewer.superseries.SuperSeriesController;
import com.syrobex.volumerendering.lib.client.View3DTransferFunction;
import com.syrobex.volumerendering.lib.client.View3DTransferFunctions;
import com.syrobex.volumerendering.lib.client.VolumeLoaderManager;
import com.syrobex.volumerendering.lib.client.VolumeRenderParameters.FilterType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.ImageIcon;

public class ThreeDViewController implements FilterProvider, RenderControl, TransferFunctionProvider,
        MprPanelActions {

    private static final ImageIcon closedBoxIcon = ViewerIconLoader.loadIcon("box_white_closed.png");
    private static final ImageIcon toolbarIcon = ViewerIconLoader.loadIcon("volume-toolbar-icon.png");
    final ImageView view;
    private final MprLayoutHandler volumeHelper;
    private final TiltModeAction refresher;
    final VolumeRenderingFeature context;

    public ThreeDViewController(ImageView view, VolumeRenderingFeature context, MprLayoutHandler volumeHelper,
            TiltModeAction refresher) {
        this.view = view;
        this.context = context;
        this.volumeHelper = volumeHelper;
        this.refresher = refresher;
    }

    public ViewingAreaItem createVolumeTab() {
        ToolbarPanel toolbar = new ToolbarPanel(context);
        // For a reformat view the 3D tab is enabled only while the view is not yet reformatted,
        // and it uses the transfer-function action. Any other view gets an always-enabled tab
        // whose listener sets the VIEW3D_PARALLEL filter.
        if (Viewer.View3D.Fovia.FoviaReconstruction.isReformatView(view)) {
            boolean enabled = !Viewer.View3D.Fovia.FoviaReconstruction.isReformattedView(view);
            ViewingAreaListener listener = createToolbarAction(this, view, toolbar, refresher);
            return new ViewingAreaItem("3D", toolbar, createIconButton(toolbarIcon), enabled, listener);
        } else {
            boolean enabled = true;
            ViewingAreaListener listener = createFilterAction(view, FilterType.VIEW3D_PARALLEL);
            return new ViewingAreaItem("3D", toolbar, createIconButton(toolbarIcon), enabled, listener);
        }
    }

    public ViewingAreaItem createReformatTab() {
        SlabbingPanel panel = new SlabbingPanel(context);
        // For reformat views this enabled flag is the reverse of the 3D tab's, so exactly one of
        // the two tabs is enabled. Other views get an enabled tab whose listener sets MPR_AVERAGE.
        if (Viewer.View3D.Fovia.FoviaReconstruction.isReformatView(view)) {
            boolean reformatted = Viewer.View3D.Fovia.FoviaReconstruction.isReformattedView(view);
            ViewingAreaListener listener = createReformatAction(this, view, panel, refresher);
            return new ViewingAreaItem("reformat", panel, createIconButton(closedBoxIcon), reformatted, listener);
        } else {
            boolean enabled = true;
            ViewingAreaListener listener = createFilterAction(view, FilterType.MPR_AVERAGE);
            return new ViewingAreaItem("reformat", panel, createIconButton(closedBoxIcon), enabled, listener);
        }
    }

    private IconSource createIconButton(ImageIcon icon) {
        return new ThumbnailIconSource(this, icon);
    }

    @Override
    public List getPresetFunctions() {
        return Collections.EMPTY_LIST;
    }

    @Override
    public View3DTransferFunction getDefaultTransferFunction() {
        // This is null for views that are not reformats; ToolbarPanel then falls back to the
        // library's default transfer function.
        return getViewTransferFunction(view);
    }

    @Override
    public List getAvailableFunctions() {
        return View3DTransferFunctions.getView3DPresets();
    }

    @Override
    public List getFilterTypes() {
        // Returns a new list on each call, ordered MPR_AVERAGE, MPR_MIP, MPR_MINIP, which a
        // FilterControlPanel uses as its combo items.
        ArrayList types = new ArrayList();
        types.add(FilterType.MPR_AVERAGE);
        types.add(FilterType.MPR_MIP);
        types.add(FilterType.MPR_MINIP);
        return types;
    }

    @Override
    public Double getThreshold() {
        return Viewer.View3D.Fovia.FoviaReconstruction.getRotation(view);
    }

    @Override
    public Double getScale() {
        return Viewer.View3D.Fovia.FoviaReconstruction.getZoom(view);
    }

    @Override
    public FilterType getFilterType() {
        return Viewer.View3D.Fovia.FoviaReconstruction.getFilterType(view);
    }

    @Override
    public void setTransferFunction(View3DTransferFunction function) {
        Viewer.View3D.Fovia.FoviaReconstruction.setTransferFunction(function, view);
    }

    // RenderControl
    @Override
    public void setImagePlanes(ImagePlanes planes) {
        // Only the three named planes change the orientation. Any other value, null included,
        // leaves it as is, but the view is still prepared below.
        if (planes == ImagePlanes.AXIAL) {
            Viewer.View3D.Fovia.FoviaReconstruction.setOrientation(ViewOrientation.AXIAL, view);
        } else if (planes == ImagePlanes.SAGITTAL) {
            Viewer.View3D.Fovia.FoviaReconstruction.setOrientation(ViewOrientation.SAGITTAL, view);
        } else if (planes == ImagePlanes.CORONAL) {
            Viewer.View3D.Fovia.FoviaReconstruction.setOrientation(ViewOrientation.CORONAL, view);
        }
        // Runs after the orientation change, so a reformatted view is reset and refreshed in its
        // new orientation.
        prepareViewForReformat(view);
    }

    // RenderControl
    @Override
    public void setEnabled(boolean enabled) {
        // The enabled flag is ignored; the oblique button starts the tilt tool.
        refresher.start();
    }

    @Override
    public boolean isActive() {
        // Active means the layout handler reports the view as enabled. The toolbar's layout panel
        // takes its initial MPR selection from this.
        return volumeHelper.isEnabledFor(view);
    }

    @Override
    public void setFilterType(FilterType type) {
        Viewer.View3D.Fovia.FoviaReconstruction.setFilterType(type, view);
    }

    @Override
    public void reset() {
        Viewer.View3D.Fovia.FoviaReconstruction.duplicateReslice(view);
    }

    @Override
    public void setLayout(MprModeLayoutType type, Grid grid) {
        volumeHelper.onLayoutChosen(view, type, grid);
    }

    @Override
    public void setThreshold(Double threshold) {
        Viewer.View3D.Fovia.FoviaReconstruction.setZoom(threshold.doubleValue(), view);
    }

    /**
     * Acts only on views that already show a reformat: it moves the slice loader to stack position
     * 0, then asks the helper to refresh the view.
     */
    private static void prepareViewForReformat(ImageView view) {
        if (!Viewer.View3D.Fovia.FoviaReconstruction.isReformattedView(view)) {
            return;
        }
        view.getSliceLayout().getLoader().applyMode(new StackPosition(0));
        Viewer.View3D.Fovia.FoviaReconstruction.refreshView(view, true);
    }

    /**
     * Builds the 3D tab's listener for reformat views from the view, the toolbar and this
     * controller.
     */
    private static ViewingAreaListener createToolbarAction(ThreeDViewController controller, ImageView view,
            ToolbarPanel toolbar, TiltModeAction refresher) {
        return new ApplyTransferFunctionAction(view, toolbar, controller);
    }

    private static ViewingAreaListener createReformatAction(ThreeDViewController controller,
            ImageView view,
            SlabbingPanel panel,
            TiltModeAction refresher) {
        return new ApplyFilterTypeAction(panel, view, controller);
    }

    private static ViewingAreaListener createFilterAction(ImageView view, FilterType type) {
        return new FilterTypeAction(view, type);
    }

    /**
     * The cast requires a reformat view's dataset to be a FoviaDataset, or it throws
     * ClassCastException. Each call creates a new data provider just to read its transfer
     * function.
     */
    static View3DTransferFunction getViewTransferFunction(ImageView view) {
        if (!Viewer.View3D.Fovia.FoviaReconstruction.isReformatView(view)) {
            return null;
        }
        return ((Viewer.View3D.Fovia.FoviaDataset) view.getDataset()).createDataProvider().getTransferFunction();
    }

    static void createObliqueReformat(ImageView view, FilterType type) {
        // The view must not already hold a reformat, or an IllegalStateException is thrown before
        // anything is created.
        if (Viewer.View3D.Fovia.FoviaReconstruction.isReformatView(view)) {
            throw new IllegalStateException("ImageView already contains a reformatted dataset");
        }
        ViewingFrame frame = (ViewingFrame) view.getContext().getMainFrame();
        ViewerSession session = frame.getSession();
        DatasetStore seriesSet = session.getDatasetStore();
        // Super-series state and grid index are read from the original view before the new grid
        // view is created at that same index.
        boolean superSeries = SuperSeriesController.isSuperSeries(view.getContext());
        int gridIndex = view.getContext().getGridIndex();
        VolumeLoaderManager manager = Viewer.View3D.Fovia.FoviaReconstruction.getVolumeLoaderManager(session);
        ImageId imageId = view.getCurrentImageId();
        // Reuses or builds a source volume for the image now shown, then derives a reslice with a
        // fresh random UID and the fixed label OBLIQUE REFORMAT.
        FoviaSourceDataset sourceDataset = Viewer.View3D.Fovia.FoviaReconstruction.getOrCreateDataset(
                view.getDataset(), imageId, seriesSet, manager);
        FoviaDataset reformatDataset = Viewer.View3D.Fovia.FoviaReconstruction.createReslice(sourceDataset,
                Uid.getRandomUid(), "OBLIQUE REFORMAT", seriesSet, InternalDataSource.INTERNAL_VISIBLE);
        // The filter type is set on the new reslice before the source is refreshed and the grid
        // view is built.
        reformatDataset.setFilterType(type);
        sourceDataset.refresh();
        Viewer.View3D.Fovia.FoviaReconstruction.createGridView(reformatDataset, gridIndex, false, true, frame);
        ImageView view2 = frame.getViewingArea().getSeriesViewAt(gridIndex).getImageView(0);
        // Toggles only on a mismatch, so the new view ends with the same super-series state as the
        // original.
        if (superSeries != SuperSeriesController.isSuperSeries(view2.getContext())) {
            SuperSeriesController.toggleSuperSeries(view2.getContext());
        }
        // Centres the new view on the original's centre location, then copies display parameters
        // and tools from the source view.
        AbsoluteLocation location = view.getSliceDisplay().getCenterLocation();
        Viewer.View3D.Fovia.FoviaReconstruction.reorient(view.getDataset(), view2, location, false);
        Viewer.View3D.Fovia.FoviaReconstruction.copyDisplayParameters(view.getDisplayParameters(),
                view2.getSliceDisplay().getDisplayParameters());
        Viewer.View3D.Fovia.FoviaReconstruction.copyTools(view.getSliceLayout(), view2.getSliceLayout());
        // Registration with the frame and the final refresh of the reslice come last, after the
        // new view has its orientation, parameters and tools.
        Viewer.View3D.Fovia.FoviaReconstruction.registerReslice(frame, reformatDataset);
        reformatDataset.refresh();
    }
}
