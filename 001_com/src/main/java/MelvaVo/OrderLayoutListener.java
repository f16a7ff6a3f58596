/*
 * Converts layout events from the viewer session into order calls on its WorkflowOrderController:
 * an added window shows its order, an updated one opens it with its load intention, a refreshed
 * one brings it to front and a removed one unloads its frame. Every call except removal also
 * passes the frame context's patient name.
 */
package MelvaVo;

import Viewer.Gui.Mainframe.LoadLifetimeManager;
import Viewer.Layout.DataOrderEvent;
import Viewer.Layout.DataOrderEventListener;

/**
 * An event listener that reacts by converting the layout events to worklist
 * order open or close events.
 */
class OrderLayoutListener extends DataOrderEventListener {

   final WorkflowOrderController owner;

   OrderLayoutListener(final WorkflowOrderController __owner) {
      super();
      owner = __owner;
   }

   @Override
   public void onAdded(final DataOrderEvent event) {
      owner.showOrder(event.getWorkflowItemId(), event.getWindow().getFrameContext().getPatientName());
   }

   @Override
   public void onUpdated(final DataOrderEvent event) {
      final LoadLifetimeManager context = event.getWindow().getFrameContext();
      owner.openOrder(event.getWorkflowItemId(), context.getPatientName(), context.getLoadContext().getIntention());
   }

   @Override
   public void onRefreshed(final DataOrderEvent event) {
      owner.bringOrderToFront(event.getWorkflowItemId(), event.getWindow().getFrameContext().getPatientName());
   }

   @Override
   public void onRemoved(final DataOrderEvent event) {
      // isAdjusting is forwarded only for the closing trace, and unloadFrame throws
      // IllegalStateException if the frame breaks its preconditions.
      owner.unloadFrame(event.getWindow(), event.isAdjusting());
   }
}
