/*
 * Callbacks for a failed patient-order fetch, a selected order, and an updated order list together
 * with the optional selected order.
 */
package com.syrobex.rwl.todo.previewpanel;

import com.google.common.base.Optional;
import com.syrobex.datamodels.worklist.WorklistOrder;

import java.util.List;

public interface PreviewPanelListener {
   /**
    * No-op instance, which PreviewPanel's shorter constructor passes when no listener is supplied.
    */
   PreviewPanelListener NULL_PREVIEWPANEL_LISTENER = new PreviewPanelListener() {

      @Override
      public void patientOrderFetchFailed() {
         // Do nothing
      }

      @Override
      public void patientOrderSelected(WorklistOrder order) {
         // Do nothing
      }

      @Override
      public void listOfWorklistOrdersUpdated(List<WorklistOrder> orders, Optional<WorklistOrder> selectedOrder) {
         // Do nothing
      }
   };

   void patientOrderFetchFailed();

   void patientOrderSelected(WorklistOrder worklistOrder);

   void listOfWorklistOrdersUpdated(List<WorklistOrder> orders, Optional<WorklistOrder> selectedOrder);
}
