/*
 * Attaches the fusion launch action to one viewing frame and keeps its enabled state current. Grid
 * and viewing-area events start a SuitabilityWorker, which checks in the background whether any
 * frame dataset is eligible and stores the result in suitable, the flag isApplicable reports. Each
 * launch creates a ConvergentFusionInvocation that shares this tool's SeriesObjectCache. A
 * workflow visibility event closes the tool and clears that cache.
 */
package com.syrobex.viewer.convergent;

import GuiUtilities.Event.EventListener;

import MelvaVo.ViewerIconLoader;
import MelvaVo.SettingsLaunchHandler;
import MelvaVo.LaunchTask;

import Viewer.Event.GridIndexEvent;
import Viewer.Event.ViewingAreaPanelEvent;
import Viewer.Event.WorkflowVisibilityEvent;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Imaging.Dataset.ImageDataset;

import java.util.Set;

import javax.swing.ImageIcon;

/**
 * Launch handler for Convergent PET/CT fusion, attached to a viewer frame.
 */
class FusionTool
    extends SettingsLaunchHandler
{
    static final ImageIcon ICON = ViewerIconLoader.loadIcon("convergent-fusion.png");
    static final String TOOL_NAME = "Image Fusion Tool";
    private final EventListener datasetListener;
    private final EventListener toolListener;
    /**
     * Written by SuitabilityWorker.done and read by isApplicable and FusionToolEventListener;
     * volatile makes each write visible to later reads on other threads.
     */
    volatile boolean suitable = false;
    final SeriesObjectCache fusionContext;

    /**
     * Create a new instance of {@link FusionTool}.
     *
     * @param settings
     *            Settings of the fusion feature.
     * @param frame
     *            Frame to which this tool is attached.
     */
    public FusionTool(FusionViewerSession settings, ViewingFrame frame)
    {
        super(frame, settings);
        // One cache per tool, shared by every invocation and suitability check from this frame.
        fusionContext = new SeriesObjectCache(frame.getSession());
        datasetListener = createDatasetListener(fusionContext);
        frame.addEventListener(GridIndexEvent.class, datasetListener);
        frame.addEventListener(ViewingAreaPanelEvent.class, datasetListener);
        toolListener = createCloseListener();
        // Any workflow visibility event closes the tool, whatever the event carries.
        frame.addEventListener(WorkflowVisibilityEvent.class, toolListener);
    }

    private EventListener createDatasetListener(SeriesObjectCache fusionContext)
    {
        return new FusionToolEventListener(this);
    }

    SeriesObjectCache getFusionContext()
    {
        return fusionContext;
    }

    @Override
    public void close()
    {
        // The cache is cleared before the base close runs.
        fusionContext.clear();
        super.close();
    }

    @Override
    protected LaunchTask createLaunchAction(ImageDataset activeDataset)
    {
        FusionViewerSession session = (FusionViewerSession) getSettings();

        return new ConvergentFusionInvocation(getFrame(), session, fusionContext);
    }

    @Override
    protected String getActionId()
    {
        return ConvergentFusionPlugin.launchExternalViewerAction;
    }

    @Override
    public boolean supportsToolBar()
    {
        return true;
    }

    @Override
    protected String getDisplayName()
    {
        return TOOL_NAME;
    }

    @Override
    protected ImageIcon getIcon()
    {
        return ICON;
    }

    @Override
    protected boolean isVisibleInMenu()
    {
        // Menu visibility follows the settings, so with fusion disabled the entry is hidden.
        return getSettings().isPathValid();
    }

    @Override
    protected boolean isApplicable(SeriesView activeSeriesView)
    {
        // Returns the last computed result without rechecking; it is false until the first worker
        // finishes.
        return suitable;
    }

    final boolean hasSuitableDataset(SeriesObjectCache fusionContext)
    {
        // Stops at the first eligible dataset; a frame with no datasets gives false.
        for (ImageDataset dataset : (Set<ImageDataset>) collectDatasets(getFrame())) {
            if (FusionSeriesGroup.isEligible(dataset, fusionContext)) {
                return true;
            }
        }

        return false;
    }

    private EventListener createCloseListener()
    {
        return new FusionToolCloseListener(this);
    }
}
