/*
 * Implements the worklist's viewer-system interface over one viewer session: it loads, refreshes,
 * closes and prefetches orders, and relays order lifecycle events back to the worklist. A
 * WorkflowOrderController holds the locking error handler and the tab-closing listener. Each load
 * call installs its own handlers, loads the item, then restores the defaults, which are a
 * LockingErrorHandler and a TabClosedListener bound to this instance. Controller events come back
 * through ViewerListenerForwarder into the notify methods. Those methods forward an event only
 * after setViewerListener has supplied a listener.
 */
package MelvaVo;

import Viewer.Feature.FrameExtender.FrameType;
import GuiUtilities.Dialog.MultiMonitorOptionDialog;

import Viewer.Feature.FrameExtender;
import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.WorkflowItemLoader;
import Viewer.Session.ViewerSession;

import com.google.common.base.Predicate;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.datamodels.worklist.WorkflowItemId;
import com.syrobex.viewer.dicomscp.InstanceCountQuery;
import com.syrobex.viewer.dicomsearch.SeriesLocator;
import com.syrobex.viewer.mainframe.load.LoaderUtilities;
import com.syrobex.viewer.thumbnails.ThumbnailFeature;
import com.syrobex.worklist.integration.OrderId;
import com.syrobex.worklist.integration.ViewerSystem;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowViewerListener;
import com.syrobex.worklist.workflow.WorklistLoadType;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

public class OrderViewerSystem implements ViewerSystem
{
    /**
     * Shared by every load call. Its handlers are swapped per call and replaced by
     * resetClosingHandlers once each load returns.
     */
    private final WorkflowOrderController closingHandlers;
    /**
     * Stays null until the worklist calls setViewerListener. The notify methods skip a null
     * listener, while confirmClosing rejects it with an IllegalStateException.
     */
    private WorkflowViewerListener viewerListener = null;

    final ViewerSession session;

    public OrderViewerSystem(ViewerSession session)
    {
        this.session = session;
        closingHandlers = new WorkflowOrderController(session);
        closingHandlers.setLockingErrorHandler(createLockingErrorHandler());
        closingHandlers.setOrderClosingTabListener(createClosingTabListener());
        // The forwarder routes controller events into notifyOrder* on this instance, which pass
        // them on to viewerListener.
        closingHandlers.setWorkflowViewerListener(new ViewerListenerForwarder(this));
    }

    @Override
    public void dictateOrder(UniversalWorkflowItemId workflowItemId, String sessionId, WorklistLockingErrorHandler lockErrorHandler,
            OrderClosingTabListener orderClosingListener)
    {
        // The caller's lock handler replaces the default only until resetClosingHandlers runs
        // after the load.
        closingHandlers.setLockingErrorHandler(lockErrorHandler);
        applyClosingListener(orderClosingListener);
        WorkflowItemLoader.loadItemIntoFrame(workflowItemId, session, sessionId, WorklistLoadType.DICTATE);
        resetClosingHandlers();
    }

    @Override
    public void viewOrder(UniversalWorkflowItemId workflowItemId, String sessionId, OrderClosingTabListener orderClosingListener)
    {
        applyClosingListener(orderClosingListener);
        // Lock errors are ignored when only viewing an order
        closingHandlers.setLockingErrorHandler(WorklistLockingErrorHandler.NULL_INSTANCE);
        WorkflowItemLoader.loadItemIntoFrame(workflowItemId, session, sessionId, WorklistLoadType.VIEW);
        resetClosingHandlers();
    }

    @Override
    public void refreshOrder(UniversalWorkflowItemId wiid)
    {
        // No tab-closing listener is installed while refreshing; the default is put back
        // afterwards.
        closingHandlers.setOrderClosingTabListener(null);
        WorkflowItemLoader.refreshItem(wiid, session);
        resetClosingHandlers();
    }

    @Override
    public void openOrderInUnknownMode(UniversalWorkflowItemId id, String sessionId, OrderClosingTabListener listener,
            boolean keepLockOnCompatibilityPresentedFrame)
    {
        applyClosingListener(listener);
        // If the lock need not be kept, lock errors are ignored as in viewOrder. Otherwise the
        // handler already installed stays, normally the default from the constructor or the last
        // reset.
        if (!keepLockOnCompatibilityPresentedFrame)
        {
            closingHandlers.setLockingErrorHandler(WorklistLockingErrorHandler.NULL_INSTANCE);
        }
        WorkflowItemLoader.loadItemIntoFrame(id, session, sessionId, WorklistLoadType.UNKNOWN_INTENTION);
        resetClosingHandlers();
    }

    /**
     * A null listener falls back to a new TabClosedListener, so the controller always holds a
     * listener after this call.
     */
    private void applyClosingListener(OrderClosingTabListener orderClosingListener)
    {
        OrderClosingTabListener listener;
        if (orderClosingListener == null)
        {
            listener = createClosingTabListener();
        } else
        {
            listener = orderClosingListener;
        }

        closingHandlers.setOrderClosingTabListener(listener);
    }

    @Override
    public void makeCurrent(UniversalWorkflowItemId wiid)
    {
        WorkflowItemLoader.isItemLoaded(wiid, session);
    }

    @Override
    public void prefetchOrder(WorkflowItemId workflowItemId)
    {
        // Starts a series search on the session's data source by patient id and accession number,
        // ahead of any load.
        SeriesLocator.startSearch(session.getDataSource(), session, workflowItemId.getPatientId(),
                workflowItemId.getAccessionNumber());
    }

    @Override
    public void closeOrder(UniversalWorkflowItemId wiid)
    {
        // Only VIEWER frames holding an equivalent order are affected. If that frame is the
        // session's only frame, its state is reset in place. With more frames, each matching frame
        // gets its content reinitialised; for example, two matching frames out of three are both
        // reinitialised.
        for (ViewingFrame frame : (Set<ViewingFrame>) session.getMainframeWindows())
        {
            if (frame.getFrameType() == FrameExtender.FrameType.VIEWER)
            {
                if (OrderIdEquality.isSameOrder(wiid, frame.getFrameContext().getWorkflowItemId()))
                {
                    if (frame.getSession().getFrameCount() == 1)
                    {
                        frame.createPredicateSupplier().resetState();
                    } else
                    {
                        frame.initContent();
                    }
                }
            }
        }
    }

    @Override
    public List confirmClosing(UniversalWorkflowItemId workflowItemId)
    {
        if (viewerListener == null)
        {
            throw new IllegalStateException("IvFacade:mViewerListener is not initialized");
        }
        // Gathers the studies of every viewer frame that matches the workflow item. An empty list
        // means no viewer frame shows the order.
        List items = new ArrayList();

        Predicate matchWorkflowItemId = LoaderUtilities.matchWorkflowItem(workflowItemId);

        Collection frames = session.getFrameManager().getViewerFrames();
        for (Object frameObj : frames)
        {
            ViewingFrame frame = (ViewingFrame) frameObj;
            if (matchWorkflowItemId.apply(frame))
            {
                items.addAll(frame.getFrameContext().getStudies(true));
            }
        }

        return items;
    }

    @Override
    public void setViewerListener(WorkflowViewerListener listener)
    {
        viewerListener = listener;
    }

    void notifyOrderClosed(OrderEvent event)
    {
        if (viewerListener != null)
        {
            viewerListener.orderClosed(event);
        }
    }

    final void notifyOrderCurrent(OrderEvent orderEvent)
    {
        if (viewerListener != null)
        {
            viewerListener.orderCurrent(orderEvent);
        }
    }

    final void notifyOrderBackgrounded(OrderEvent orderEvent)
    {
        if (viewerListener != null)
        {
            viewerListener.orderBackgrounded(orderEvent);
        }
    }

    /**
     * Delegates to the worklist listener's own confirmClosing, so setViewerListener must have been
     * called first.
     */
    List confirmClosingItems(UniversalWorkflowItemId wiid)
    {
        return viewerListener.confirmClosing(wiid);
    }

    @Override
    public Map getLocalImageCount(Set wids) throws IOException, IllegalArgumentException
    {
        // Each call runs a new InstanceCountQuery keyed by PACS key. IO failures propagate to the
        // caller.
        return new InstanceCountQuery().countByPacsKey(wids);
    }

    /**
     * Detaches the controller's layout listener. WorklistFeatureSession calls this when the
     * session ends.
     */
    public void clearClosingHandlers()
    {
        closingHandlers.detachLayoutListener();
    }

    @Override
    public void notifyOfNewPriorOrders(UniversalWorkflowItemId workflowItemId, Set priorOrders)
    {
        // Every main frame that has a WorklistFrameExtender is told about the new priors, not only
        // the frame of workflowItemId. Frames without one are skipped.
        for (ViewingFrame frame : (Set<ViewingFrame>) session.getMainframeWindows())
        {
            WorklistFrameExtender featureExtender =
                    (WorklistFrameExtender) frame.findExtender(WorklistFrameExtender.class);
            if (featureExtender == null)
            {
                continue;
            }
            featureExtender.notifyNewPriorOrders(workflowItemId, priorOrders);
        }
    }

    @Override
    public void patientPriorOrderSelected(UniversalWorkflowItemId id, OrderId overdId)
    {
        // With no frame open for the order there is nothing to select.
        ViewingFrame frame = OrderFrameFinder.findOrderFrame(session, id);
        if (frame == null)
        {
            return;
        }
        ThumbnailFeature.getThumbnailView(frame).selectOrder(overdId);
    }

    private WorklistLockingErrorHandler createLockingErrorHandler()
    {
        return new LockingErrorHandler(this);
    }

    private OrderClosingTabListener createClosingTabListener()
    {
        return new TabClosedListener(this);
    }

    /**
     * Restores the defaults set in the constructor, using fresh instances bound to this viewer
     * system.
     */
    private void resetClosingHandlers()
    {
        closingHandlers.setLockingErrorHandler(createLockingErrorHandler());
        applyClosingListener(createClosingTabListener());
    }

    /**
     * Option 0 is View Images and option 1 is Close Order. Close Order, the last entry, is the
     * initial selection; LockingErrorHandler acts on the returned index.
     */
    static int showViewOrCloseDialog(UniversalWorkflowItemId workflowItemId, String message)
    {
        String[] options = new String[] { "View Images", "Close Order" };
        return MultiMonitorOptionDialog
                .showOptionDialog(
                        null,
                        message + "\n\nWould you like to view the images anyway?",
                        "Keep order '" + workflowItemId.getAccessionNumber() + "' open to view images?",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[options.length - 1]);
    }
}
