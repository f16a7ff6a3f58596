package Viewer.Layout;

import Viewer.Session.ViewerSession;

import com.syrobex.viewer.layout.protocol.BoundingBoxRefresher;

/**
 * Session feature of the protocol explorer: its actions registered as before, it also owns the
 * session's bounding box refresher; mammography steps find it through the session and listen to
 * the refresher as their item orderer.
 */
public class WorkflowIdValidator extends ProtocolExplorerFeatureInstance {

   private final BoundingBoxRefresher refresher;

   public WorkflowIdValidator(ViewerSession session) {
      super(session);
      refresher = new BoundingBoxRefresher(session.getDatasetStore(), session.getEventDispatcher());
      refresher.register();
   }

   /** Runs when the session closes (ViewerSession's feature disposal step). */
   @Override
   public void onLoad() {
      refresher.unregister();
   }

   public BoundingBoxRefresher getItemOrderer() {
      return refresher;
   }
}
