/*
 * Ties a transcriptionist worklist to a viewer session: construction registers the template
 * manager action under the reports category, and attach later supplies the worklist adapter and
 * session relay. When onLoad runs it detaches the relay, releases the shared worklist preferences
 * and tells the adapter the session closed. filterItems asks the adapter to confirm closing when
 * it is given no item id.
 */
package MelvaVo;

import Viewer.Feature.ViewerFeature;
import Viewer.Session.ViewerSession;

import com.google.common.collect.Lists;
import com.syrobex.datamodels.worklist.UniversalWorkflowItemId;
import com.syrobex.lib.logging.DebugManager;
import com.syrobex.twl.integration.TranscriptionistDataServiceContainer;
import com.syrobex.twl.integration.TranscriptionistWorklistFeatureAdapter;

import java.util.List;

class TranscriptionistFeature extends ViewerFeature {

   private final TranscriptionistDataServiceContainer dataServiceContainer;
   private TranscriptionistWorklistFeatureAdapter featureAdapter;
   private SessionIdRelay sessionTracker;

   public TranscriptionistFeature(final ViewerSession session, final TranscriptionistDataServiceContainer dataServiceContainer) {
      super(session);
      session.getActionRegistry().registerDescriptor(
        TranscriptionistWorklistFeature.TEMPLATE_MANAGER_ACTION, ActionCategories.REPORTS);
      this.dataServiceContainer = dataServiceContainer;
   }

   public TranscriptionistDataServiceContainer getDataServiceContainer() {
      return dataServiceContainer;
   }

   /**
    * onLoad and filterItems rely on what is stored here; onLoad runs its closing steps only once
    * an adapter has been attached.
    */
   public void attach(final TranscriptionistWorklistFeatureAdapter adapter, final SessionIdRelay tracker) {
      featureAdapter = adapter;
      sessionTracker = tracker;
   }

   public TranscriptionistWorklistFeatureAdapter getFeatureAdapter() {
      return featureAdapter;
   }

   @Override
   public void onLoad() {
      if (featureAdapter != null) {
         sessionTracker.detach();
         TranscriptionistWorklistFeature.preferences.release();
         featureAdapter.handleSessionClosed();
      } else {
         DebugManager.getDefault().printError(
            "The feature adapter is null. Cannot ask the transcriptionist worklist to "
            + "handle the session closing");
      }
   }

   @Override
   public List filterItems(final UniversalWorkflowItemId id, final List items) {
      if (null == id) {
         return featureAdapter.confirmClosing();
      }

      // Any non-null id yields a new, empty, mutable list.
      return Lists.newArrayList();
   }
}
