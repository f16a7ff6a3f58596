/*
 * Tracks which worklist order is current in the viewer and reports changes to a
 * WorkflowViewerListener as order current, backgrounded and closed events. Layout events reach it
 * through an OrderLayoutListener that is registered with the session at construction and calls
 * showOrder, openOrder, bringOrderToFront and unloadFrame. These share currentOrderId: making an
 * order current backgrounds the previous one first, and closing the current order clears it.
 * Events are sent only after setWorkflowViewerListener has been called, but currentOrderId is
 * updated either way.
 */
package MelvaVo;

import StringUtilities.StringCheck;

import Viewer.Gui.Mainframe.ViewingFrame;
import Viewer.Gui.Mainframe.ViewerFrameUtils;
import Viewer.Layout.DataOrderEventListener;
import Viewer.Session.ViewerSession;

import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.dicomtools.DicomTagFormatterUtilities;
import com.syrobex.lib.logging.Debug;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.worklist.workflow.OrderClosingTabListener;
import com.syrobex.worklist.workflow.OrderEvent;
import com.syrobex.worklist.workflow.WorkflowViewerListener;
import com.syrobex.worklist.workflow.WorklistLoadType;
import com.syrobex.worklist.workflow.WorklistLockingErrorHandler;

import java.util.Collection;

public class WorkflowOrderController {
   private static final boolean ENABLED = true;
   private UniversalWorkflowItemId currentOrderId = null;
   private WorkflowViewerListener workflowViewerListener;
   private final ViewerSession session;
   private final Debug debug;
   private DataOrderEventListener layoutListener;
   private WorklistLockingErrorHandler lockingErrorHandler;
   private OrderClosingTabListener orderClosingTabListener;

   /**
    * Passing null to both setters leaves no tab listener and installs the dialog-based locking
    * error handler, so lockingErrorHandler is never null afterwards.
    */
   public WorkflowOrderController(final ViewerSession session) {
      this.session = session;
      this.debug = DebugManager.getDefault();
      layoutListener = createLayoutListener();
      session.getListenerRegistry().addListener(layoutListener);
      setOrderClosingTabListener(null);
      setLockingErrorHandler(null);
   }

   /**
    * Calling this again after the first time does nothing, because the field is already null.
    */
   public void detachLayoutListener() {
      if (layoutListener != null) {
         session.getListenerRegistry().removeListener(layoutListener);
      }
      layoutListener = null;
   }

   /**
    * Sets the handler for locking errors of worklist items; without one, the
    * errors are shown in message dialogs.
    */
   void setLockingErrorHandler(final WorklistLockingErrorHandler __lockingErrorHandler) {
      lockingErrorHandler = __lockingErrorHandler;
      // A null argument is replaced with a DialogLockingErrorHandler, so openOrder always hands a
      // handler to the listener.
      if (lockingErrorHandler == null) {
         lockingErrorHandler = new DialogLockingErrorHandler(this);
      }
   }

   /**
    * Sets the tab closing listener that is passed along when an order is loaded.
    */
   void setOrderClosingTabListener(final OrderClosingTabListener __orderClosingTabListener) {
      orderClosingTabListener = __orderClosingTabListener;
   }

   WorklistLockingErrorHandler getLockingErrorHandler() {
      return lockingErrorHandler;
   }

   OrderClosingTabListener getOrderClosingTabListener() {
      return orderClosingTabListener;
   }

   public void setWorkflowViewerListener(final WorkflowViewerListener listener) {
      workflowViewerListener = listener;
   }

   private DataOrderEventListener createLayoutListener() {
      return new OrderLayoutListener(this);
   }

   /**
    * Called when a window is removed; each failed precondition throws IllegalStateException before
    * any state changes or any event is sent.
    */
   void unloadFrame(final ViewingFrame frame, final boolean isAdjusting) {
      final UniversalWorkflowItemId workFlowItemId = frame.getFrameContext().getWorkflowItemId();
      if (workFlowItemId == null) {
         throw new IllegalStateException("getUniversalWorkflowItemId() cannot be return null.");
      } else if (!ViewerFrameUtils.isActiveWorkflowItem(workFlowItemId)) {
         throw new IllegalStateException("Cannot unload an invalid UniversalWorkflowItemId.");
      } else if (!isSingleFrameForOrder(frame)) {
         throw new IllegalStateException("EventConverter assumes one frame per order");
      }
      // The current order is cleared only if the closed frame held it; closing a background order
      // leaves the current one in place.
      if (currentOrderId != null) {
         if (currentOrderId.equals(workFlowItemId)) {
            currentOrderId = null;
         }
      }
      fireOrderClosed(workFlowItemId, isAdjusting);
   }

   /**
    * Returns false only when another frame, compared by identity, holds an active workflow item
    * equal to the tested frame's id; frames whose ids are not active are ignored.
    */
   private boolean isSingleFrameForOrder(final ViewingFrame testFrame) {
      final UniversalWorkflowItemId testId = testFrame.getFrameContext().getWorkflowItemId();
      for (final ViewingFrame frame : (Collection<ViewingFrame>) session.getFrameManager().getViewerFrames()) {
         if (ViewerFrameUtils.isActiveWorkflowItem(frame.getFrameContext().getWorkflowItemId())) {
            if (frame.getFrameContext().getWorkflowItemId().equals(testId)) {
               if (testFrame != frame) {
                  return false;
               }
            }
         }
      }
      return true;
   }

   /**
    * Example: with A current, opening B backgrounds A and then makes B current; reopening A while
    * A is current skips the background step and fires current again with the load type.
    */
   final void openOrder(final UniversalWorkflowItemId workFlowItemId, final String patientName, final WorklistLoadType loadType) {
      if (!workFlowItemId.equals(currentOrderId)) {
         backgroundCurrentOrder();
      }
      trace("Loading new order: " + workFlowItemId + " with load type " + loadType);
      fireOrderCurrent(workFlowItemId, patientName, loadType, lockingErrorHandler, orderClosingTabListener);
   }

   void bringOrderToFront(final UniversalWorkflowItemId workFlowItemId, final String patientName) {
      // With no current order nothing is sent, and an id other than the current one is ignored
      // rather than made current.
      if (currentOrderId == null) {
         return;
      }
      // Only the current order is brought to front.
      if (currentOrderId.equals(workFlowItemId)) {
         trace("Bring Order to front: " + workFlowItemId);
         fireOrderCurrent(workFlowItemId, patientName, null, null, null);
      }
   }

   /**
    * Unlike openOrder, showing the order that is already current sends nothing, and the event
    * carries no load type, locking handler or tab listener.
    */
   final void showOrder(final UniversalWorkflowItemId workFlowItemId, final String patientName) {
      if (currentOrderId != null) {
         if (currentOrderId.equals(workFlowItemId)) {
            return;
         }
         backgroundCurrentOrder();
      }
      fireOrderCurrent(workFlowItemId, patientName, null, null, null);
   }

   private void backgroundCurrentOrder() {
      final UniversalWorkflowItemId oldOrderId = currentOrderId;
      // The field is cleared before the listener check, so the order stops being current even when
      // no listener is set.
      currentOrderId = null;
      if (oldOrderId == null) {
         return;
      }
      if (workflowViewerListener == null) {
         return;
      }
      trace("Firing Order Backgrounded: " + oldOrderId);
      workflowViewerListener.orderBackgrounded(new OrderEvent(oldOrderId));
   }

   private void fireOrderCurrent(final UniversalWorkflowItemId orderId, String patientName, final WorklistLoadType loadType,
     final WorklistLockingErrorHandler lockingErrorHandler, final OrderClosingTabListener orderClosingTabListener) {
      currentOrderId = orderId;
      // Blank names are passed through unformatted; only a non-blank name goes through the DICOM
      // patient-name formatter.
      if (!StringCheck.isStringBlank(patientName)) {
         patientName = DicomTagFormatterUtilities.formatPatientName(patientName);
      }
      if (workflowViewerListener == null) {
         return;
      }
      trace("Firing Order Current: " + currentOrderId);
      workflowViewerListener.orderCurrent(new OrderEvent(currentOrderId, loadType, lockingErrorHandler, orderClosingTabListener, patientName));
   }

   /**
    * The closed event carries only the item id; isAdjusting appears in the trace but is not passed
    * to the listener.
    */
   private void fireOrderClosed(final UniversalWorkflowItemId workFlowItemId, final boolean isAdjusting) {
      if (workflowViewerListener == null) {
         return;
      }
      trace("Firing Order Closed: " + workFlowItemId + ", isAjusting=" + isAdjusting);
      workflowViewerListener.orderClosed(new OrderEvent(workFlowItemId));
   }

   private void trace(final String str) {
      debug.printTrace(str);
   }
}
