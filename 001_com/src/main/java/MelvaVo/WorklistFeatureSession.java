/*
 * Holds one session's worklist state. The data service container is set at creation; the adapter,
 * session id relay and OrderViewerSystem are set later, when the search frame builds the worklist
 * component. The constructor registers the view-reports and export-report actions. Until
 * setComponents runs, teardown and closing confirmation only log an error. Teardown detaches the
 * relay, tells the worklist the session closed, clears the closing handlers, releases the
 * single-session guard and disables barcode scanning.
 */
package MelvaVo;

import Viewer.Feature.ViewerFeature;
import Viewer.Session.ViewerSession;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.lib.logging.DebugUtilities;
import com.syrobex.worklist.integration.WorklistDataServiceContainer;
import com.syrobex.worklist.integration.WorklistFeatureAdapter;

import java.util.List;

class WorklistFeatureSession extends ViewerFeature {

   private final WorklistDataServiceContainer container;
   /**
    * Null until setComponents runs; each method below checks it or viewerSystem before use.
    */
   private WorklistFeatureAdapter adapter;
   private SessionIdRelay sessionTracker;
   private OrderViewerSystem viewerSystem;

   public WorklistFeatureSession(ViewerSession p, WorklistDataServiceContainer container) {
      super(p);
      this.container = container;
      p.getActionRegistry().registerDescriptor(ViewReportsFeature.viewReportsDescriptor, ActionCategories.REPORTS);
      p.getActionRegistry().registerDescriptor(ViewReportsFeature.exportReportDescriptor, ActionCategories.FILE);
   }

   public WorklistDataServiceContainer getContainer() {
      return container;
   }

   public void setComponents(WorklistFeatureAdapter adapter, SessionIdRelay tracker, OrderViewerSystem system) {
      this.adapter = adapter;
      sessionTracker = tracker;
      viewerSystem = system;
   }

   public WorklistFeatureAdapter getAdapter() {
      return adapter;
   }

   @Override
   public void onLoad() {
      // Releasing the guard lets another session acquire the worklist. When the adapter is null,
      // the guard stays held.
      if (adapter != null) {
         sessionTracker.detach();
         adapter.handleSessionClosed();
         viewerSystem.clearClosingHandlers();
         WorklistFeature.sessionGuard.release();
         ShortcutKeyConstants.disableBarcodeScan();
      } else {
         DebugManager.getDefault().printError("The feature adapter is null. Cannot ask the worklist for handle the session closing");
      }
   }

   @Override
   public List filterItems(UniversalWorkflowItemId wiid, List items) {

      if (adapter != null) {
         // Per-item requests get an empty list, so only a whole-session close asks the worklist
         // for items to confirm.
         if (wiid == null) {
            // No workflow item given: confirm closing of the whole session
            return adapter.confirmSessionClosing();
         } else {
            return Lists.newArrayList();
         }
      } else {
         DebugUtilities.printError("The feature adapter is null. Cannot ask the worklist to handle closing confirmation.");
         return Lists.newArrayList();
      }
   }

   /**
    * Asks the worklist to confirm closing the items of the given workflow item.
    * 
    * @param workflowItemId
    * @return A list of all the items that are being closed.
    */
   public List confirmClosingItems(UniversalWorkflowItemId workflowItemId) {
      // Delegates to OrderViewerSystem, which needs its viewer listener set.
      if (viewerSystem != null) {
         return viewerSystem.confirmClosingItems(workflowItemId);
      }
      DebugUtilities.printError("The IVFacade is null. Cannot ask the worklist to handle closing confirmation.");
      return Lists.newArrayList();
   }

}
