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
   }

   @Override
   public void onLoad() {
      refresher.register();
   }

   public BoundingBoxRefresher getItemOrderer() {
      return refresher;
   }
}
