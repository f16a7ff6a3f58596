/*
 * Manages a secondary extension viewing frame that mirrors the study and stacked series of a main
 * viewer frame. The constructor attaches a close listener and an ExtensionLayoutListener to the
 * viewer frame. showExtensionSeries and refreshExtension create the extension frame lazily, and
 * creating it also registers an ExtensionFocusListener that later shows, hides or tears down the
 * frame. The package-private fields extensionFrame, extensionLayoutListener and action, along with
 * the static pendingFocusTask, are state shared with those listener classes. The static accessors
 * near the end let them reach the private members.
 */
package MelvaVo;

import GuiUtilities.Util.FrameLocationUtils;
import GuiUtilities.Util.FrameStateTracker;

import Viewer.Feature.FrameExtender.FrameType;
import Viewer.Gui.Mainframe.LoadContext;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewerFrameUtils;
import Viewer.Gui.Mainframe.WorkflowContextConsumer;
import Viewer.Gui.ViewingArea.SeriesView;
import Viewer.Layout.DataOrderEvent;
import Viewer.Layout.DataOrderEventListener;
import Viewer.Session.WindowHolder;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.preferences.PreferenceNodeInterface;
import com.syrobex.viewer.mainframe.load.LoadRequestType;
import com.syrobex.viewer.thumbnails.ThumbnailFeature;
import com.syrobex.viewer.thumbnails.ThumbnailView;

import java.util.List;

import javax.swing.Action;

public class ExtensionFrameController
{
    /**
     * Holds the newest deferred focus task, or null when no task is queued on the event dispatch
     * thread. It is static, so all controllers share one slot.
     */
    static Runnable pendingFocusTask = null;

    final Action action;
    private final PreferenceNodeInterface preferences;
    private final WorkflowContextConsumer closeListener;
    final DataOrderEventListener layoutListener;
    ViewingFrame extensionFrame = null;
    DataOrderEventListener extensionLayoutListener = null;
    private boolean shown = false;

    public ExtensionFrameController(PreferenceNodeInterface preferences, ViewingFrame viewerFrame, Action action)
    {
        this.preferences = preferences;
        this.action = action;

        // The frame type is checked before any listener is registered, so a rejected frame is left
        // with no listeners attached.
        if (viewerFrame.getFrameType() != FrameType.VIEWER)
            throw new IllegalArgumentException("Don't support frame type other than FrameType.VIEWER");

        this.closeListener = new ExtensionFrameCloseListener(this, viewerFrame);

        viewerFrame.addCloseListener(this.closeListener);
        layoutListener = createExtensionLayoutListener(viewerFrame);
        viewerFrame.getSession().getListenerRegistry().addListener(layoutListener);
    }

    private DataOrderEventListener createExtensionLayoutListener(final ViewingFrame viewerFrame)
    {
        return new ExtensionLayoutListener(this, viewerFrame);
    }

    /**
     * Does nothing unless the viewer frame has an active workflow item and a current study. The
     * extension frame is re-bound to the viewer's workflow item only when its own item is inactive
     * or different. It is made visible only if the controller is shown and the viewer frame is the
     * session's primary window.
     */
    private void loadIntoExtensionFrame(ViewingFrame viewerFrame, Study2 study)
    {
        if (!hasSelectedSeries(viewerFrame))
        {
            return;
        }

        if (extensionFrame == null)
        {
            extensionFrame = createExtensionFrame(viewerFrame);
        }

        UniversalWorkflowItemId frameWorkflowItemId = viewerFrame.getFrameContext().getWorkflowItemId();
        UniversalWorkflowItemId extensionWorkflowItemId = extensionFrame.getFrameContext().getWorkflowItemId();

        if (!ViewerFrameUtils.isActiveWorkflowItem(extensionWorkflowItemId)
                || !frameWorkflowItemId.equals(extensionWorkflowItemId))
        {
            boolean isPrimaryFrame = isCurrentFrame(viewerFrame);
            extensionFrame.getFrameContext().associateLoad(frameWorkflowItemId,
                    new LoadContext(LoadRequestType.LOAD_IN_CURRENT));
            extensionFrame.setVisible(isShown() && isPrimaryFrame);

            copyLayoutSeries(viewerFrame);
            extensionFrame.getViewerLayout().openStudy(study);
        }
    }

    /**
     * Despite the name, this tests frame state rather than selection: it returns true only when
     * the frame's workflow item is active and its layout has a current study.
     */
    private static boolean hasSelectedSeries(ViewingFrame viewerFrame)
    {
        if (!ViewerFrameUtils.isActiveWorkflowItem(viewerFrame.getFrameContext().getWorkflowItemId()))
        {
            return false;
        }
        else if (viewerFrame.getViewerLayout().getCurrentStudy() == null)
        {
            return false;
        }
        return true;
    }

    private static boolean isCurrentFrame(ViewingFrame viewerFrame)
    {
        return viewerFrame == viewerFrame.createPredicateSupplier().getSession().getPrimaryWindow();
    }

    final boolean isShown()
    {
        return this.shown;
    }

    private void setShown(final boolean shown)
    {
        this.shown = shown;
    }

    private void updateActionEnabled(ViewingFrame viewerFrame)
    {
        action.setEnabled(hasSelectedSeries(viewerFrame));
    }

    /**
     * Registers the focus listener on the viewer frame's session before building the frame, and
     * sets extensionFrame here as well as returning it. The new frame uses a
     * NoOpSeriesSelectionStrategy and is registered with the session.
     */
    private ViewingFrame createExtensionFrame(final ViewingFrame viewerFrame)
    {
        WindowHolder windowHolder = createSelectionStrategy();

        extensionLayoutListener = createLayoutListener(viewerFrame);
        viewerFrame.getSession().getListenerRegistry().addListener(extensionLayoutListener);

        final ViewerFrameController listener = new ViewerFrameController(this, viewerFrame, windowHolder);
        final ViewingFrame extensionViewerFrame = new ViewingFrame(viewerFrame.getSession(), listener,
                FrameType.EXTENSION_WINDOW, null);
        extensionFrame = extensionViewerFrame;

        extensionViewerFrame.getSession().registerFrame(extensionViewerFrame);

        return extensionViewerFrame;
    }
    
    private DataOrderEventListener createLayoutListener(final ViewingFrame mainFrame)
    {
        return new ExtensionFocusListener(this, mainFrame);
    }

    /**
     * Bounds are restored from the "Extension" preference entry each time, before the visibility
     * changes.
     */
    void showExtensionFrame(boolean isExtensionLayout)
    {
        restoreFrameBounds(preferences, extensionFrame);
        extensionFrame.setVisible(isExtensionLayout);
    }

    private boolean matchesExtensionLayout(DataOrderEvent event)
    {
        return isLayoutOfFrame(extensionFrame, event);
    }

    private static boolean isLayoutOfFrame(ViewingFrame viewerFrame, DataOrderEvent event)
    {
        return event.getWorkflowItemId().equals(viewerFrame.getFrameContext().getWorkflowItemId());
    }

    /**
     * Applies the saved window bounds and reports whether the window was saved as maximized; the
     * caller decides what to do with that flag.
     */
    static boolean restoreFrameBounds(PreferenceNodeInterface preferences, ViewingFrame extensionFrame)
    {
        extensionFrame.setBounds(FrameLocationUtils.getWindowBounds("Extension", preferences));
        boolean isMaximized = FrameLocationUtils.isWindowMaximized("Extension", preferences);
        return isMaximized;
    }

    private static WindowHolder createSelectionStrategy()
    {
        return new NoOpSeriesSelectionStrategy();
    }

    static void addFrameBoundsListener(ViewingFrame frame)
    {
        FrameStateTracker.addBoundsListener(frame, new FramePreferenceSaver(frame));
    }

    /**
     * Shows the extension frame with the study of the selected series, or with the study of the layout if no series
     * is selected.
     */
    public void loadSelectedSeries(ViewingFrame frame)
    {
        Study2 selectedStudy = getSelectedSeries(frame);
        if (selectedStudy == null)
        {
            selectedStudy = frame.getViewerLayout().getCurrentStudy();
            if (selectedStudy == null)
            {
                return;
            }
        }

        showExtensionSeries(selectedStudy, frame);
    }

    /**
     * shown is set first because updateExtensionFrame returns early when the controller is not
     * shown, and that would stop the frame from being created.
     */
    public void showExtensionSeries(Study2 study, ViewingFrame frame)
    {
        setShown(true);

        if (extensionFrame == null)
        {
            updateExtensionFrame(frame, study);
        }

        copyLayoutSeries(frame);
        showExtensionFrame(true);
        updateThumbnails(study);
    }

    /**
     * Returns null when no series view is selected or the view has no data source; otherwise it
     * returns the study of the selected dataset.
     */
    private static Study2 getSelectedSeries(ViewingFrame frame)
    {
        SeriesView seriesView = frame.getViewingArea().getSelectedSeriesView();
        if (seriesView == null)
        {
            return null;
        }
        DataSet dataSet = seriesView.getDataSource();
        if (dataSet == null)
        {
            return null;
        }
        return dataSet.getStudy();
    }

    /**
     * Besides updating the action's enabled state, this creates the extension frame only while the
     * controller is in the shown state.
     */
    public void refreshExtension(ViewingFrame frame)
    {
        updateExtensionFrame(frame, frame.getViewerLayout().getCurrentStudy());
    }

    /**
     * Adds every item of the viewer's stacking session to the extension frame's stacking session,
     * in order.
     */
    private void copyLayoutSeries(ViewingFrame frame)
    {
        List<DataSet> dataSets = frame.getStackingSession().getItems();
        for (DataSet dataSet : dataSets)
        {
            extensionFrame.getStackingSession().addDataItem(dataSet);
        }
    }

    private void updateExtensionFrame(ViewingFrame frame, Study2 selectedStudy)
    {
        updateActionEnabled(frame);
        if (!isShown())
        {
            return;
        }

        if (extensionFrame == null)
        {
            loadIntoExtensionFrame(frame, selectedStudy);
        }

        if (extensionFrame == null)
        {
            return;
        }
    }

    /**
     * The thumbnails and the layout both open the study, and the first view (index 0) is selected
     * so that focus lands on a defined series.
     */
    private void updateThumbnails(Study2 selectedSeries)
    {
        ThumbnailView thumbnailView = ThumbnailFeature.getThumbnailView(extensionFrame);
        thumbnailView.setStudy(selectedSeries);
        extensionFrame.getViewerLayout().openStudy(selectedSeries);
        extensionFrame.getViewingArea().selectView(0);
    }

    // Accessors for the listener classes of this controller.
    static boolean isLayoutOfFrameStatic(ViewingFrame frame, DataOrderEvent event)
    {
        return isLayoutOfFrame(frame, event);
    }

    static boolean matchesExtensionLayoutStatic(ExtensionFrameController controller, DataOrderEvent event)
    {
        return controller.matchesExtensionLayout(event);
    }

    static void showExtensionFrameStatic(ExtensionFrameController controller, boolean isExtensionLayout)
    {
        controller.showExtensionFrame(isExtensionLayout);
    }

    static void setShownStatic(ExtensionFrameController controller, boolean shown)
    {
        controller.setShown(shown);
    }

    static boolean restoreFrameBoundsStatic(PreferenceNodeInterface preferences, ViewingFrame extensionFrame)
    {
        return restoreFrameBounds(preferences, extensionFrame);
    }
}
